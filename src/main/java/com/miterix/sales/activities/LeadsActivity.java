/*
 * Shows a list of complaint records fetched from the server as soon as the screen opens. onCreate
 * binds the views, flags the window secure and calls callComplaintInfo. Its listener posts the
 * stored username and password as a multipart form and keeps the parsed reply in objRes. It then
 * turns each element of the reply's "response" array into a ComplaintModel in pAlerts. setAdapter
 * binds pAlerts to the ListView through ComplaintAdapter, and tapping the home row closes the
 * screen.
 */
package com.miterix.sales.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.sales.R;
import com.miterix.sales.adapter.ComplaintAdapter;
import com.miterix.sales.model.ComplaintModel;
import com.miterix.sales.model.Global;
import com.miterix.sales.netutil.CommonAsyncTask;
import com.miterix.sales.netutil.WebServiceClient;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadsActivity extends Activity implements View.OnClickListener {

    LinearLayout linearHome;
    TextView txtHome, txtScreenTitle;

    ListView listContents;
    ComplaintAdapter alertAdapter;
    ArrayList<ComplaintModel> pAlerts = new ArrayList<ComplaintModel>();
    /**
     * Holds the parsed server reply. onTaskExecuting writes it and onTaskFinish reads it, so the
     * finish callback depends on the executing callback having run first and stored it.
     */
    private JSONObject objRes;

    private CommonAsyncTask mAsyncTask = null;
    private JSONArray objResArray;
    private String strRes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leads);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        listContents = (ListView) findViewById(R.id.listContents);
        linearHome.setOnClickListener(this);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays,
        // which covers the customer names and phone numbers listed here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        callComplaintInfo();

    }

    public void callComplaintInfo() {
        mAsyncTask = new CommonAsyncTask(LeadsActivity.this, true, new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                try {
                    // The credentials come from Global.spGlobal, where LoginActivity stores them
                    // after a successful login. If none are stored, both fields are sent as empty
                    // strings.
                    MultipartBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .build();

                    WebServiceClient wsC = new WebServiceClient(LeadsActivity.this);
                    // Any failure here, whether a network error or a reply that is not valid JSON,
                    // is caught below and returned as false. onTaskFinish shows that as a timeout
                    // toast.
                    objRes = new JSONObject(wsC.sendDataToServerNew(Global.SERVER_URL + "complaints.php", body));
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
                        // The status flag sits at the top level of the reply, and the records sit
                        // under "response". When status is false, nothing is shown and the list
                        // keeps its previous contents. A missing key throws JSONException and ends
                        // in the parse-error toast.
                        if (objRes.getBoolean("status")) {
                            objResArray = objRes.getJSONArray("response");

                            // Clearing first means a repeated call replaces the list instead of
                            // appending duplicates.
                            pAlerts.clear();
                            for (int i = 0; i < objResArray.length(); i++) {
                                // getString throws JSONException for any missing field. So one
                                // incomplete record aborts the whole batch, and setAdapter is not
                                // reached.
                                JSONObject obj = objResArray.getJSONObject(i);
                                ComplaintModel product = new ComplaintModel();
                                product.ins_date = obj.getString("ins_date");
                                product.cust_name = obj.getString("cust_name");
                                product.cust_mob = obj.getString("cust_mob");
                                product.cust_veh = obj.getString("cust_veh");
                                product.amount = obj.getString("amount");
                                product.altmobileno = obj.getString("altmobileno");
                                product.compno = obj.getString("compno");
                                product.comp = obj.getString("comp");
                                product.location = obj.getString("location");
                                product.login = obj.getString("login");
                                product.comptype = obj.getString("comptype");
                                product.visitcharge = obj.getString("visitcharge");
                                product.stype = obj.getString("stype");
                                pAlerts.add(product);
                            }
                            setAdapter();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(LeadsActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(LeadsActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mAsyncTask.execute();
    }

    /**
     * Builds a new ComplaintAdapter over pAlerts on each call and attaches it to the list,
     * replacing any earlier adapter.
     */
    public void setAdapter() {
        alertAdapter = new ComplaintAdapter(this, pAlerts);
        listContents.setAdapter(alertAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v == linearHome) {
            finish();
        }
    }
}
