/*
 * Collects a ten-digit number and an amount, sends them to the server's recharge endpoint as a GET
 * query, and shows the server's reply text in a warning dialog. On creation it checks
 * connectivity, fetches ad ids from the server in ImpressionAds, and places banner views into two
 * containers. If LoginActivity.AdId is set, it also loads an interstitial that shows itself as
 * soon as it has loaded. The click handler builds url_pay before starting Requestrecharge, which
 * fills the status and message fields that openDialog then reads. Both Back and Up start
 * Main2Activity.
 */
package com.daltadex.costs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaytmActivity extends AppCompatActivity {

    private Dialog dialog;
    private SessionManagerLogin sessionManager;
    private ProgressDialog pDialog;
    private String mobno;
    private String amount;
    SweetAlertDialog proDialog;
    private CheckBox  chkterms;
    InterstitialAd mInterstitialAd;
    private EditText txtpaynumber,etAmount;
    private Button btnistall, btnRequest;
    private RelativeLayout relsave;
    private LinearLayout linearLayout, linearLayout1;
    AdView mAdView, mAdView1;
    private ImageView imageView, imageView1;
    /**
     * url_banerads is assigned only when a network is available, and only ImpressionAds reads it.
     */
    private String serverUrl, bannerid, url_banerads;
    /**
     * status and message are written on the background thread in Requestrecharge.doInBackground
     * and read on the main thread after it finishes, through openDialog.
     */
    private String status = null;
    private String message = null;
    /**
     * url_pay is set by the request button handler immediately before Requestrecharge is started,
     * so the task always sees the URL built from the current input.
     */
    private String url_pay;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager = new SessionManagerLogin(PaytmActivity.this);
        if (sessionManager.isUserLogin()) {
            sessionManager.getSavedUserName();
        }

        serverUrl = Common.serverUrl();
        txtpaynumber = (EditText) findViewById(R.id.txtpaynumber);
        etAmount = (EditText) findViewById(R.id.etAmount);
        btnistall = (Button) findViewById(R.id.btnistall);
        btnRequest = (Button) findViewById(R.id.btnRequest);
        chkterms =  (CheckBox ) findViewById(R.id.chkterms);
        mInterstitialAd = new InterstitialAd(this);
        linearLayout = (LinearLayout) findViewById(R.id.adViewContainer);
        linearLayout1 = (LinearLayout) findViewById(R.id.adViewContainer1);
        // Create an ad.
        mAdView = new AdView(PaytmActivity.this);
        mAdView1 = new AdView(PaytmActivity.this);
        imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setAlpha(0.5f);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView1.setAlpha(0.5f);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The ad-id request starts only when a network is connected or connecting; otherwise a
        // toast is shown and both banner containers stay empty.
        if (checkStatus()) {
            url_banerads = serverUrl + "/api/APIConfig/AdIds?AdsType=";
            new ImpressionAds().execute();
        } else {
            Toast.makeText(PaytmActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();

        }
        pDialog = new ProgressDialog(PaytmActivity.this);
        dialog = new Dialog(PaytmActivity.this);
        // proDialog must exist before Requestrecharge.onPreExecute configures and shows it.
        // Creating it here is enough, because the request button is wired only further down in
        // this method.
        proDialog = new SweetAlertDialog(PaytmActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        // The interstitial is loaded only when LoginActivity.AdId is non-null. The listener shows
        // the ad the moment it loads, with no user action.
        if(LoginActivity.AdId!=null) {
            mInterstitialAd.setAdUnitId(LoginActivity.AdId);
            requestNewInterstitial();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });
        }
        btnistall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a store listing by URI with ACTION_VIEW, so whatever app handles that URI
                // receives it.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=net.one97.paytm");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces are replaced before trim, so surrounding spaces become %20 and are no
                // longer trimmed. Example: "98765 43210" becomes "98765%2043210", which fails the
                // ten-digit check.
                mobno = txtpaynumber.getText().toString().replaceAll(" ", "%20").trim();
                amount = etAmount.getText().toString().replaceAll(" ", "%20").trim();
                // Only one problem is reported per click, checked in this order: number error
                // first, then amount error, and the terms toast only when both fields are valid.
                if(chkterms.isChecked() && isValidMobNo(mobno) && isValidAmount(amount)) {
                    // Apart from the space replacement, the values are appended as typed, so the
                    // query carries the number and amount text exactly as validated.
                    url_pay = serverUrl + "/api/APIRecharge/PaytmRequest?Mobile="
                            +mobno
                            +"&Amount="
                            +amount;

                    new Requestrecharge().execute();
                }else
                if(!isValidMobNo(mobno)){
                    txtpaynumber.setError("Enter Valid number");
                }else
                if(!isValidAmount(amount)){
                    etAmount.setError("Enter Amount");
                }else{
                    Toast.makeText(PaytmActivity.this, "Please Accept tearms and condition" , Toast.LENGTH_LONG).show();
                }



            }
        });

    }

    /**
     * A network that is still connecting counts as available. A null active network means no
     * connection.
     */
    private boolean checkStatus() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The Up button starts Main2Activity with a new intent instead of finishing this activity;
        // any other menu item falls through to the superclass.
        if (id == android.R.id.home) {
        Intent i = new Intent(this, Main2Activity.class);
        startActivity(i);

        return true;
    }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the Back key does not finish this activity; it
        // starts Main2Activity instead.
        Intent i = new Intent(this, Main2Activity.class);
        startActivity(i);
    }

    /**
     * Only emptiness is checked: "0" and "abc" both pass, while null and "" fail.
     */
    private boolean isValidAmount(String amount) {

        if (amount != null && amount.length() > 0) {
            return true;
        }
        return false;
    }

    //validating mobile
    private boolean isValidMobNo(String mobno) {
        // The string must be exactly ten ASCII digits. "9876543210" passes; "+919876543210" and
        // "987654321" fail. The pattern is compiled on every call.
        final String mobileRegex="^[0-9]{10}$";
        Pattern pattern = Pattern.compile(mobileRegex);
        Matcher matcher = pattern.matcher(mobno);
        return matcher.matches();
    }
    private class ImpressionAds extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String... params) {

            // Runs off the main thread and returns whatever JSONParser produces for url_banerads;
            // onPostExecute receives that object unchanged.
            JSONParser jParser = new JSONParser();

            // Getting JSON from URL
            JSONObject json = jParser.getJSONFromUrl(url_banerads);
            return json;

        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // Walks Adlist and skips entries whose AdsType is not "Banner". The first Banner
            // entry's AdId is loaded into both mAdView and mAdView1, then the loop breaks, so each
            // view is added to its container at most once. A missing key throws JSONException,
            // which is printed, and the remaining entries are not read.
            try {
                JSONArray jsonArray = json.getJSONArray("Adlist");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String AdsType = c.getString("AdsType");
                    if (AdsType.equals("Banner")) {
                        String adid = c.getString("AdId");
                        String sid = c.getString("SysId");
                        bannerid = adid;
                        mAdView.setAdSize(AdSize.BANNER);
                        mAdView.setAdUnitId(bannerid);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {
                            mAdView.loadAd(adRequest);
                        }
                        linearLayout.addView(mAdView);
                    }
                    if (AdsType.equals("Banner")) {
                        String adid = c.getString("AdId");
                        String sid = c.getString("SysId");
                        bannerid = adid;
                        mAdView1.setAdSize(AdSize.BANNER);
                        mAdView1.setAdUnitId(bannerid);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        if (mAdView1.getAdSize() != null || mAdView1.getAdUnitId() != null) {
                            mAdView1.loadAd(adRequest);
                        }
                        linearLayout1.addView(mAdView1);
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
    private void openDialog() {
        // Shows whatever message holds at call time, so it must run only after
        // Requestrecharge.doInBackground has set that field.
        new SweetAlertDialog(PaytmActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Responce From Server")
                .setContentText(message)
                .setConfirmText("Close")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                }).show();
    }
    private class Requestrecharge extends AsyncTask<String, String, JSONObject> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled, so it stays up until onPostExecute
            // dismisses it when the request ends.
            proDialog.getProgressHelper().setBarColor(Color.parseColor("#6F2ED5"));
            proDialog.setTitleText("Loading");
            proDialog.setCancelable(false);
            proDialog.show();

        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONParser jsonParser = new JSONParser();
            JSONObject json1 = jsonParser.getJSONFromUrl(url_pay);
            // status and message are parsed in separate try blocks, so a missing status does not
            // stop message from being read. A missing message is replaced with fallback text, and
            // status is stored but never displayed here.
            try {
                status = json1.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                message = json1.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
                message = "No message from server";
            }
            return json1;
        }
        @Override
        protected void onPostExecute(JSONObject json1) {
            // The progress dialog is dismissed before the result dialog opens, so only one dialog
            // is visible at a time.
            proDialog.dismiss();
            openDialog();
        }

    }
}
