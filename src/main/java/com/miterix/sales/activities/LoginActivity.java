/*
 * Signs the user in against the server and opens the home screen on success. onCreate binds the
 * form, asks for phone-state permission and applies asset fonts. When the remember-me flag is set,
 * it also refills the saved username and password. A button tap runs Login, which checks that both
 * fields are non-empty before callLogin posts the credentials with a device identifier and version
 * details. A successful reply saves the credentials for the other screens' requests, starts
 * HomeActivity and finishes this one; other replies show a message or open the store listing.
 */
package com.miterix.sales.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

public class LoginActivity extends Activity implements View.OnClickListener {

    TextView txtSiteAddress, txtSignIn, txtVersion;
    EditText edtUsername, edtPassword;
    CheckBox chkRememberMe;
    Button btnLogin;

    /**
     * Holds the parsed reply from onTaskExecuting. onTaskFinish reads it and then replaces it with
     * its nested "response" object.
     */
    private JSONObject objRes;

    private CommonAsyncTask mAsyncTask = null;
    private JSONArray objResArray;
    private String strRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        txtSignIn = (TextView) findViewById(R.id.txtSignIn);
        txtSiteAddress = (TextView) findViewById(R.id.txtSiteAddress);
        txtVersion = (TextView) findViewById(R.id.txtVersion);
        txtVersion.setText("Version: " + getVersionNumber());

        edtUsername = (EditText) findViewById(R.id.edtUsername);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        chkRememberMe = (CheckBox) findViewById(R.id.chkRememberMe);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        // Each toggle is committed to preferences at once, whether or not a login later succeeds.
        chkRememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean check) {
                if (check) {
                    Global.edGlobal.putBoolean("rememberme", true);
                    Global.edGlobal.commit();
                } else {
                    Global.edGlobal.putBoolean("rememberme", false);
                    Global.edGlobal.commit();
                }
            }
        });

        btnLogin.setOnClickListener(this);
        // Login does not wait for the answer. If the permission is still missing when
        // getDeviceInformation runs, it asks again, and an empty identifier is sent.
        if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this, new String[] {Manifest.permission.READ_PHONE_STATE}, 1);
        }

        setFont();

        // The checkbox listener is attached before this point. So setting the box here fires the
        // listener whenever the state changes, and it writes the same flag value back.
        boolean rememberMe = Global.spGlobal.getBoolean("rememberme", false);
        if (rememberMe) {
            // Saved values are refilled only under remember-me, although they are stored on every
            // successful login regardless of the flag.
            edtUsername.setText(Global.spGlobal.getString("username", ""));
            edtPassword.setText(Global.spGlobal.getString("password", ""));
            chkRememberMe.setChecked(true);
        } else {
            chkRememberMe.setChecked(false);
        }
    }

    public void setFont(){
        Typeface ft = Typeface.createFromAsset( getAssets(), "ft.ttf" );
        Typeface quicksand = Typeface.createFromAsset( getAssets(), "quicksand_regular.otf" );
        Typeface roboto = Typeface.createFromAsset( getAssets(), "roboto_regular.ttf" );

        txtSignIn.setTypeface(ft);
        txtSiteAddress.setTypeface(roboto);
        chkRememberMe.setTypeface(roboto);
        edtUsername.setTypeface(roboto);
        edtPassword.setTypeface(roboto);
        btnLogin.setTypeface(quicksand);


    }

    /**
     * Returns the installed package's versionName. On NameNotFoundException it returns a fixed
     * fallback text, so callers never see the exception.
     */
    private String getVersionNumber(){
        try {

            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "Unkown";
    }

    public void callLogin() {
        mAsyncTask = new CommonAsyncTask(LoginActivity.this, true, new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                try {
                    // The credentials come from the form, since preferences receive them only
                    // after the server accepts them. The info field joins a fixed prefix with
                    // version, SDK level and model by underscores. For example, version 2.1 on SDK
                    // 29 with model AB12 ends in 2.1_29_AB12.
                    MultipartBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", edtUsername.getText().toString())
                            .addFormDataPart("password", edtPassword.getText().toString())
                            .addFormDataPart("imei", getDeviceInformation())
                            .addFormDataPart("app_version", getVersionNumber())
                            .addFormDataPart("info", "phoenix_tech_app_android_" + getVersionNumber() + "_" + Build.VERSION.SDK_INT
                                    + "_" + Build.MODEL)
                            .build();

                    WebServiceClient wsC = new WebServiceClient(LoginActivity.this);
                    // Network errors and non-JSON replies are caught below and become false, which
                    // is shown as a connection-timeout toast.
                    objRes = new JSONObject(wsC.sendDataToServerNew(Global.SERVER_URL + "login.php", body));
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
                        // Login nests status and msg inside a "response" object, so objRes is
                        // overwritten with that inner object before they are read.
                        objRes = objRes.getJSONObject("response");

                        if (objRes.getBoolean("status")) {
                            // The leads, ledger and SIM screens send these saved values with their
                            // requests, so they are written only after a true status.
                            Global.edGlobal.putString("username", edtUsername.getText().toString());
                            Global.edGlobal.putString("password", edtPassword.getText().toString());
                            Global.edGlobal.commit();

                            Intent home_activity = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(home_activity);
                            finish();
                        } else {
                            // The msg text picks the branch. An exact "Blocked" shows a fixed
                            // notice, "Update Application" opens the store, and anything else is
                            // shown as it is. A missing msg throws JSONException and ends in the
                            // parse-error toast.
                            if (objRes.getString("msg").equals("Blocked")) {
                                Toast.makeText(LoginActivity.this, " Login Blocked, Please Contact Distributor !", Toast.LENGTH_SHORT).show();
                            } else if (objRes.getString("msg").equals("Update Application")) {
                                // The market scheme is tried first. If no app can handle it,
                                // ActivityNotFoundException switches to the same listing on the
                                // store's website.
                                final String prefix = "market://details?id=";
                                final String app_id = getPackageName();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + app_id)));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_id)));
                                }
                            }
                            else {
                                Toast.makeText(LoginActivity.this, objRes.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        Toast.makeText(LoginActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mAsyncTask.execute();
    }

    public String getDeviceInformation() {

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this, new String[] {Manifest.permission.READ_PHONE_STATE}, 1);
            return "";
        }
        String param = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //if phone is oreo or latest
            param = tm.getImei();
        } else {
            param = tm.getDeviceId();//if lower than oreo
        }
        // A null result moves on to the next source. An empty string would be returned as it is,
        // since only null is checked.
        if (param != null) {
            return param;
        }


        param = tm.getLine1Number();
        if (param != null) {
            return param;
        }
        param = tm.getSubscriberId();
        if (param != null) {
            return param;
        }

        // Fall back to the Android ID, then the Wi-Fi MAC address
        param = Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (param != null) {
            return param;
        }
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wm.getConnectionInfo();
        param = wInfo.getMacAddress();

        if (param != null) {
            return param;
        }
        return null;
    }


    public void Login() {
        // Only empty input is rejected; a value made of spaces passes and is sent unchanged.
        if (edtUsername.getText().toString().length() == 0) {
            Toast.makeText(this, "Input Username", Toast.LENGTH_SHORT).show();
            return;
        }
        if (edtPassword.getText().toString().length() == 0) {
            Toast.makeText(this, "Input password", Toast.LENGTH_SHORT).show();
            return;
        }

        callLogin();
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            Login();
        }
    }
}
