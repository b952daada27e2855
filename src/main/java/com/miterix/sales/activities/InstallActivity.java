/*
 * Downloads the list of installations for the stored login from installation.php and shows it in a
 * ListView. onCreate starts the request. When it finishes with status true, every element of the
 * response array becomes an InstallModel in pAlerts, and a new InstallAdapter over that list is
 * set on the ListView. The home bar closes the screen.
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
import com.miterix.sales.adapter.InstallAdapter;
import com.miterix.sales.model.Global;
import com.miterix.sales.model.InstallModel;
import com.miterix.sales.netutil.CommonAsyncTask;
import com.miterix.sales.netutil.WebServiceClient;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallActivity extends Activity implements View.OnClickListener {

    LinearLayout linearHome;
    TextView txtScreenTitle, txtHome;

    private JSONObject objRes = null;
    private JSONArray objResArray = null;
    private String strRes = null;
    private CommonAsyncTask mAsyncTask = null;


    InstallAdapter alertAdapter;
    ListView listContents;
    /**
     * Rebuilt from the latest reply by each callInstallInfo; the adapter made in setAdapter reads
     * this list.
     */
    ArrayList<InstallModel> pAlerts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        listContents = (ListView) findViewById(R.id.listContents);

        linearHome.setOnClickListener(this);

        // Loads once per creation; nothing in this screen reloads the list while it stays open.
        callInstallInfo();
    }


    public void callInstallInfo() {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    // Sends the saved username and password from Global.spGlobal, each empty if
                    // none was stored, to SERVER_URL rather than the dialer's SERVER_URL2.
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))

                            .build();

                    WebServiceClient client = new WebServiceClient(InstallActivity.this);
                    String res = client.sendDataToServerNew(Global.SERVER_URL + "installation.php", requestBody);
                    objRes = new JSONObject(res);
                    if (objRes == null) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if (result) {
                    try {
                        // With status false the list stays as it was, empty on first load, and no
                        // message appears.
                        if (objRes.getBoolean("status")) {

                            objResArray = objRes.getJSONArray("response");
                            // Cleared before filling so a repeated load replaces the list instead
                            // of appending duplicates.
                            pAlerts.clear();
                            for (int i = 0; i < objResArray.length(); i++) {
                                // All five keys are required: a missing one throws, skips
                                // setAdapter and shows the parse toast, leaving pAlerts holding
                                // only the records before it, which are not displayed.
                                JSONObject localObj = objResArray.getJSONObject(i);
                                InstallModel alertsModel = new InstallModel();
                                alertsModel.ins_date = localObj.getString("ins_date");
                                alertsModel.cust_name = localObj.getString("cust_name");
                                alertsModel.device_model= localObj.getString("device_model");
                                alertsModel.cust_mob= localObj.getString("cust_mob");
                                alertsModel.cust_veh= localObj.getString("cust_veh");

                                pAlerts.add(alertsModel);
                            }
                            // Runs once after the whole array is parsed, so an empty response
                            // array shows an empty list.
                            setAdapter();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(InstallActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(InstallActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mAsyncTask.execute();
    }

    public void setAdapter() {
        alertAdapter = new InstallAdapter(this, pAlerts);
        listContents.setAdapter(alertAdapter);
    }

    @Override
    public void onClick(View view) {
        // The home bar is the only click handled; it closes this screen.
        if (view == linearHome) {

            finish();
        }
    }

}
