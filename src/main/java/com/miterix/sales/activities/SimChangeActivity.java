/*
 * Lets the user look up the SIM recorded for a device and then replace it on the server. The user
 * enters a device number and taps check, and callCheckAPI posts it with the stored username and
 * password to checksim.php. On success the current SIM is shown, the device field is locked and
 * the SIM field is unlocked. Tapping update checks that the new SIM is exactly 13 characters, then
 * callUpdateAPI posts the device number and new SIM to updatesim.php. Both calls read credentials
 * from Global.spGlobal, which SplashActivity assigns, and both share the objRes field.
 */
package com.miterix.sales.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.sales.R;
import com.miterix.sales.model.Global;
import com.miterix.sales.netutil.CommonAsyncTask;
import com.miterix.sales.netutil.WebServiceClient;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimChangeActivity extends Activity implements View.OnClickListener{

    LinearLayout linearHome;
    TextView txtCurrentSim, txtBalanceValue, txtBalance, txtBottom3;
    EditText edtSimNumber, edtDeviceNumber;
    Button btnUpdateSim, btnCheckSim;

    double balance = 0, recharge = 0;

    /**
     * Written by onTaskExecuting and read by onTaskFinish. Both API calls share it, so finish code
     * reads whichever response was stored last.
     */
    private JSONObject objRes;
    private JSONArray objResArray;
    private String strRes;

    /**
     * Holds only the most recently started task; each call to callCheckAPI or callUpdateAPI
     * replaces it.
     */
    private CommonAsyncTask mAsyncTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_changesim);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtCurrentSim = (TextView) findViewById(R.id.txtCurrentSim);
        edtSimNumber = (EditText) findViewById(R.id.edtSimNumber);
        edtDeviceNumber = (EditText) findViewById(R.id.edtDeviceNumber);
        // The SIM field starts disabled and only a successful check enables it. Until then its
        // text stays empty, so update fails the length check (0 != 13) and no request is sent.
        edtSimNumber.setEnabled(false);

        btnCheckSim = (Button) findViewById(R.id.btnCheckSim);
        btnCheckSim.setOnClickListener(this);
        btnUpdateSim = (Button) findViewById(R.id.btnUpdateSim);
        btnUpdateSim.setOnClickListener(this);
        linearHome.setOnClickListener(this);
        setFont();
    }

    public void setFont(){
        Typeface ft = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface quicksand = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");

        Typeface roboto = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");

        txtCurrentSim.setTypeface(ft);
        edtSimNumber.setTypeface(roboto);
        btnCheckSim.setTypeface(quicksand);
        btnUpdateSim.setTypeface(quicksand);
    }

    /**
     * Posts the form fields username, password, imei and newsim, then reports the outcome with a
     * toast; it changes no field state.
     */
    public void callUpdateAPI(){
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username",""))
                            .addFormDataPart("password", Global.spGlobal.getString("password",""))
                            .addFormDataPart("imei", edtDeviceNumber.getText().toString())
                            .addFormDataPart("newsim", edtSimNumber.getText().toString())
                            .build();

                    WebServiceClient httpClient = new WebServiceClient(SimChangeActivity.this);
                    // The whole body must be one JSON object. A non-JSON body throws, the catch
                    // returns false, and the user sees the timeout toast rather than the
                    // parse-error toast.
                    objRes = new JSONObject(httpClient.sendDataToServerNew(Global.SERVER_URL + "updatesim.php", requestBody));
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
                        // status true means success. Otherwise the message comes from
                        // response.msg. A missing key throws JSONException and shows "JSON Parse
                        // Error!".
                        if(objRes.getBoolean("status")){
                            Toast.makeText(SimChangeActivity.this, "SIM Updated Succesfully", Toast.LENGTH_SHORT).show();
                        }else{
                            JSONObject res = objRes.getJSONObject("response");
                            Toast.makeText(SimChangeActivity.this, res.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(SimChangeActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(SimChangeActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }
            }

        });
        mAsyncTask.execute();

    }

    /**
     * Sends the same fields as the update call except newsim, so only the device number selects
     * the record.
     */
    public void callCheckAPI(){
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username",""))
                            .addFormDataPart("password", Global.spGlobal.getString("password",""))
                            .addFormDataPart("imei", edtDeviceNumber.getText().toString())
                            .build();

                    WebServiceClient httpClient = new WebServiceClient(SimChangeActivity.this);
                    objRes = new JSONObject(httpClient.sendDataToServerNew(Global.SERVER_URL + "checksim.php", requestBody));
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
                        if(objRes.getBoolean("status")){
                            JSONObject res = objRes.getJSONObject("response");
                            // response.sim is read only when status is true, and the label is
                            // replaced each time.
                            txtCurrentSim.setText("Current SIM: " + res.getString("sim") );
                            // Locking the device field makes the later update send the same imei
                            // that was just checked. Enabling the SIM field is what makes an
                            // update possible.
                            edtDeviceNumber.setEnabled(false);
                            edtSimNumber.setEnabled(true);
                        }else{
                            JSONObject res = objRes.getJSONObject("response");
                            Toast.makeText(SimChangeActivity.this, res.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(SimChangeActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(SimChangeActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }
            }

        });
        mAsyncTask.execute();

    }

    /**
     * Views are matched by reference to the fields set in onCreate. Any other view falls through
     * without action.
     */
    @Override
    public void onClick(View v) {
        if(v == btnCheckSim){
            callCheckAPI();
        }else if(v == btnUpdateSim){
            // The check is only on String length, not on digits. A 12-character entry is rejected,
            // while any 13 characters, letters included, pass.
            if(edtSimNumber.getText().toString().length() != 13){
                Toast.makeText(SimChangeActivity.this, "Invalid SIM Number Length", Toast.LENGTH_SHORT).show();
                return;
            }
            callUpdateAPI();
        }else  if(v == linearHome){
            finish();
        }
    }
}
