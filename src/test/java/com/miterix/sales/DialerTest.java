/*
 * Drives DialerActivity against queued backend replies. open loads a three-record call list built
 * from RECORD, then each test walks the records, checking what the screen shows, which intents it
 * starts and which form fields reach the dialer endpoints. assertRecord and assertSms tie a record
 * number to the values the template gives it.
 */
package com.miterix.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.miterix.sales.activities.DialerActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The renewal dialer: the call list, bank details and complaints. */
public class DialerTest extends AppTest {

    /**
     * Template for one call-list record in which every %1$d takes the record number. Record 2
     * gives vehicle MH02, customer Cust2, login log2, usercode U2, mycarid 502, mobile 982200002
     * and alternates 9721 to 9725.
     */
    private static final String RECORD = "{\"veh\":\"MH0%1$d\",\"name\":\"Cust%1$d\",\"distributor\":\"Dist%1$d\","
            + "\"login\":\"log%1$d\",\"plan\":\"Plan%1$d\",\"balance\":\"%1$d00\",\"expiry\":\"2026-12-2%1$d\","
            + "\"lastpay\":\"2025-12-2%1$d\",\"com1\":\"c%1$d\",\"com2\":\"\",\"com3\":\"\",\"mycarid\":\"50%1$d\","
            + "\"usercode\":\"U%1$d\",\"mob\":\"98220000%1$d\",\"altmob\":[{\"m1\":\"97%1$d1\",\"m2\":\"97%1$d2\","
            + "\"m3\":\"97%1$d3\",\"m4\":\"97%1$d4\",\"m5\":\"97%1$d5\"}]}";

    private DialerActivity open() throws Exception {
        signedIn("agent_one");
        // One reply holds records 1 to 3; it is queued before the activity starts, so the load
        // request gets it.
        reply("{\"status\":true,\"response\":[" + String.format(RECORD, 1) + "," + String.format(RECORD, 2) + ","
                + String.format(RECORD, 3) + "]}");
        DialerActivity a = Robolectric.buildActivity(DialerActivity.class).setup().get();
        settle();
        Map<String, String> f = request("/dialer/dialer.php");
        assertEquals("agent_one", f.get("username"));
        assertEquals("PASSWORD_PLACEHOLDER", f.get("password"));
        return a;
    }

    private void assertRecord(DialerActivity a, int n) {
        assertEquals(n + "/3", text(a, R.id.txtCallSeq));
        assertEquals("MH0" + n, text(a, R.id.txtVehicleNumber));
        // The screen joins name and distributor with Dist:, so record 2 reads Cust2Dist:Dist2.
        assertEquals("Cust" + n + "Dist:Dist" + n, text(a, R.id.txtCustomerName));
        assertEquals("log" + n, text(a, R.id.edtLoginId));
        assertEquals("c" + n, text(a, R.id.edtComment1));
    }

    private void assertSms(Intent sms, String number) {
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:" + number, sms.getDataString());
        // Only the IFSC line is checked, as the sign that the bank details are in the body.
        assertTrue(sms.getStringExtra("sms_body").contains("IFSC Code: ICIC0000000"));
    }

    @Test
    public void callCommentThenNextRecord() throws Exception {
        DialerActivity a = open();
        assertRecord(a, 1);
        // Next is refused until the customer has been called, and no request is sent.
        click(a, R.id.btnNext);
        assertEquals("Cant Proceed Without Calling Customer", toast());
        // Without CALL_PHONE granted, the first tap enables the comment box but only starts a
        // permission request; the call intent follows once the permission is granted.
        click(a, R.id.btnCallCust);
        assertTrue(a.findViewById(R.id.edtCommentToday).isEnabled());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.btnCallCust);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:982200001", call.getDataString());
        click(a, R.id.btnNext);
        assertEquals("Comment Cannot Be Blank", toast());
        // Only the list load has reached the server, so the blank comment was stopped on the
        // device.
        assertEquals(1, server.getRequestCount());

        // Queued before the click, since the comment is posted as soon as Next is tapped.
        reply("{\"status\":true}");
        type(a, R.id.edtCommentToday, "Will renew Friday");
        click(a, R.id.btnNext);
        Map<String, String> f = request("/dialer/addcomment.php");
        assertEquals("PASSWORD_PLACEHOLDER", f.get("password"));
        assertEquals("Will renew Friday", f.get("comment"));
        assertEquals("U1", f.get("usercode"));
        assertEquals("log1", f.get("login"));
        assertEquals("982200001", f.get("mobileno"));
        // A saved comment moves on to record 2 and leaves the comment box disabled and empty until
        // the next call.
        assertRecord(a, 2);
        assertFalse(a.findViewById(R.id.edtCommentToday).isEnabled());
        assertEquals("", text(a, R.id.edtCommentToday));
    }

    @Test
    public void skipAndJumpMoveThroughTheList() throws Exception {
        DialerActivity a = open();
        click(a, R.id.btnSkipNext);
        assertRecord(a, 2);
        click(a, R.id.btnSkipPrev);
        assertRecord(a, 1);
        // Previous at record 1 stays there rather than wrapping.
        click(a, R.id.btnSkipPrev);
        assertRecord(a, 1);
        type(a, R.id.edtJumpTo, "3");
        click(a, R.id.btnJumpTo);
        assertRecord(a, 3);
        type(a, R.id.edtJumpTo, "");
        click(a, R.id.btnJumpTo);
        assertEquals("Please Enter Value !!", toast());
        assertRecord(a, 3);
        // 0 and 4 fall outside 1 to 3, and 99999999999 exceeds the int range; each is refused and
        // record 3 is kept.
        for (String entry : new String[] {"0", "4", "99999999999"}) {
            type(a, R.id.edtJumpTo, entry);
            click(a, R.id.btnJumpTo);
            assertEquals("Invalid Record No. !!", toast());
            assertRecord(a, 3);
        }
        // Skipping back from the jumped-to record 3 gives 2, so a jump sets the position that skip
        // uses.
        click(a, R.id.btnSkipPrev);
        assertRecord(a, 2);
    }

    @Test
    public void bankDetailsAreSharedBySms() throws Exception {
        signedIn("agent_one");
        // A false status leaves the list empty, so there is no mobile number to share to.
        reply("{\"status\":false}");
        DialerActivity empty = Robolectric.buildActivity(DialerActivity.class).setup().get();
        settle();
        click(empty, R.id.btnShareBank);
        assertEquals("Mobile Number is Invalid", toast());

        // Requests are taken in arrival order, so open takes the empty screen's load first. That
        // load carries the same path and username, and the second load stays untaken.
        DialerActivity a = open();
        click(a, R.id.btnSkipNext);
        click(a, R.id.btnShareBank);
        assertSms(shadowOf(a).getNextStartedActivity(), "982200002");
        // Uses performClick rather than click because the numbers dialog stays open, so settle
        // would wait until it timed out.
        a.findViewById(R.id.btnPrev).performClick();
        Dialog numbers = ShadowDialog.getLatestDialog();
        assertTrue(numbers.isShowing());
        assertEquals("Alternate Numbers", ((TextView) numbers.findViewById(R.id.txtDialogTitle)).getText());
        int[] numberViews = {R.id.txtDMobile1, R.id.txtDMobile2, R.id.txtDMobile3, R.id.txtDMobile4, R.id.txtDMobile5};
        int[] sends = {R.id.txtSend1, R.id.txtSend2, R.id.txtSend3, R.id.txtSend4, R.id.txtSend5};
        for (int m = 0; m < 5; m++) {
            // Record 2's alternates are 9721 to 9725, each with its own Send that opens an SMS to
            // that number.
            assertEquals("972" + (m + 1), ((TextView) numbers.findViewById(numberViews[m])).getText());
            numbers.findViewById(sends[m]).performClick();
            assertSms(shadowOf(a).getNextStartedActivity(), "972" + (m + 1));
        }
        numbers.findViewById(R.id.imgClose).performClick();
        assertFalse(numbers.isShowing());
    }

    @Test
    public void complaintIsLoggedForTheRecordOnScreen() throws Exception {
        DialerActivity a = open();
        click(a, R.id.btnComplaint);
        assertEquals("Complaint Can't Be Blank", toast());
        click(a, R.id.btnSkipNext);
        reply("{\"status\":true}");
        type(a, R.id.edtComplaint, "Device offline");
        click(a, R.id.btnComplaint);
        Map<String, String> f = request("/dialer/addcomplaint.php");
        assertEquals("agent_one", f.get("username"));
        assertEquals("PASSWORD_PLACEHOLDER", f.get("password"));
        assertEquals("Device offline", f.get("problem"));
        // The complaint carries the record on screen, record 2, not the first one.
        assertEquals("U2", f.get("usercode"));
        assertEquals("502", f.get("mycarid"));
        assertEquals("982200002", f.get("mobileno"));
        assertEquals("Complaint Logged SuccessFully !", toast());
    }
}
