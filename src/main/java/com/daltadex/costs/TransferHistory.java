/*
 * Lists the user's past transfer requests. When a network is available, onCreateView builds a URL
 * with the saved user name as the Mobile parameter and runs GetList, which fetches JSON off the
 * main thread. GetList.onPostExecute turns each entry of the reply's array into a model object and
 * binds the list to listrecharge through an adapter.
 */
package com.daltadex.costs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferHistory extends Fragment {

    private ListView listrecharge;

    private TextView texttotlpaid,txtmin,txtmax,txtunpaid;

    private String url;

    private JSONObject jObject;

    private JSONObject jobjectlist;

    private String serverUrl;

    private SessionManagerLogin sessionManager;

    ArrayList<HashMap<String, String>> oslist = new ArrayList<>();

    /**
     * Backing list for the adapter; it is cleared before each parse so entries from an earlier
     * reply do not pile up.
     */
    private ArrayList<PaytmModel> paytmlist = new ArrayList<>();

    private static final String IMAGE = "imagepath";

    /**
     * Key names read from each array entry; every one of them must be present or getString throws.
     */
    private static final String WITHDRAW_AMOUNT = "WithDrawAmt";

    private static final String CARRIER = "Carrier";

    private static final String RECHARGE_STATUS = "RchStatus";

    private static final String MOBILE_NO = "MobileNumber";

    private static final String CIRCLE = "Circle";

    private static final String TXN_ID = "TxnId";

    private static final String DAY = "day";

    private static final String MONTH = "month";

    private static final String TIME = "time";

    private static final String DN = "dn";

    String webconc;

    String webgorej;

    String webcosmicator;

    String dallasteche;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.myrecharge, container, false);


        sessionManager = new SessionManagerLogin(getActivity());

        if (sessionManager.isUserLogin()) {
            sessionManager.getSavedUserName();


        }
        serverUrl=Common.serverUrl();

        listrecharge = (ListView) rootView.findViewById(R.id.listrecharge);


        // When offline no request is made and the list stays empty, with no message to the user.
        if (checkStatus()) {

            // The saved user name is sent as the Mobile parameter, so the history is fetched for
            // that account.
            url = serverUrl + "/api/APIRecharge/UserPaytmRchList?Mobile=" + sessionManager.getSavedUserName();

            new GetList().execute();

        }

        return rootView;

    }

    /**
     * Returns true only when there is an active network that is connected or connecting.
     */
    private boolean checkStatus() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {

            return true;
        }
        return false;
    }

    private class GetList extends AsyncTask<String, String, JSONObject> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(url);

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Skips updating views when the fragment has been detached while the request ran,
            // since getActivity() is needed for the adapter.
            if (!isAdded()) {
                return;
            }

            try {
                // getJSONArray throws JSONException rather than returning null when the key is
                // missing, so a missing array ends up in the catch block.
                JSONArray jsonArray = json.getJSONArray("PaytmRecharge");

                if (jsonArray != null) {
                    paytmlist.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A missing key in one entry throws and stops the loop; the entries
                        // already added stay in paytmlist and in the adapter set on the previous
                        // pass.
                        JSONObject c = jsonArray.getJSONObject(i);

                        PaytmModel paytmModel = new PaytmModel();

                        paytmModel.setWithdrawamount(c.getString(WITHDRAW_AMOUNT));
                        paytmModel.setMobileno(c.getString(MOBILE_NO));
                        paytmModel.setTxnid(c.getString(TXN_ID));
                        paytmModel.setStatus(c.getString(RECHARGE_STATUS));
                        paytmModel.setCarrier(c.getString(CARRIER));
                        paytmModel.setCircle(c.getString(CIRCLE));
                        paytmModel.setDay(c.getString(DAY));
                        paytmModel.setMonth(c.getString(MONTH));
                        paytmModel.setTime(c.getString(TIME));
                        paytmModel.setDn(c.getString(DN));

                        paytmlist.add(paytmModel);

                        // The adapter is rebuilt and reattached after every entry, so after the
                        // last pass it shows the whole list. An empty array sets no adapter at
                        // all.
                        PaytmAdapter paytmAdapter = new PaytmAdapter(getActivity(), R.layout.listitem_paytm, paytmlist);
                        listrecharge.setAdapter(paytmAdapter);


                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }


        }
    }

}
