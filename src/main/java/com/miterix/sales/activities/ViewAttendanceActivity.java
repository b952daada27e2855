/*
 * Loads attendance records from attendance.php as soon as the screen is created and lists them.
 * The request sends the username and password stored in Global.spGlobal. On success each array
 * element becomes a ViewAttendanceModel in pAlerts, and setAdapter binds that list to the
 * ListView. The home row closes the screen.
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
import com.miterix.sales.adapter.ViewAttendanceAdapter;
import com.miterix.sales.model.Global;
import com.miterix.sales.model.ViewAttendanceModel;
import com.miterix.sales.netutil.CommonAsyncTask;
import com.miterix.sales.netutil.WebServiceClient;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAttendanceActivity extends Activity implements View.OnClickListener{

    LinearLayout linearHome;
    TextView txtHome, txtScreenTitle;

    private JSONObject objRes;
    private JSONArray objResArray;
    private String strRes;
    ListView listContents;
    /**
     * Backing list for the adapter. It persists across calls and is cleared before each refill, so
     * repeated loads do not duplicate rows.
     */
    ArrayList<ViewAttendanceModel> pAlerts = new ArrayList<>();
    ViewAttendanceAdapter alertAdapter;
    private CommonAsyncTask mAsyncTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viewattendance);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        listContents = (ListView) findViewById(R.id.listContents);

        linearHome.setOnClickListener(this);
        // The fetch starts during onCreate, so the list stays empty until the response arrives.
        callAttendanceInfo();
    }

    public void callAttendanceInfo(){
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username",""))
                            .addFormDataPart("password", Global.spGlobal.getString("password",""))
                            .build();

                    WebServiceClient httpClient = new WebServiceClient(ViewAttendanceActivity.this);
                    // The body must parse as a JSON object. A non-JSON body or any other exception
                    // returns false, which shows the timeout toast.
                    objRes = new JSONObject(httpClient.sendDataToServerNew(Global.SERVER_URL + "attendance.php", requestBody));
                    if (objRes == null) return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if(result){
                    try {
                        // When status is false nothing happens: no toast is shown and the list is
                        // left as it was.
                        if(objRes.getBoolean("status")){
                            objResArray = objRes.getJSONArray("response");
                            // Clearing happens before parsing. If an element throws partway,
                            // pAlerts keeps the rows parsed so far, setAdapter is skipped, and any
                            // earlier adapter keeps showing the changed list.
                            pAlerts.clear();
                            for(int i=0; i<objResArray.length(); i++) {
                                JSONObject res = objResArray.getJSONObject(i);

                                ViewAttendanceModel pAlert = new ViewAttendanceModel();
                                pAlert.name = res.getString("name");
                                pAlert.ontime = res.getString("duty_on_time");
                                pAlert.offtime = res.getString("duty_off_time");
                                // getInt converts numeric strings, so "12" gives 12, while a
                                // non-numeric value throws and triggers the parse-error toast.
                                pAlert.km = res.getInt("km");
                                pAlert.clocation = res.getString("clocation");
                                pAlert.cstatus = res.getString("cstatus");

                                pAlerts.add(pAlert);
                            }
                            setAdapter();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(ViewAttendanceActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(ViewAttendanceActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }
            }

        });
        mAsyncTask.execute();
    }

    /**
     * A new adapter is created on each successful load, wrapping the same pAlerts list.
     */
    public void setAdapter(){

        alertAdapter = new ViewAttendanceAdapter(this, pAlerts);
        listContents.setAdapter(alertAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the home row is handled; tapping it finishes the activity.
        if(v == linearHome){
            finish();
        }
    }
}
