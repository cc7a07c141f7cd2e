// Stand-in for the ads SDK's ad listener: the stand-in serves no ad, so it is never called back.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
