/*
 * Lets the user send a transfer request for an amount to a ten-digit mobile number. The request
 * button validates the input, builds the request URL and runs Requestrecharge. Requestrecharge
 * calls the server off the main thread and stores the reply's status and message in fields, then
 * onPostExecute hides the progress dialog and openDialog shows the stored message. A second button
 * opens an external store page through an ACTION_VIEW intent. proDialog is created once per view
 * and dismissed both after each request and in onDestroyView.
 */
package com.daltadex.costs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.InterstitialAd;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferCoin extends Fragment {


    private EditText txtpaynumber;

    private EditText etAmount;

    private Button btnistall, btnRequest;

    private Dialog dialog;

    private RelativeLayout relsave;

    private SessionManagerLogin sessionManager;

    private ProgressDialog pDialog;

    /**
     * Progress dialog configured and shown by Requestrecharge.onPreExecute for each request.
     */
    SweetAlertDialog proDialog;

    private String status;

    private String url_pay;

    /**
     * Written on the background thread in doInBackground and read by openDialog on the main
     * thread; AsyncTask runs onPostExecute after doInBackground, so the value is ready by then.
     */
    private String message;

    private String serverUrl;

    private String amount, mobno;

    private CheckBox chkterms;

    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tranfercoin_fragment, container, false);


        sessionManager = new SessionManagerLogin(getActivity());

        if (sessionManager.isUserLogin()) {
            sessionManager.getSavedUserName();


        }
        serverUrl=Common.serverUrl();


        txtpaynumber = (EditText) rootView.findViewById(R.id.txtpaynumber);
        etAmount = (EditText) rootView.findViewById(R.id.etAmount);

        btnistall = (Button) rootView.findViewById(R.id.btnistall);
        btnRequest = (Button) rootView.findViewById(R.id.btnRequest);
        chkterms = (CheckBox) rootView.findViewById(R.id.chkterms);
        pDialog = new ProgressDialog(getActivity());
        dialog = new Dialog(getActivity());
        proDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);

        btnistall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=net.one97.paytm");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Spaces become "%20" before trimming, so "98765 43210" turns into "98765%2043210"
                // and fails the ten-digit check. In the amount, "1 0" becomes "1%200" and is
                // placed into the URL as is.
                mobno = txtpaynumber.getText().toString().replaceAll(" ", "%20").trim();
                amount = etAmount.getText().toString().replaceAll(" ", "%20").trim();

                // Both the number and the amount are sent as query parameters of a GET-style URL
                // built fresh for each tap.
                if (chkterms.isChecked() && isValidMobNo(mobno) && isValidAmount(amount)) {

                    url_pay = serverUrl + "/api/APIRecharge/PaytmRequest?Mobile=" + mobno + "&Amount=" + amount;
                    new Requestrecharge().execute();


                } else {

                    // Only the first failing check is reported, in the order number, amount,
                    // terms. A bad number therefore hides an empty amount, for example.
                    if (!isValidMobNo(mobno)) {

                        txtpaynumber.setError("Enter Valid number");
                    } else if (!isValidAmount(amount)) {


                        etAmount.setError("Enter Amount");
                    } else {

                        Toast.makeText(getActivity(), "Please Accept tearms and condition", Toast.LENGTH_LONG).show();
                    }

                }


            }
        });


        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        proDialog.dismiss();
    }


    /**
     * Any non-empty string passes, for example "0" or "abc"; only null or "" fail.
     */
    private boolean isValidAmount(String point) {
        if (point != null && point.length() > 0) {
            return true;
        }
        return false;
    }

    // mobile number must be exactly ten digits
    private boolean isValidMobNo(String str) {
        Pattern pattern;
        Matcher matcher;
        // Anchored by ^ and $ and used with matches(), so "9876543210" passes while
        // "+919876543210" or "98765%2043210" fail.
        String mobileRegex = "^[0-9]{10}$";
        pattern = Pattern.compile(mobileRegex);
        matcher = pattern.matcher(str);
        return matcher.matches();

    }

    /**
     * Shows whatever message doInBackground stored, including the fallback text when the reply had
     * no "message" key.
     */
    private void openDialog() {

        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Responce From Server")
                .setContentText(message)
                .setConfirmText("Close")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();

                    }
                })
                .show();
    }


    /**
     * Sends the request to url_pay; the reply itself is not used in onPostExecute, only the status
     * and message fields set from it.
     */
    private class Requestrecharge extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            proDialog.getProgressHelper().setBarColor(Color.parseColor("#6F2ED5"));
            proDialog.setTitleText("Loading");
            proDialog.setCancelable(false);
            proDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONParser jsonParser = new JSONParser();
            JSONObject json1 = jsonParser.getJSONFromUrl(url_pay);
            try {
                status = json1.getString("status");
            } catch (JSONException je) {
                je.printStackTrace();
            }


            // Read separately from status, so a missing "status" key still leaves the message to
            // be read.
            try {
                message = json1.getString("message");
            } catch (JSONException je) {
                je.printStackTrace();
                // The fallback keeps openDialog from showing empty or stale text when the key is
                // absent.
                message = "No message from server";
            }


            return json1;
        }

        @Override
        protected void onPostExecute(JSONObject json1) {
            // The fragment may have been detached while the request ran; returning early avoids
            // using getActivity() for the dialog when there is no activity.
            if (!isAdded()) {
                return;
            }
            proDialog.dismiss();
            openDialog();


        }

    }

}
