// Stand-in for the ads SDK's ad size: only the banner size the app names.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Holds no width or height, unlike the SDK's banner size.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
