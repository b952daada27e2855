/*
 * Drives a call-list screen for working through customers one at a time. onCreate fetches the
 * whole list from dialer.php once, and callNextCustomer then shows one record from that stored
 * response at index i and advances i, so after a successful display the record on screen sits at i
 * - 1. Pressing Call Customer unlocks today's comment. Saving the comment posts it to
 * addcomment.php and moves on to the next record, while the skip, back and jump buttons move i
 * without saving anything. Complaints, the share button and the alternate-numbers dialog all use
 * the number and ids copied from the record on screen.
 */
package com.miterix.sales.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.sales.R;
import com.miterix.sales.adapter.RenewalAdapter;
import com.miterix.sales.model.Global;
import com.miterix.sales.model.RenewalModel;
import com.miterix.sales.netutil.CommonAsyncTask;
import com.miterix.sales.netutil.WebServiceClient;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialerActivity extends Activity implements View.OnClickListener {

    LinearLayout linearHome;
    Button btnNextCall, btnCallCust, btnAltNumbers,btnSkipPrev,btnSkipNext,btnShareBank,btnComplaint,btnJumpTo;
    TextView txtCallSeq,txtVehicleNumber,txtCustomerName;
    EditText edtLoginId, edtRentPlan, edtCurrentBalance, edtExpiryDate, edtLastPaymentDate;
    EditText edtComment1,edtComment2,edtComment3,edtCommentToday,edtJumpTo,edtComplaint;

    /**
     * objRes holds the dialer.php reply, whose response array is the call list; objRes1 and
     * objRes2 hold the latest replies of addcomment.php and addcomplaint.php, each read only for
     * its status flag.
     */
    public JSONObject objRes = null,objRes1=null,objRes2=null;
    /**
     * objResArray is reread from objRes on each display; objMobArray holds the altmob array of the
     * record on screen and stays null until a record has been shown.
     */
    public JSONArray objResArray = null,objMobArray=null;
    private CommonAsyncTask mAsyncTask = null;
    /**
     * Index of the next record to show, not of the one on screen: showing index 0 leaves i at 1.
     */
    public int i = 0;
    // The dialer's fixed password for the SERVER_URL2 calls, read from the dialer_password setting.
    public String dialerPassword,mycarid,usercode,mobile;

    RenewalAdapter alertAdapter;
    ListView listContents;
    ArrayList<RenewalModel> pAlerts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);
        // Set before callRenewalInfo runs at the end of onCreate, since every request below sends
        // it.
        dialerPassword = getString(R.string.dialer_password);

        // find views by id
        edtLoginId = (EditText) findViewById(R.id.edtLoginId);
        edtRentPlan = (EditText) findViewById(R.id.edtRentPlan);
        edtCurrentBalance = (EditText) findViewById(R.id.edtCurrentBalance);
        edtExpiryDate = (EditText) findViewById(R.id.edtExpiryDate);
        edtLastPaymentDate = (EditText) findViewById(R.id.edtLastPaymentDate);
        edtComment1 = (EditText) findViewById(R.id.edtComment1);
        edtComment2 = (EditText) findViewById(R.id.edtComment2);
        edtComment3 = (EditText) findViewById(R.id.edtComment3);
        edtCommentToday = (EditText) findViewById(R.id.edtCommentToday);
        edtJumpTo = (EditText) findViewById(R.id.edtJumpTo);
        edtComplaint = (EditText) findViewById(R.id.edtComplaint);

        // Record fields are display-only; of these only edtCommentToday is ever enabled later, by
        // the Call Customer button.
        edtLoginId.setEnabled(false);
        edtRentPlan.setEnabled(false);
        edtCurrentBalance.setEnabled(false);
        edtExpiryDate.setEnabled(false);
        edtLastPaymentDate.setEnabled(false);
        edtComment1.setEnabled(false);
        edtComment2.setEnabled(false);
        edtComment3.setEnabled(false);
        edtCommentToday.setEnabled(false);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        listContents = (ListView) findViewById(R.id.listContents);

        linearHome.setOnClickListener(this);

        btnNextCall = (Button) findViewById(R.id.btnNext);
        btnNextCall.setOnClickListener(this);
        btnCallCust = (Button) findViewById(R.id.btnCallCust);
        btnCallCust.setOnClickListener(this);
        btnAltNumbers = (Button) findViewById(R.id.btnPrev);
        btnAltNumbers.setOnClickListener(this);
        btnSkipNext = (Button) findViewById(R.id.btnSkipNext);
        btnSkipNext.setOnClickListener(this);
        btnSkipPrev = (Button) findViewById(R.id.btnSkipPrev);
        btnSkipPrev.setOnClickListener(this);
        btnJumpTo = (Button) findViewById(R.id.btnJumpTo);
        btnJumpTo.setOnClickListener(this);
        btnComplaint = (Button) findViewById(R.id.btnComplaint);
        btnComplaint.setOnClickListener(this);
        btnShareBank = (Button) findViewById(R.id.btnShareBank);
        btnShareBank.setOnClickListener(this);

        txtVehicleNumber = (TextView) findViewById(R.id.txtVehicleNumber);
        txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        txtCallSeq = (TextView) findViewById(R.id.txtCallSeq);

        // Starts the single list download; no record appears until it completes with status true.
        callRenewalInfo();
    }

    /**
     * Shows the record at index i from the stored list, copies its mycarid, usercode, mob and
     * altmob into fields for the call, complaint and share actions, then advances i. Any failure,
     * such as no list because the download failed and objRes is null, an index past the end, or a
     * missing key, lands in the catch with a toast and leaves i unchanged; a key missing partway
     * leaves the fields already set showing new values beside old ones.
     */
    public void callNextCustomer() {
        JSONObject localObj = null;

        try {
            objResArray = objRes.getJSONArray("response");
            int tLength=objResArray.length();

            // With 3 records and i = 3 this throws, so Skip Next on the last record only shows the
            // error toast.
            localObj = objResArray.getJSONObject(i);
            // The counter is written after the lookup, so an index past the end leaves it on the
            // record still shown.
            txtCallSeq.setText((i+1)+"/"+tLength);


            //setting values for vehicle information
            txtVehicleNumber.setText(localObj.getString("veh"));
            // Name and distributor are joined with "Dist:" and no space before it.
            txtCustomerName.setText(localObj.getString("name") + "Dist:" + localObj.getString("distributor"));
            edtLoginId.setText(localObj.getString("login"));
            edtRentPlan.setText(localObj.getString("plan"));
            edtCurrentBalance.setText(localObj.getString("balance"));
            edtExpiryDate.setText(localObj.getString("expiry"));
            edtLastPaymentDate.setText(localObj.getString("lastpay"));
            edtComment1.setText(localObj.getString("com1"));
            edtComment2.setText(localObj.getString("com2"));
            edtComment3.setText(localObj.getString("com3"));

            mycarid = localObj.getString("mycarid");
            usercode = localObj.getString("usercode");
            mobile = localObj.getString("mob");
            objMobArray = localObj.getJSONArray("altmob");


            // Reached only when every read above succeeded, so i moves only for a fully shown
            // record.
            i++;
        } catch (Exception e) {
            Toast.makeText(this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Hands the number and a fixed account-details text to a messaging app through an sms: URI and
     * the sms_body extra; startActivity throws ActivityNotFoundException if no app handles the
     * intent.
     */
    private void shareBank(String tMobile) {

        Intent sendIntent=new Intent(Intent.ACTION_VIEW,Uri.parse("sms:"+tMobile));
        sendIntent.putExtra("sms_body",
                "A/C Name: EXAMPLE SERVICES PRIVATE LIMITED\n" +
                "A/C No.: 000000000000\n" +
                "A/C Type: CURRENT A/C\n" +
                "Bank: ICICI Bank\n" +
                "IFSC Code: ICIC0000000\n"+
                "Branch: Main Rd, Example City");
        startActivity(sendIntent);


    }

    /**
     * Builds and shows a dialog with the m1 to m5 numbers from the first altmob element, each with
     * a send label that texts the account details to that number. If no record has been shown yet
     * (objMobArray null) or a key is missing, the catch shows a toast and the dialog still opens,
     * with none of the send labels wired, since their listeners are attached only after all five
     * numbers are read.
     */
    public View callOpenDetails(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cust_mob);
        final ImageView imgClose = (ImageView)dialog.findViewById(R.id.imgClose);
        final TextView txtDialogTitle = (TextView)dialog.findViewById(R.id.txtDialogTitle);
        final TextView txtDMobile1 = (TextView)dialog.findViewById(R.id.txtDMobile1);
        final TextView txtDMobile2 = (TextView)dialog.findViewById(R.id.txtDMobile2);
        final TextView txtDMobile3 = (TextView)dialog.findViewById(R.id.txtDMobile3);
        final TextView txtDMobile4 = (TextView)dialog.findViewById(R.id.txtDMobile4);
        final TextView txtDMobile5 = (TextView)dialog.findViewById(R.id.txtDMobile5);
        final TextView txtSend1 = (TextView)dialog.findViewById(R.id.txtSend1);
        final TextView txtSend2 = (TextView)dialog.findViewById(R.id.txtSend2);
        final TextView txtSend3 = (TextView)dialog.findViewById(R.id.txtSend3);
        final TextView txtSend4 = (TextView)dialog.findViewById(R.id.txtSend4);
        final TextView txtSend5 = (TextView)dialog.findViewById(R.id.txtSend5);
        int tLength;
        JSONObject localObj=null;

        try {


            tLength=objMobArray.length();
            txtDialogTitle.setText("Alternate Numbers");

            // Only the first altmob element is read; an empty array throws into the catch.
            localObj = objMobArray.getJSONObject(0);


            txtDMobile1.setText(localObj.getString("m1"));
            txtDMobile2.setText(localObj.getString("m2"));
            txtDMobile3.setText(localObj.getString("m3"));
            txtDMobile4.setText(localObj.getString("m4"));
            txtDMobile5.setText(localObj.getString("m5"));

            txtSend1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read back from the label at tap time, so it matches what the
                    // dialog shows.
                    String tMob = txtDMobile1.getText().toString();
                    shareBank(tMob);
                }
            });

            txtSend2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tMob = txtDMobile2.getText().toString();
                    shareBank(tMob);
                }
            });

            txtSend3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tMob = txtDMobile3.getText().toString();
                    shareBank(tMob);
                }
            });

            txtSend4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tMob = txtDMobile4.getText().toString();
                    shareBank(tMob);
                }
            });

            txtSend5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tMob = txtDMobile5.getText().toString();
                    shareBank(tMob);
                }
            });
        }catch (Exception e){
            Toast.makeText(this, "Mobile JSON Parse Error!", Toast.LENGTH_SHORT).show();
        }
        // Outside the try so the dialog opens even after a parse error.
        dialog.show();

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return null;
    }



    /**
     * Posts the stored username and dialerPassword to dialer.php and keeps the parsed reply in
     * objRes. Any exception from the request or from parsing returns false, which onTaskFinish
     * reports with the timeout toast.
     */
    public void callRenewalInfo() {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {

                    // Global.spGlobal supplies the saved username, empty if none was stored.
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", dialerPassword)

                            .build();

                    WebServiceClient client = new WebServiceClient(DialerActivity.this);
                    String res = client.sendDataToServerNew(Global.SERVER_URL2 + "dialer.php", requestBody);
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
                        // A reply with status false shows nothing at all; a reply without a status
                        // key throws and shows the parse toast.
                        if (objRes.getBoolean("status")) {
                            // i is still 0 here on first load, so this shows the first record as
                            // 1/N.
                            callNextCustomer();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(DialerActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(DialerActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mAsyncTask.execute();
    }


    /**
     * Posts edtComplaint's text together with the usercode, mycarid and mobile of the record on
     * screen to addcomplaint.php. The complaint field is not cleared on success, so pressing the
     * button again sends the same text again.
     */
    public void callComplaint() {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {

                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", dialerPassword)
                            .addFormDataPart("problem",edtComplaint.getText().toString())
                            .addFormDataPart("usercode",usercode)
                            .addFormDataPart("mycarid",mycarid)
                            .addFormDataPart("mobileno",mobile)
                            .build();

                    WebServiceClient client = new WebServiceClient(DialerActivity.this);
                    String res = client.sendDataToServerNew(Global.SERVER_URL2 + "addcomplaint.php", requestBody);
                    objRes2 = new JSONObject(res);
                    if (objRes2 == null) {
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
                        // Status false gives no message; only success is announced.
                        if (objRes2.getBoolean("status")) {
                            Toast.makeText(DialerActivity.this, "Complaint Logged SuccessFully !", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(DialerActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(DialerActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mAsyncTask.execute();
    }
    /**
     * Posts today's comment with the usercode, mobile and the login shown in edtLoginId to
     * addcomment.php, keeping the reply in objRes1.
     */
    public void callSaveComment() {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {

                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", Global.spGlobal.getString("username", ""))
                            .addFormDataPart("password", dialerPassword)
                            .addFormDataPart("comment",edtCommentToday.getText().toString())
                            .addFormDataPart("usercode",usercode)
                            .addFormDataPart("login",edtLoginId.getText().toString())
                            .addFormDataPart("mobileno",mobile)
                            .build();

                    WebServiceClient client = new WebServiceClient(DialerActivity.this);
                    String res = client.sendDataToServerNew(Global.SERVER_URL2 + "addcomment.php", requestBody);
                    objRes1 = new JSONObject(res);
                    if (objRes1 == null) {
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
                        if (objRes1.getBoolean("status")) {
                            // Relocking before advancing means Next Call stays blocked for the new
                            // customer until Call Customer is pressed again.
                            edtCommentToday.setEnabled(false);
                            edtCommentToday.setText("");
                            callNextCustomer();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(DialerActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(DialerActivity.this, "Server Connection Timeout!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mAsyncTask.execute();
    }

    /**
     * Places the call at once with ACTION_CALL when CALL_PHONE is granted; otherwise it only
     * requests the permission with request code 1 and dials nothing, so the user has to trigger it
     * again after granting.
     */
    public void callCustomer(int tMob) {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + tMob)));
        }
    }

    /**
     * Clicks are told apart by comparing the view with the fields set in onCreate.
     */
    @Override
    public void onClick(View view) {
        if (view == linearHome) {
            finish();
        } else if (view == btnCallCust) {
            // Unlocks today's comment, which Next Call requires, as soon as the button is pressed.
            edtCommentToday.setEnabled(true);
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + mobile)));
            }
        } else if (view == btnNextCall) {
            // Next Call needs both a pressed Call Customer (field enabled) and a non-empty
            // comment; the save then advances the record.
            if(edtCommentToday.isEnabled()) {
                if(edtCommentToday.getText().toString().length()!=0)
                    callSaveComment();
                else
                    Toast.makeText(this,"Comment Cannot Be Blank",Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(this,"Cant Proceed Without Calling Customer",Toast.LENGTH_SHORT).show();

        } else if (view == btnAltNumbers) {
            callOpenDetails();
        } else if (view == btnSkipPrev) {
            // Goes back one record: with the third record on screen i is 3, dropping to 1 shows
            // index 1 (the second) and leaves i at 2. On the first record i is 1, so the guard
            // does nothing.
            if(i>=2) {
                i = i - 2;
                callNextCustomer();
            }
        } else if(view == btnSkipNext) {
            // Shows index i, the record after the one on screen; past the end this only produces
            // the parse toast.
            callNextCustomer();
        } else if (view == btnShareBank){
            // mobile stays null until a record has been shown.
            if(mobile!=null)
                shareBank(mobile);
            else
                Toast.makeText(this,"Mobile Number is Invalid",Toast.LENGTH_SHORT).show();
        }
        else if (view == btnComplaint){
            // TextView.length() counts the complaint text, so only an empty field is refused; text
            // made only of spaces passes.
            if(edtComplaint.length()!=0)
                callComplaint();
            else
            Toast.makeText(DialerActivity.this,"Complaint Can't Be Blank",Toast.LENGTH_SHORT).show();
        }
        else if(view == btnJumpTo) {
            if (edtJumpTo.length() != 0) {
                // The entry is 1-based. Entering 5 sets i to 4, and callNextCustomer shows "5/N".
                // An entry that is no record of the list leaves i as it is.
                int tJump = 0;
                try {
                    // A non-numeric entry leaves tJump at 0, which the range check below rejects.
                    tJump = Integer.parseInt(edtJumpTo.getText().toString());
                } catch (NumberFormatException e) {
                }
                // objResArray is null until a record has been shown, so a jump before the list
                // loads is refused.
                if (objResArray != null && tJump >= 1 && tJump <= objResArray.length()) {
                    i = tJump - 1;
                    callNextCustomer();
                } else {
                    Toast.makeText(DialerActivity.this, "Invalid Record No. !!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(DialerActivity.this, "Please Enter Value !!", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
