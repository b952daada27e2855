/*
 * Sends a SIM number to the server for activation. onCreate binds the views and fonts. A tap on
 * the activate button checks that the entered number is exactly 13 characters, then calls
 * callActivateAPI, which posts it together with the username and password saved by LoginActivity.
 * onTaskFinish turns the reply into a toast: a fixed success message when status is true,
 * otherwise the server's msg. Tapping the home row closes the screen.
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

public class SimActivateActivity extends Activity implements View.OnClickListener {

    LinearLayout linearHome;
    TextView txtAccountName, txtBottom3, txtVehicle, txtBalance, txtBalanceValue, txtRecharge;
    EditText edtVehicle, edtRecharge, edtSimNumber;
    Button btnActivate;
    double balance = 0, recharge = 0;

    /**
     * Written with the parsed reply by onTaskExecuting and read afterwards by onTaskFinish.
     */
    private JSONObject objRes;

    private CommonAsyncTask mAsyncTask = null;
    private JSONArray objResArray;
    private String strRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simactivate);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtAccountName = (TextView) findViewById(R.id.txtAccountName);
        txtBottom3 = (TextView) findViewById(R.id.txtBottom3);
        edtSimNumber = (EditText) findViewById(R.id.edtSimNumber);

        btnActivate = (Button) findViewById(R.id.btnActivate);
        btnActivate.setOnClickListener(this);
        linearHome.setOnClickListener(this);
        setFont();
    }

    /**
     * Loads three fonts from assets. The heading uses one, the button another, and the remaining
     * text and input a third.
     */
    public void setFont(){
        Typeface ft = Typeface.createFromAsset( getAssets(), "ft.ttf" );
        Typeface quicksand = Typeface.createFromAsset( getAssets(), "quicksand_regular.otf" );
        Typeface roboto = Typeface.createFromAsset( getAssets(), "roboto_regular.ttf" );

        txtAccountName.setTypeface(ft);
        txtBottom3.setTypeface(roboto);
        edtSimNumber.setTypeface(roboto);
        btnActivate.setTypeface(quicksand);

    }

    public void callActivateAPI() {
        mAsyncTask = new CommonAsyncTask(SimActivateActivity.this, true, new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                try {
                    // The credentials are taken from Global.spGlobal, not from this screen. The
                    // sim field is sent exactly as typed, after onClick has checked its length.
                    MultipartBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("sim", edtSimNumber.getText().toString())
                            .build();

                    WebServiceClient wsC = new WebServiceClient(SimActivateActivity.this);
                    // Errors while sending or parsing are caught below and become false, which is
                    // shown as a connection-timeout toast.
                    objRes = new JSONObject(wsC.sendDataToServerNew(Global.SERVER_URL + "activatesim.php", body));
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
                        // On a false status the message lives in a nested "response" object. For
                        // example, a reply with status false and response.msg set shows that msg
                        // text. If either key is missing, JSONException leads to the parse-error
                        // toast.
                        if (objRes.getBoolean("status")) {
                            Toast.makeText(SimActivateActivity.this, "Recharge Success!", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject object = objRes.getJSONObject("response");
                            Toast.makeText(SimActivateActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(SimActivateActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SimActivateActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mAsyncTask.execute();
    }

    @Override
    public void onClick(View v) {
        if (v == btnActivate) {
            // Length is the only check, so any 13 characters pass. A 12-digit entry shows the
            // error and sends nothing.
            if (edtSimNumber.getText().toString().length() != 13) {
                Toast.makeText(this, "Invalid SIM Number Length", Toast.LENGTH_SHORT).show();
                return;
            }

            recharge = 0;
            try {
                recharge = Double.parseDouble(edtRecharge.getText().toString());
            } catch (Exception e) {

            }
            callActivateAPI();

        } else if (v == linearHome) {
            finish();
        }
    }
}
