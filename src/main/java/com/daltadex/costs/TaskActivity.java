/*
 * Shows the signed-in user's task counters for views, clicks and installs, fetched from the
 * server, and hosts two banner ads and an interstitial. onCreate builds the request URL from
 * Common.serverUrl() and the saved user name and binds the views. It then starts ClickDetail only
 * when a network is available; ClickDetail fetches JSON off the main thread and fills the text
 * views in onPostExecute. The earn button reads the remaining-view count that ClickDetail wrote
 * into txtremain, so before the fetch finishes it sees whatever text the layout started with. Back
 * and the toolbar home button both open Main2Activity.
 */
package com.daltadex.costs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskActivity extends AppCompatActivity {

    private TextView txtremain;

    private TextView txttotalview,txtclicktotal,txtclickremain,txtsuccesclick,txtrejectclick;

    private TextView txtsuceview, txtrejectview;

    private Button txtearn;

    private String serverUrl;

    private TextView txtmatch,txtinstalltotal,txtinstallremain,txtsuccesinstall,txtrejectinstall;

    private String urlviewcount;

    private String bannerid;

    private String impresn_id, impresn_sysid;

    private String totalview, remainview, rejectview, succesview, totalclick, remainclick,sucessclick, rejectclick,remaininstall,rejectinstall,successinstall;

    AdView mAdView, mAdView1;

    private LinearLayout linearclick;

    InterstitialAd mInterstitialAd;

    private InterstitialAd interstitialAd;

    private ProgressDialog pDialog;

    private LinearLayout linearLayout,linearLayout1;

    private String url_impresnads;

    private SessionManagerLogin sessionManagerLogin;
    private ImageView imageView,imageView1;

    /**
     * Progress indicator owned by ClickDetail: shown in onPreExecute and dismissed in
     * onPostExecute.
     */
    ACProgressFlower dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task1);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManagerLogin = new SessionManagerLogin(this);

        serverUrl=Common.serverUrl();
        url_impresnads = serverUrl + "/api/APIConfig/AdIds?AdsType=";
        // Built once here, so the request always uses the user name the session held when this
        // activity was created.
        urlviewcount = serverUrl + "/api/APIUsers/ClickResult?unemId=" + sessionManagerLogin.getSavedUserName();
        // Created once and reused; ClickDetail only shows and dismisses it.
        dialog = new ACProgressFlower.Builder(this)
                .text("wait")
                .build();
        mInterstitialAd = new InterstitialAd(this);
        linearclick = (LinearLayout) findViewById(R.id.linearclick);
        txtearn = (Button) findViewById(R.id.txtearn);
        txtinstalltotal = (TextView) findViewById(R.id.txtinstalltotal);
        txtinstallremain = (TextView) findViewById(R.id.txtinstallremain);
        txtsuccesinstall = (TextView) findViewById(R.id.txtsuccesinstall);
        txtrejectinstall = (TextView) findViewById(R.id.txtrejectinstall);
        txtsuceview = (TextView) findViewById(R.id.txtsuceview);
        txtrejectview = (TextView) findViewById(R.id.txtrejectview);
        txtremain = (TextView) findViewById(R.id.txtremain);
        txttotalview = (TextView) findViewById(R.id.txttotalview);
        txtclicktotal = (TextView) findViewById(R.id.txtclicktotal);
        txtclickremain = (TextView) findViewById(R.id.txtclickremain);
        txtsuccesclick = (TextView) findViewById(R.id.txtsuccesclick);
        txtrejectclick = (TextView) findViewById(R.id.txtrejectclick);
        txtmatch = (TextView) findViewById(R.id.txtmatch);





        mAdView = new AdView(this);
        mAdView1 = new AdView(this);
        linearLayout = (LinearLayout) findViewById(R.id.adViewContainer);
        linearLayout1 = (LinearLayout) findViewById(R.id.adViewContainer1);

        imageView=(ImageView)findViewById(R.id.imageView);
        imageView.setAlpha(0.5f);
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
          }
        });
        imageView1=(ImageView)findViewById(R.id.imageView1);
        imageView1.setAlpha(0.5f);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });





        // Without a network the task is not started, so every counter keeps its layout text and
        // the toast is the only feedback.
        if (checkStatus()) {
            new ClickDetail().execute();
        } else {

            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
        }


        txtearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check compares the displayed text, not a number: only the exact string "0"
                // blocks the user. A value such as "00", or layout text that was never replaced,
                // lets the user through to EarnActivity.
                if (txtremain.getText().toString().equals("0")) {

                    Toast.makeText(TaskActivity.this, "Sorry,View count is over", Toast.LENGTH_LONG).show();
                } else {

                    Intent i = new Intent(TaskActivity.this, EarnActivity.class);
                    startActivity(i);
                }
            }
        });

        // LoginActivity.BannerAdId is static; when it is null no banner view is added at all. Both
        // banners use the same unit ID but need separate AdView instances, because one view can
        // have only one parent container.
        if (LoginActivity.BannerAdId != null) {
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(LoginActivity.BannerAdId);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {

                mAdView.loadAd(adRequest);
            }
            linearLayout.addView(mAdView);

        }
        if (LoginActivity.BannerAdId != null) {

            mAdView1.setAdSize(AdSize.BANNER);
            mAdView1.setAdUnitId(LoginActivity.BannerAdId);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (mAdView1.getAdSize() != null || mAdView1.getAdUnitId() != null) {

                mAdView1.loadAd(adRequest);
            }
            linearLayout1.addView(mAdView1);

        }

        // The interstitial is requested only when LoginActivity.AdId is non-null; otherwise
        // mInterstitialAd stays unconfigured and nothing is loaded.
        if (LoginActivity.AdId != null) {

            mInterstitialAd.setAdUnitId(LoginActivity.AdId);
            requestNewInterstitial();

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shows the ad the moment loading finishes, so it appears over this screen
                    // without any user action.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });

        }

    }

    /**
     * Returns true when the active network is connected or still connecting; no active network at
     * all also gives false.
     */
    public boolean checkStatus() {
        ConnectivityManager cm =
                (ConnectivityManager) TaskActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {

            return true;
        }
        return false;
    }

    /**
     * Starts an asynchronous load; the outcome reaches the AdListener set in onCreate.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * super is not called, so this activity is not finished; Main2Activity is started on top of it
     * instead.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, Main2Activity.class);
        startActivity(i);

    }

    /**
     * The toolbar's up arrow (android.R.id.home) leads to the same screen as the back button;
     * every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent i = new Intent(this, Main2Activity.class);
            startActivity(i);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    /**
     * Fetches the counters from urlviewcount on a background thread and writes them into the text
     * views on the main thread.
     */
    private class ClickDetail extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(urlviewcount);

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // Dismissed before parsing, so the indicator goes away even when the reply cannot be
            // read.
            dialog.dismiss();

            // All twelve keys are read before any view is updated, so a missing key throws
            // JSONException and leaves every counter unchanged.
            try {

                String TotalView = json.getString("TotalView");
                String RemainView = json.getString("RemainView");
                String RejectView = json.getString("RejectView");
                String SuccessView = json.getString("SuccessView");
                String RemainClick = json.getString("RemainClick");
                String RejectClick = json.getString("RejectClick");
                String SuccessClick = json.getString("SuccessClick");
                String TotalClick = json.getString("TotalClick");
                String RemainInstall = json.getString("RemainInstall");
                String RejectInstall = json.getString("RejectInstall");
                String SuccessInstall = json.getString("SuccessInstall");
                String TotalInstall = json.getString("TotalInstall");




                txttotalview.setText(TotalView);
                txtremain.setText(RemainView);
                txtrejectview.setText(RejectView);
                txtsuceview.setText(SuccessView);
                txtclicktotal.setText(TotalClick);
                // Parsed back from the view just set. For example, a TotalClick of "3" shows the
                // click section and "0" hides it.
                int number = Integer.parseInt(txtclicktotal.getText().toString());

                // click section is only shown when there are click tasks
                if (number>0){
                    linearclick.setVisibility(View.VISIBLE);

                }else {
                    linearclick.setVisibility(View.GONE);

                }
                txtclickremain.setText(RemainClick);
                txtrejectclick.setText(RejectClick);
                txtsuccesclick.setText(SuccessClick);
                txtrejectinstall.setText(RejectInstall);
                txtinstallremain.setText(RemainInstall);
                txtsuccesinstall.setText(SuccessInstall);
                txtinstalltotal.setText(TotalInstall);

                // Read back from the views, which at this point hold the SuccessView and
                // RejectView strings from the reply.
                String succes = txtsuceview.getText().toString();
                String reject = txtrejectview.getText().toString();



                // views already handled: successful plus rejected
                int val1 = Integer.parseInt(succes);
                int val2 = Integer.parseInt(reject);
                // Example: success "4" and reject "1" give "5". The sum is shown and also stored
                // in the static Common.sumationview.
                txtmatch.setText(String.valueOf(val1 + val2));
                Common.sumationview = txtmatch.getText().toString();



            } catch (JSONException je) {

                je.printStackTrace();
            }
        }

    }





}
