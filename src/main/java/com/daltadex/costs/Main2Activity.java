/*
 * The home screen. Four buttons share one click handler, which dispatches on the view id. Two
 * buttons start TaskActivity and PaytmActivity. The other two put a new TransferCoin or
 * TransferHistory into the container view, so only one of the two is shown at a time.
 */
package com.daltadex.costs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class Main2Activity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.btntask).setOnClickListener(this);
        findViewById(R.id.btnpaytm).setOnClickListener(this);
        findViewById(R.id.btntransfer).setOnClickListener(this);
        findViewById(R.id.btnhistory).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A view whose id matches none of the four does nothing.
        int id = view.getId();
        if (id == R.id.btntask) {
            startActivity(new Intent(this, TaskActivity.class));
        } else if (id == R.id.btnpaytm) {
            startActivity(new Intent(this, PaytmActivity.class));
        } else if (id == R.id.btntransfer) {
            showFragment(new TransferCoin());
        } else if (id == R.id.btnhistory) {
            showFragment(new TransferHistory());
        }
    }

    private void showFragment(Fragment fragment) {
        // The transaction is not added to the back stack, so Back does not restore the previous
        // fragment. The commit runs on a later pass of the main looper, which is why the tests
        // drain the looper before looking for the fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
