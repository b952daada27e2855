/*
 * Looks up the model of a device from its 15-character number. Tapping the activate button checks
 * the length, then callCheckModelAPI posts the saved login and the number as imei to
 * checkmodel.php through a CommonAsyncTask. The reply, held in objRes, either fills txtModel with
 * its model value or shows the server's msg in a toast. Tapping the home layout closes the screen.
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

import org.json.JSONException;
import org.json.JSONObject;

public class CheckModelActivity extends Activity
        implements View.OnClickListener {

    LinearLayout linearHome;
    Button btnActivate;
    EditText edtDeviceNumber;
    TextView txtModel;

    double balance = 0;
    double recharge = 0;


    // CONNECTION
    private JSONObject objRes;
    /**
     * Holds the latest lookup task; each tap that passes the length check replaces it with a new
     * one.
     */
    private CommonAsyncTask mAsyncTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkmodel);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtModel= (TextView) findViewById(R.id.txtModel);
        edtDeviceNumber= (EditText) findViewById(R.id.edtDeviceNumber);
        btnActivate = (Button) findViewById(R.id.btnActivate);
        btnActivate.setOnClickListener(this);

        linearHome.setOnClickListener(this);
        setFont();
    }

    /**
     * Must run after onCreate has looked up edtDeviceNumber and btnActivate, since it sets their
     * typefaces. A missing asset file makes createFromAsset throw.
     */
    public void setFont() {
        Typeface ft_typeface = Typeface.createFromAsset(getAssets(),
                "ft.ttf");
        Typeface quicksand_typeface = Typeface.createFromAsset(getAssets(),
                "quicksand_regular.otf");
        Typeface roboto_typeface = Typeface.createFromAsset(getAssets(),
                "roboto_regular.ttf");

        edtDeviceNumber.setTypeface(roboto_typeface);
        btnActivate.setTypeface(quicksand_typeface);
    }

    /**
     * Reads the number inside onTaskExecuting, so the text present when the task runs is what is
     * sent. A failed request or an unparsable reply returns false and shows the timeout toast.
     */
    public void callCheckModelAPI() {
        mAsyncTask = new CommonAsyncTask(CheckModelActivity.this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    MultipartBody mRequestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("imei", edtDeviceNumber.getText().toString())
                            .build();

                    WebServiceClient mServiceClient = new WebServiceClient(CheckModelActivity.this);
                    objRes = new JSONObject(mServiceClient.sendDataToServerNew(Global.SERVER_URL
                            +"checkmodel.php", mRequestBody));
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
                            // A successful lookup replaces txtModel's text; a failed one leaves
                            // the previous model on screen.
                            txtModel.setText("Device Model : " + objRes.getString("model"));
                        } else {
                            // If the failure reply has no msg key, getString throws and the
                            // parse-error toast shows instead.
                            Toast.makeText(CheckModelActivity.this, objRes.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(CheckModelActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CheckModelActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mAsyncTask.execute();
    }

    @Override
    public void onClick(View v) {
        if (v == btnActivate) {
            // Only exactly 15 characters pass, so both 14 and 16 show the toast. The length counts
            // characters, not digits, so letters are not rejected at this point.
            if (edtDeviceNumber.getText().toString().length() != 15) {
                Toast.makeText(this, "Device ID Cannot be less than 15 Digits",
                        Toast.LENGTH_SHORT).show();
            } else {
                recharge = 0;
                callCheckModelAPI();
            }
        }else if(v==linearHome)
        {
            finish();
        }
    }
}
