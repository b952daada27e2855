/*
 * Lets a user record a dealer visit in two server round trips: a dealer-code lookup, then the
 * visit report. Tapping the check button posts the stored username, password and the typed dealer
 * code to checkdealer.php. A true status shows the dealer name and reveals the add-visit button,
 * which onCreate hid. Tapping add-visit runs six empty-field checks and only then posts every
 * field, plus the two radio answers mapped to "1" or "0", to addnewvisit.php. Both requests go
 * through CommonAsyncTask listeners that pass the parsed reply through the shared objRes field and
 * report each outcome with a toast.
 */
package com.miterix.sales.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * Registers itself as the click listener for the home layout and both buttons, so onClick tells
 * them apart by comparing the clicked view's identity.
 */
public class AddDealerVisit extends Activity
        implements
        View.OnClickListener {

    LinearLayout linearHome;
    Button btnAddVisit, btnCheckDealer;
    /**
     * Each field is read as plain text when a request is built and goes into the form unchanged,
     * so an empty field is sent as an empty string. Only edtDealerCode and the five fields from
     * edtCompName to edtSalesRemarks are required by onClick; the rest are not checked.
     */
    EditText edtDealerCode, edtCompName, edtCompStock, edtNewOrder, edtDealerFeedback,
            edtSalesRemarks, edtJ1, edtJ1i, edtJ3i, edtJ10, edtJUi, edtN2, edtN7,edtB1,edtOther,edtOBD1s;
    TextView txtDealerName;
    /**
     * The label of each group's checked button decides whether "1" or "0" is sent for dealerhappy
     * and serviceok.
     */
    RadioGroup dealerhappy, serviceok;

    double balance = 0;
    double recharge = 0;


    // CONNECTION
    private JSONObject objRes;
    private JSONArray objResArray;
    private String strRes;

    /**
     * Holds the most recently started task; each call to either request method replaces it with a
     * new one.
     */
    private CommonAsyncTask mAsyncTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealervisit);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        edtDealerCode = (EditText) findViewById(R.id.edtDealerCode);
        edtJ1 = (EditText) findViewById(R.id.edtJ1);
        edtJ1i = (EditText) findViewById(R.id.edtJ1i);
        edtJ3i = (EditText) findViewById(R.id.edtJ3i);
        edtJ10 = (EditText) findViewById(R.id.edtJ10);
        edtJUi = (EditText) findViewById(R.id.edtJUi);
        edtN2 = (EditText) findViewById(R.id.edtN2);
        edtN7 = (EditText) findViewById(R.id.edtN7);
        edtB1 = (EditText) findViewById(R.id.edtB1);
        edtOBD1s = (EditText) findViewById(R.id.edtOBD1s);
        edtOther = (EditText) findViewById(R.id.edtOther);
        edtCompName = (EditText) findViewById(R.id.edtCompName);
        edtCompStock = (EditText) findViewById(R.id.edtCompStock);
        edtNewOrder = (EditText) findViewById(R.id.edtNewOrder);
        edtDealerFeedback = (EditText) findViewById(R.id.edtDealerFeedback);
        edtSalesRemarks = (EditText) findViewById(R.id.edtSalesRemarks);
        btnAddVisit = (Button) findViewById(R.id.btnAddVisit);
        btnAddVisit.setOnClickListener(this);
        btnCheckDealer = (Button) findViewById(R.id.btnCheckDealer);
        btnCheckDealer.setOnClickListener(this);
        txtDealerName = (TextView) findViewById(R.id.txtDealerName);
        dealerhappy = (RadioGroup) findViewById(R.id.radioDealerHappy);
        serviceok = (RadioGroup) findViewById(R.id.radioServiceFeedback);
        // Stays hidden until callCheckDealer gets a true status, so a visit can only be sent after
        // at least one successful dealer lookup on this screen.
        btnAddVisit.setVisibility(View.INVISIBLE);
        linearHome.setOnClickListener(this);
        setFont();
    }

    /**
     * Loads three typefaces from the app assets. createFromAsset throws if a named file is
     * missing, which would make onCreate fail.
     */
    public void setFont() {
        Typeface ft_typeface = Typeface.createFromAsset(getAssets(),
                "ft.ttf");
        Typeface quicksand_typeface = Typeface.createFromAsset(getAssets(),
                "quicksand_regular.otf");
        Typeface roboto_typeface = Typeface.createFromAsset(getAssets(),
                "roboto_regular.ttf");
    }

    /**
     * Sends the dealer code together with the saved login from Global.spGlobal, which falls back
     * to empty strings for absent keys. The code is read inside onTaskExecuting, so whatever the
     * field holds when the task runs is what gets sent.
     */
    public void callCheckDealer() {
        mAsyncTask = new CommonAsyncTask(AddDealerVisit.this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    MultipartBody mRequestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("dealercode", edtDealerCode.getText().toString())
                            .build();

                    WebServiceClient mServiceClient = new WebServiceClient(AddDealerVisit.this);
                    // A null or unparsable reply makes the JSONObject constructor throw. That
                    // lands in the catch, returns false, and onTaskFinish then shows the
                    // connection-timeout toast.
                    objRes = new JSONObject(mServiceClient.sendDataToServerNew(Global.SERVER_URL
                            + "checkdealer.php", mRequestBody));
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
                        // A missing or non-boolean status throws JSONException, which is caught
                        // below and shown as a parse error.
                        if (objRes.getBoolean("status")) {
                            txtDealerName.setText("Dealer Name : " + objRes.getString("dealername"));
                            // Success reveals the add-visit button; a false status leaves its
                            // visibility as it was.
                            btnAddVisit.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(AddDealerVisit.this, "Invalid Login ID", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(AddDealerVisit.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AddDealerVisit.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mAsyncTask.execute();
    }

    /**
     * Gathers the two radio answers and every text field into one form post to addnewvisit.php.
     * onClick calls it only after its required-field checks pass.
     */
    public void callAddVisit() {
        mAsyncTask = new CommonAsyncTask(AddDealerVisit.this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                // With nothing checked the group returns -1, and findViewById gives null for that
                // id. An unanswered question is therefore sent as "0", the same as a "No". For
                // example, a checked "Yes" button gives "1" and a checked "No" button gives "0".
                int selectedId = dealerhappy.getCheckedRadioButtonId();
                RadioButton radioDealerHappyButton = (RadioButton) findViewById(selectedId);
                String dealerhappystr = "0";
                if (radioDealerHappyButton != null && radioDealerHappyButton.getText().equals("Yes")) {
                    dealerhappystr = "1";
                }
                int selectedId2 = serviceok.getCheckedRadioButtonId();
                RadioButton radioServiceOKButton = (RadioButton) findViewById(selectedId2);
                String serviceokstr = "0";
                if (radioServiceOKButton != null && radioServiceOKButton.getText().equals("Yes")) {
                    serviceokstr = "1";
                }
                try {
                    MultipartBody mRequestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", Global.spGlobal.getString("password", ""))
                            .addFormDataPart("dealercode", edtDealerCode.getText().toString())
                            .addFormDataPart("J1", edtJ1.getText().toString())
                            .addFormDataPart("J1i", edtJ1i.getText().toString())
                            .addFormDataPart("J3i", edtJ3i.getText().toString())
                            .addFormDataPart("J10", edtJ10.getText().toString())
                            .addFormDataPart("JUi", edtJUi.getText().toString())
                            .addFormDataPart("N2", edtN2.getText().toString())
                            .addFormDataPart("N7", edtN7.getText().toString())
                            .addFormDataPart("B1", edtB1.getText().toString())
                            .addFormDataPart("OBD1s", edtOBD1s.getText().toString())
                            .addFormDataPart("Other", edtOther.getText().toString())
                            .addFormDataPart("compname", edtCompName.getText().toString())
                            .addFormDataPart("compstock", edtCompStock.getText().toString())
                            .addFormDataPart("dealerhappy", dealerhappystr)
                            .addFormDataPart("serviceok", serviceokstr)
                            .addFormDataPart("neworder", edtNewOrder.getText().toString())
                            .addFormDataPart("dealerfeedback", edtDealerFeedback.getText().toString())
                            .addFormDataPart("salesremarks", edtSalesRemarks.getText().toString())
                            .build();

                    WebServiceClient mServiceClient = new WebServiceClient(AddDealerVisit.this);
                    objRes = new JSONObject(mServiceClient.sendDataToServerNew(Global.SERVER_URL
                            + "addnewvisit.php", mRequestBody));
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
                        // A true status only shows a toast; the form fields are not cleared, so
                        // tapping again sends the same visit again.
                        if (objRes.getBoolean("status")) {
                            Toast.makeText(AddDealerVisit.this, "Remarks Updated SuccessFully !", Toast.LENGTH_SHORT).show();
                        } else {
                            // The failure text comes from the reply's msg key. If that key is
                            // missing, getString throws and the parse-error toast shows instead.
                            Toast.makeText(AddDealerVisit.this, "Error : " + objRes.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(AddDealerVisit.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AddDealerVisit.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mAsyncTask.execute();
    }

    /**
     * Add-visit checks the required fields in a fixed order and shows the toast for the first
     * empty one only. callAddVisit starts only when all six have text. For example, with the
     * dealer code filled but edtCompName empty, the second toast shows and nothing is sent.
     */
    @Override
    public void onClick(View v) {
        if (v == linearHome) {
            finish();
        } else if (v == btnCheckDealer) {
            callCheckDealer();
        } else if (v == btnAddVisit) {
            if (edtDealerCode.getText().length() == 0) {
                Toast.makeText(this, "Check Customer Login ID",
                        Toast.LENGTH_SHORT).show();
            } else if (edtCompName.getText().length() == 0) {
                Toast.makeText(this, "Please input vehicle registration number",
                        Toast.LENGTH_SHORT).show();
            } else if (edtCompStock.getText().length() == 0) {
                Toast.makeText(this, "Please input vehicle model",
                        Toast.LENGTH_SHORT).show();
            } else if (edtNewOrder.getText().length() == 0) {
                Toast.makeText(this, "Check Device IMEI Number Length",
                        Toast.LENGTH_SHORT).show();
            } else if (edtDealerFeedback.getText().length() == 0) {
                Toast.makeText(this, "Please input Odometer Reading",
                        Toast.LENGTH_SHORT).show();
            } else if (edtSalesRemarks.getText().length() == 0) {
                Toast.makeText(this, "Please input Dealer Code",
                        Toast.LENGTH_SHORT).show();
            }  else {
                callAddVisit();
            }

        }
    }
}
