/*
 * Lists recent transactions fetched from the server when the screen opens. onCreate binds the
 * views and calls callLedgerInfo, which posts the stored username and password and keeps the
 * parsed reply in objRes. On a true status it converts each element of the "response" array into a
 * LastTransactionModel holding amount, user, vehicle and entry time. setAdapter binds the rebuilt
 * pAlerts list to the ListView, and tapping the home row finishes the activity.
 */
package com.miterix.sales.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.sales.R;
import com.miterix.sales.adapter.LedgerAdapter;
import com.miterix.sales.model.Global;
import com.miterix.sales.model.LastTransactionModel;
import com.miterix.sales.netutil.CommonAsyncTask;
import com.miterix.sales.netutil.WebServiceClient;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LedgerActivity extends Activity implements View.OnClickListener {

    LinearLayout linearHome;
    TextView txtHome, txtScreenTitle;

    ListView listContents;
    LedgerAdapter alertAdapter;
    ArrayList<LastTransactionModel> pAlerts = new ArrayList<LastTransactionModel>();
    /**
     * Written by onTaskExecuting and read by onTaskFinish. The finish callback relies on the
     * executing one having stored it first.
     */
    private JSONObject objRes;

    private CommonAsyncTask mAsyncTask = null;
    private JSONArray objResArray;
    private String strRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        listContents = (ListView) findViewById(R.id.listContents);
        linearHome.setOnClickListener(this);

        callLedgerInfo();

    }

    public void callLedgerInfo() {
        mAsyncTask = new CommonAsyncTask(LedgerActivity.this, true, new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                try {
                    // The credentials are read from Global.spGlobal as saved by LoginActivity. An
                    // empty string is sent for any key that is not stored.
                    MultipartBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .build();

                    WebServiceClient wsC = new WebServiceClient(LedgerActivity.this);
                    // A network failure or a non-JSON reply throws, is caught below and yields
                    // false, which onTaskFinish reports as a connection timeout.
                    objRes = new JSONObject(wsC.sendDataToServerNew(Global.SERVER_URL + "last_transaction.php", body));
                    if (objRes == null) {
                        return false;
                    }

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public void onTaskFinish(Boolean success) {

                if (success) {
                    try {
                        // A false status leaves the list untouched and shows no message. A missing
                        // "status" or "response" key throws JSONException and shows the
                        // parse-error toast.
                        if (objRes.getBoolean("status")) {
                            objResArray = objRes.getJSONArray("response");

                            // Cleared before refilling, so repeated calls do not pile up duplicate
                            // rows.
                            pAlerts.clear();
                            for (int i = 0; i < objResArray.length(); i++) {
                                JSONObject obj = objResArray.getJSONObject(i);
                                LastTransactionModel product = new LastTransactionModel();
                                // All four fields are required. If one record lacks any of them,
                                // getString throws and setAdapter is skipped for the whole
                                // response.
                                product.amount = obj.getString("amount");
                                product.user = obj.getString("user");
                                product.vehicle = obj.getString("vehicle");
                                product.entrytime = obj.getString("entrytime");
                                pAlerts.add(product);
                            }
                            setAdapter();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(LedgerActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(LedgerActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mAsyncTask.execute();
    }

    public void setAdapter() {
        // A fresh LedgerAdapter is created over pAlerts each time the data is loaded.
        alertAdapter = new LedgerAdapter(this, pAlerts);
        listContents.setAdapter(alertAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v == linearHome) {
            finish();
        }
    }
}
