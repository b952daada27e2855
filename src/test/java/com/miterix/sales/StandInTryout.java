/*
 * Runs one long walk through the app against a backend on localhost:8000, printing each result
 * with a "TRY " prefix and asserting nothing of its own. The server addresses are switched first;
 * after that it tries two sign-ins, duty on, a dealer check, a model check and a SIM check. It
 * then prints four list screens, signs in as an agent and reads the dialer screen. Each screen is
 * opened fresh through open, which waits for its startup request before anything is read.
 */
package com.miterix.sales;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miterix.sales.activities.AddDealerVisit;
import com.miterix.sales.activities.AttendanceActivity;
import com.miterix.sales.activities.CheckModelActivity;
import com.miterix.sales.activities.DialerActivity;
import com.miterix.sales.activities.InstallActivity;
import com.miterix.sales.activities.LeadsActivity;
import com.miterix.sales.activities.LedgerActivity;
import com.miterix.sales.activities.LoginActivity;
import com.miterix.sales.activities.SimChangeActivity;
import com.miterix.sales.activities.ViewAttendanceActivity;
import com.miterix.sales.model.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Not part of the test run: walks the app against the backend stand-in, which must be running
 * (README, "Trying the app"), and prints what each screen shows.
 */
public class StandInTryout extends AppTest {

    /**
     * Settling before returning means labels and lists read afterwards already reflect the
     * backend's reply.
     */
    private Activity open(Class<? extends Activity> screen) throws Exception {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        settle();
        return a;
    }

    private void show(String what) {
        System.out.println("TRY " + what);
    }

    private void showList(String title, Activity a) {
        ListView list = a.findViewById(R.id.listContents);
        // The null check lets a screen with no adapter print nothing instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            StringBuilder b = new StringBuilder(title + ": ");
            for (int j = 0; j < row.getChildCount(); j++) {
                b.append(((TextView) row.getChildAt(j)).getText()).append("; ");
            }
            show(b.toString());
        }
    }

    private void signIn(String user, String password) throws Exception {
        Activity a = open(LoginActivity.class);
        type(a, R.id.edtUsername, user);
        type(a, R.id.edtPassword, password);
        click(a, R.id.btnLogin);
        Intent next = shadowOf(a).getNextStartedActivity();
        // When sign-in opens no screen, the latest toast is printed instead, which shows why it
        // was refused.
        show("sign in " + user + ": " + (next != null ? next.getComponent().getShortClassName() : toast()));
    }

    @Test
    public void walkTheApp() throws Exception {
        // Both addresses are static and must be set before the first screen opens, so that every
        // request goes to the local backend.
        Global.SERVER_URL = "http://localhost:8000/";
        Global.SERVER_URL2 = "http://localhost:8000/dialer/";
        // The IMEI is not set here, unlike in LoginTest, so sign-in gets whatever the telephony
        // shadow reports.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        signIn("tech_old", "old123");
        signIn("tech_ravi", "tech123");
        Activity a = open(AttendanceActivity.class);
        show("attendance: " + text(a, R.id.txtBalanceVal));
        click(a, R.id.btnDutyOn);
        // The label is read again after the click to show how duty on changed it.
        show("duty on: " + toast() + ", now " + text(a, R.id.txtBalanceVal));
        a = open(AddDealerVisit.class);
        type(a, R.id.edtDealerCode, "DL1001");
        click(a, R.id.btnCheckDealer);
        show("dealer: " + text(a, R.id.txtDealerName));
        a = open(CheckModelActivity.class);
        type(a, R.id.edtDeviceNumber, "356938035643809");
        click(a, R.id.btnActivate);
        show("model: " + text(a, R.id.txtModel));
        a = open(SimChangeActivity.class);
        type(a, R.id.edtDeviceNumber, "356938035643817");
        click(a, R.id.btnCheckSim);
        show("sim: " + text(a, R.id.txtCurrentSim));
        showList("complaint", open(LeadsActivity.class));
        showList("installation", open(InstallActivity.class));
        showList("ledger", open(LedgerActivity.class));
        showList("attendance", open(ViewAttendanceActivity.class));
        // The dialer screen is only opened after this agent sign-in, so it starts with these
        // credentials stored.
        signIn("agent_one", "agent123");
        a = open(DialerActivity.class);
        show("dialer: " + text(a, R.id.txtCallSeq) + " " + text(a, R.id.txtVehicleNumber) + " "
                + text(a, R.id.txtCustomerName) + ", last comment: " + text(a, R.id.edtComment1));
    }
}
