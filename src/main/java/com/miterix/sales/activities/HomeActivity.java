/*
 * Shows the home menu of image tiles, each opening another screen on click. In onCreate, the
 * username saved in Global.spGlobal, compared in lower case, picks a usertype. That choice changes
 * the picture of the imgSimActivate tile and, in onClick, the screen it opens.
 */
package com.miterix.sales.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miterix.sales.R;
import com.miterix.sales.model.Global;
import com.miterix.sales.netutil.CommonAsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity implements View.OnClickListener {
    ImageView imgAttendance, imgSalesLeads, imgDealerVisit, imgSimActivate, imgExit,imgCheckData,imgChangeSim;

    private JSONObject objRes = null;
    private JSONArray objResArray = null;
    private String strRes = null;
    private CommonAsyncTask mAsyncTask = null;
    /**
     * Defaults to tech, which sends the imgSimActivate tile to SimActivateActivity; onCreate may
     * switch it to agent or sales.
     */
    public String usertype="tech";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        imgAttendance = (ImageView) findViewById(R.id.imgAttendance);
        imgSalesLeads = (ImageView) findViewById(R.id.imgSalesLeads);
        imgDealerVisit = (ImageView) findViewById(R.id.imgDealerVisit);
        imgCheckData = (ImageView) findViewById(R.id.imgCheckData);
        imgSimActivate = (ImageView) findViewById(R.id.imgSimActivate);
        imgExit = (ImageView) findViewById(R.id.imgExit);
        imgChangeSim = (ImageView) findViewById(R.id.imgChangeSIM);


        // Empty when no username is stored, which matches none of the names below and keeps tech.
        String uname=Global.spGlobal.getString("username", "");
        // The two checks test different names, so at most one of them applies.
        if (uname.toLowerCase().equals("agent_one")||uname.toLowerCase().equals("agent_two")){
            imgSimActivate.setImageResource(R.drawable.dialer);
            usertype="agent";
        }

        if (uname.toLowerCase().equals("sales_one")||uname.toLowerCase().equals("sales_two")){
            imgSimActivate.setImageResource(R.drawable.duty);
            usertype="sales";
        }

        imgAttendance.setOnClickListener(this);
        imgSalesLeads.setOnClickListener(this);
        imgDealerVisit.setOnClickListener(this);
        imgCheckData.setOnClickListener(this);
        imgSimActivate.setOnClickListener(this);
        imgExit.setOnClickListener(this);

        imgChangeSim.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each tile is recognised by reference against the fields found in onCreate.
        if (view == imgAttendance) {
            startActivity(new Intent(HomeActivity.this, AttendanceActivity.class));
        } else if (view == imgSalesLeads) {
            startActivity(new Intent(HomeActivity.this, LeadsActivity.class));
        }else if (view == imgDealerVisit) {
            startActivity(new Intent(HomeActivity.this, AddDealerVisit.class));
        }else if (view == imgCheckData) {
            startActivity(new Intent(HomeActivity.this, CheckModelActivity.class));
        }else if (view == imgChangeSim) {
            startActivity(new Intent(HomeActivity.this, SimChangeActivity.class));
        }

        else if (view == imgSimActivate) {
            // Each usertype opens one screen: tech the SIM activation screen, agent the dialer,
            // sales ViewAttendanceActivity.
            if (usertype.equals("tech")) {
                startActivity(new Intent(HomeActivity.this, SimActivateActivity.class));
            }
            else if(usertype.equals("agent")){
                startActivity(new Intent(HomeActivity.this, DialerActivity.class));
            }
            else if(usertype.equals("sales")){
                startActivity(new Intent(HomeActivity.this, ViewAttendanceActivity.class));
            }
        }
        else if(view == imgExit) {
           finish();
        }

    }
}
