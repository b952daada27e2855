/*
 * Shows a splash layout for two seconds and then opens LoginActivity. Before that delay it assigns
 * the shared preferences ("user_info") and their editor to Global, where the other activities read
 * stored credentials.
 */
package com.miterix.sales.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import com.miterix.sales.R;
import com.miterix.sales.model.Global;

public class SplashActivity extends Activity {

	TextView txtLoading, txtSiteAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);
		
		txtLoading = (TextView) findViewById(R.id.txtLoading);
		txtSiteAddress = (TextView) findViewById(R.id.txtSiteAddress);

		// This must run before any screen that reads Global.spGlobal. SimChangeActivity and
		// ViewAttendanceActivity call getString on it for username and password.
		Global.spGlobal = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		Global.edGlobal = Global.spGlobal.edit();
		
		// After 2000 ms the Runnable calls gotoNextScreen on the thread that created this Handler.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				gotoNextScreen();
			}
		}, 2000);
		
		setFont();
	}
	
	public void setFont(){
        Typeface oloron = Typeface.createFromAsset(getAssets(), "oloron.ttf");
        Typeface quicksandRegular = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");

        txtLoading.setTypeface(oloron);
        txtSiteAddress.setTypeface(quicksandRegular);

	}
	
	public void gotoNextScreen(){
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing removes the splash screen from the back stack, so pressing back from login
		// does not return here.
		finish();
	}
	private void requestPermission() {

		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE}, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 1 matches the code passed to requestPermissions. Only the first result is
		// checked: granted moves on, and denied or empty closes the activity.
		switch (requestCode) {
			case 1: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					gotoNextScreen();
				} else {
					finish();
				}
				break;
			}
		}
	}
}
