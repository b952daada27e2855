/*
 * Shows the user's duty status and lets them switch duty on or off against the server. onCreate
 * calls callGetDuty, which posts the saved login to checkduty.php. From the reply's dstatus text
 * and km flag it shows either the on button, or the off button plus the kilometre field when km is
 * 1. Each button calls callDuty with "on" or "off" and the current kmsubmit value, and a true
 * status triggers callGetDuty again so the buttons follow the server state. All requests share the
 * objRes and mAsyncTask fields and report their results with toasts.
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

public class AttendanceActivity extends Activity
        implements
        View.OnClickListener {

    LinearLayout linearHome;
    Button btnDutyOn, btnDutyOff, btnKMSubmit;
    /**
     * Kilometre reading sent with every duty request. It starts as "0" and is replaced only when
     * the off button passes validation, so a later "on" request sends the last off reading again.
     */
    public String kmsubmit="0";
    /**
     * Copied from the km value in the checkduty reply; it stays 0 until the first reply arrives.
     * Only the value 1 shows the kilometre field and makes a reading mandatory for going off duty.
     */
    public int kmenable=0;
    EditText edtKM;
    TextView txtBalance, txtVehicle, txtRecharge,
            txtAccountName, txtBalanceValue, txtBottom1, txtBottom2, txtBottom3;
    EditText edtVehicle, edtAccountName;

    double balance = 0;
    double recharge = 0;


    // CONNECTION
    private JSONObject objRes;
    private JSONArray objResArray;
    private String strRes;

    /**
     * Holds the most recently started task; each request method replaces it.
     */
    private CommonAsyncTask mAsyncTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtBalance = (TextView) findViewById(R.id.txtBalance);
        txtBalanceValue = (TextView) findViewById(R.id.txtBalanceVal);
        txtBottom3 = (TextView) findViewById(R.id.txtBottom3);
        btnDutyOn = (Button) findViewById(R.id.btnDutyOn);
        btnDutyOn.setOnClickListener(this);
        btnDutyOff = (Button) findViewById(R.id.btnDutyOff);
        btnDutyOff.setOnClickListener(this);
        edtKM = (EditText) findViewById(R.id.edtKM);
        // Hidden until callGetDuty reports duty on with km equal to 1.
        edtKM.setVisibility(View.GONE);
        linearHome.setOnClickListener(this);
        setFont();
        // Fetches the current status right away so the button visibility matches the server. Until
        // the reply arrives, both buttons keep whatever visibility the layout gives them.
        callGetDuty();
    }

    /**
     * Calls setTypeface on views that onCreate has already looked up, so it must run after those
     * findViewById calls. createFromAsset throws if a named asset file is missing.
     */
    public void setFont() {
        Typeface ft_typeface = Typeface.createFromAsset(getAssets(),
                "ft.ttf");
        Typeface quicksand_typeface = Typeface.createFromAsset(getAssets(),
                "quicksand_regular.otf");
        Typeface roboto_typeface = Typeface.createFromAsset(getAssets(),
                "roboto_regular.ttf");

        txtBalance.setTypeface(ft_typeface);
        txtBalanceValue.setTypeface(ft_typeface);

        txtBottom3.setTypeface(roboto_typeface);
        btnDutyOn.setTypeface(quicksand_typeface);
        btnDutyOff.setTypeface(quicksand_typeface);
    }

    public void callGetDuty() {
        // Posts only the saved login; the server decides the status text and the km flag returned
        // under response.
        mAsyncTask = new CommonAsyncTask(AttendanceActivity.this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    MultipartBody mRequestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .build();

                    WebServiceClient mServiceClient = new WebServiceClient(AttendanceActivity.this);
                    objRes = new JSONObject(mServiceClient.sendDataToServerNew(Global.SERVER_URL
                            + "checkduty.php", mRequestBody));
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
                        if (objRes.getBoolean("status")) {
                            // Narrows objRes to the nested response object, because dstatus and km
                            // are read from there rather than from the top level.
                            objRes = objRes.getJSONObject("response");
                            String vstatus = objRes.getString("dstatus");
                            kmenable=objRes.getInt("km");
                            txtBalanceValue.setText(vstatus);
                            // Takes the second space-separated word of dstatus. For a value such
                            // as "Duty On" that word is "On", which selects the on-duty layout;
                            // any other second word selects the off-duty layout.
                            if (vstatus.split(" ")[1].equals("On")) {
                                btnDutyOn.setVisibility(View.GONE);
                                if(kmenable==1) {
                                    edtKM.setVisibility(View.VISIBLE);
                                }
                                btnDutyOff.setVisibility(View.VISIBLE);
                            } else {
                                btnDutyOff.setVisibility(View.GONE);
                                // Clearing the field on the off-duty layout means the next shift's
                                // reading starts from an empty field.
                                edtKM.setText("");
                                if(kmenable==1) {
                                    edtKM.setVisibility(View.GONE);
                                }
                                btnDutyOn.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(AttendanceActivity.this, "Unable To Fetch Details from Server", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(AttendanceActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AttendanceActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mAsyncTask.execute();
    }

    /**
     * duty is the literal "on" or "off" passed from onClick. km carries kmsubmit as it stands when
     * the form is built.
     */
    public void callDuty(final String duty) {
        mAsyncTask = new CommonAsyncTask(AttendanceActivity.this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    MultipartBody mRequestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("duty", duty)
                            .addFormDataPart("km", kmsubmit)
                            .build();

                    WebServiceClient mServiceClient = new WebServiceClient(AttendanceActivity.this);
                    objRes = new JSONObject(mServiceClient.sendDataToServerNew(Global.SERVER_URL
                            + "duty.php", mRequestBody));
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
                        if (objRes.getBoolean("status")) {
                            Toast.makeText(AttendanceActivity.this, "Attendance Marked", Toast.LENGTH_SHORT).show();
                            // Refreshes the status so the layout flips to the new state. The
                            // refresh overwrites objRes.
                            callGetDuty();
                        } else {
                            // On failure the message is read from the nested response object's
                            // msg. A missing response or msg ends in the parse-error toast.
                            JSONObject jsonObject = objRes.getJSONObject("response");
                            Toast.makeText(AttendanceActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(AttendanceActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AttendanceActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mAsyncTask.execute();
    }

    /**
     * Posts the account name, vehicle and recharge amount to duty.php. amount is built by
     * concatenating the double to a string, so a recharge of 0 is sent as "0.0" and 150 as
     * "150.0".
     */
    public void callRechargeAPI() {
        mAsyncTask = new CommonAsyncTask(AttendanceActivity.this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    MultipartBody mRequestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("acc_name", edtAccountName.getText().toString())
                            .addFormDataPart("vehicle", edtVehicle.getText().toString())
                            .addFormDataPart("amount", recharge + "")
                            .build();

                    WebServiceClient mServiceClient = new WebServiceClient(AttendanceActivity.this);
                    objRes = new JSONObject(mServiceClient.sendDataToServerNew(Global.SERVER_URL
                            + "duty.php", mRequestBody));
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
                        if (objRes.getBoolean("status")) {
                            Toast.makeText(AttendanceActivity.this, "Recharge Success!", Toast.LENGTH_SHORT).show();
                        } else {
                            // response is fetched first, so a reply without it throws
                            // JSONException and shows the parse-error toast. The text actually
                            // shown comes from the top-level msg.
                            JSONObject jsonObject = objRes.getJSONObject("response");
                            Toast.makeText(AttendanceActivity.this, objRes.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(AttendanceActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AttendanceActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mAsyncTask.execute();
    }

    /**
     * Going on duty needs no input. Going off is blocked only when the field is empty and kmenable
     * is 1. With kmenable at 0, an empty field passes, kmsubmit becomes "", and that empty string
     * is sent as km.
     */
    @Override
    public void onClick(View v) {
        if (v == linearHome) {
            finish();
        } else if (v == btnDutyOn) {
                callDuty("on");
        } else if (v == btnDutyOff) {
            if (edtKM.length() == 0 && kmenable==1) {
                Toast.makeText(this, "Enter KM Reading!",
                        Toast.LENGTH_LONG).show();
            } else {
                kmsubmit=edtKM.getText().toString();
                callDuty("off");
            }
        }
    }

    public void showimage()
    {

    }

    public void sendsms()
    {

    }
}
