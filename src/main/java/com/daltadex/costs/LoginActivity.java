/*
 * The login screen. A non-empty mobile number is stored through SessionManagerLogin, then a
 * background task fetches ad unit ids into the static fields. Main2Activity opens whether or not
 * that fetch worked. The fetch URL is built in onCreate, so the server address is read once for
 * each screen instance.
 */
package com.daltadex.costs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    // ad unit ids from the API: interstitial and banner, read by TaskActivity and PaytmActivity
    public static String AdId;
    public static String BannerAdId;

    private EditText txtmobile;
    private Button btnlogin;
    private SessionManagerLogin sessionManager;
    private String url_adids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sessionManager = new SessionManagerLogin(this);
        // AdsType is sent with no value, so the answer is expected to list every ad type;
        // onPostExecute picks entries apart by their AdsType.
        url_adids = Common.serverUrl() + "/api/APIConfig/AdIds?AdsType=";
        txtmobile = (EditText) findViewById(R.id.txtmobile);
        btnlogin = (Button) findViewById(R.id.btnlogin);
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of the trim, a field holding only spaces counts as empty and is refused;
                // no other check is made on the number's format.
                String mobno = txtmobile.getText().toString().trim();
                if (mobno.isEmpty()) {
                    txtmobile.setError("Enter mobile number");
                } else {
                    // The number is saved before the fetch starts, so it stays stored even when
                    // the ad ids can't be fetched.
                    sessionManager.saveUserName(mobno);
                    new GetAdIds().execute();
                }
            }
        });
    }

    private class GetAdIds extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            return new JSONParser().getJSONFromUrl(url_adids);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                // After a failed fetch, JSONParser returns an empty object with no "Adlist", so
                // this throws and both ids keep their earlier values, which are null if never set.
                // An entry with another AdsType is skipped, and when a type appears twice the
                // later entry wins.
                JSONArray jsonArray = json.getJSONArray("Adlist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String AdsType = c.getString("AdsType");
                    if (AdsType.equals("Interstitial")) {
                        AdId = c.getString("AdId");
                    } else if (AdsType.equals("Banner")) {
                        BannerAdId = c.getString("AdId");
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
            // This sits outside the try so that home opens even when parsing failed; finish drops
            // the login screen, so Back from home does not return to it.
            startActivity(new Intent(LoginActivity.this, Main2Activity.class));
            finish();
        }
    }
}
