/*
 * A screen that only inflates its layout; JobsTest expects TaskActivity to open it while views
 * remain.
 */
package com.daltadex.costs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class EarnActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn);
    }
}
