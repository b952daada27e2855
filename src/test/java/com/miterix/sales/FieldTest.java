/*
 * Exercises five field screens signed in as tech_ravi. Each test queues all its backend replies
 * before the screen opens, since the server answers requests in arrival order. Each then checks
 * the form fields sent, the screen state a reply leaves and the toasts for input the screen
 * refuses itself. The request count shows that refused input never reached the server.
 */
package com.miterix.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.miterix.sales.activities.AddDealerVisit;
import com.miterix.sales.activities.AttendanceActivity;
import com.miterix.sales.activities.CheckModelActivity;
import com.miterix.sales.activities.SimActivateActivity;
import com.miterix.sales.activities.SimChangeActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Attendance, dealer visit, device model, SIM activation and SIM change. */
public class FieldTest extends AppTest {

    /**
     * Signs in before the activity is built, so any request sent on start already carries the
     * credentials; settle then waits out that first load.
     */
    private <T extends Activity> T open(Class<T> screen) throws Exception {
        signedIn("tech_ravi");
        T a = Robolectric.buildActivity(screen).setup().get();
        settle();
        return a;
    }

    /**
     * Checks the username and the password that signedIn stores.
     */
    private void assertSignedIn(Map<String, String> f) {
        assertEquals("tech_ravi", f.get("username"));
        assertEquals("secret", f.get("password"));
    }

    @Test
    public void dutyOnMarksAttendanceAndReloadsTheStatus() throws Exception {
        // Three replies in the order the screen asks: the first status check, the duty post, then
        // the status reload that follows it.
        reply("{\"status\":true,\"response\":{\"dstatus\":\"Duty Off\",\"km\":0}}", "{\"status\":true}",
                "{\"status\":true,\"response\":{\"dstatus\":\"Duty On\",\"km\":0}}");
        AttendanceActivity a = open(AttendanceActivity.class);
        assertSignedIn(request("/checkduty.php"));
        assertEquals("Duty Off", text(a, R.id.txtBalanceVal));
        assertTrue(shown(a, R.id.btnDutyOn));
        // With km 0 the KM box stays hidden along with Duty Off.
        assertFalse(shown(a, R.id.btnDutyOff) || shown(a, R.id.edtKM));
        click(a, R.id.btnDutyOn);
        Map<String, String> f = request("/duty.php");
        assertSignedIn(f);
        assertEquals("on", f.get("duty"));
        assertEquals("Attendance Marked", toast());
        // Marking duty reloads the status without any further click, so this second check request
        // must already have arrived.
        request("/checkduty.php");
        assertEquals("Duty On", text(a, R.id.txtBalanceVal));
        assertTrue(shown(a, R.id.btnDutyOff));
        assertFalse(shown(a, R.id.btnDutyOn) || shown(a, R.id.edtKM));
    }

    @Test
    public void dutyOffAsksForKmWhenTheServerSaysSo() throws Exception {
        // km 1 asks for a KM reading; the second reply is a refusal whose response.msg becomes the
        // toast.
        reply("{\"status\":true,\"response\":{\"dstatus\":\"Duty On\",\"km\":1}}",
                "{\"status\":false,\"response\":{\"msg\":\"Not On Duty\"}}");
        AttendanceActivity a = open(AttendanceActivity.class);
        request("/checkduty.php");
        assertTrue(shown(a, R.id.edtKM));
        click(a, R.id.btnDutyOff);
        assertEquals("Enter KM Reading!", toast());
        // Still one request: the missing reading stopped the post on the device.
        assertEquals(1, server.getRequestCount());
        type(a, R.id.edtKM, "57");
        click(a, R.id.btnDutyOff);
        Map<String, String> f = request("/duty.php");
        assertEquals("off", f.get("duty"));
        assertEquals("57", f.get("km"));
        assertEquals("Not On Duty", toast());
    }

    @Test
    public void dealerVisitIsCheckedThenReported() throws Exception {
        reply("{\"status\":true,\"dealername\":\"Shree Motors\"}", "{\"status\":true}");
        AddDealerVisit a = open(AddDealerVisit.class);
        // Add Visit stays hidden until a dealer code checks out.
        assertFalse(shown(a, R.id.btnAddVisit));
        type(a, R.id.edtDealerCode, "DL1002");
        click(a, R.id.btnCheckDealer);
        assertEquals("DL1002", request("/checkdealer.php").get("dealercode"));
        assertEquals("Dealer Name : Shree Motors", text(a, R.id.txtDealerName));
        assertTrue(shown(a, R.id.btnAddVisit));
        // Each box gets v plus its index, and names lists, in the same order, the form field each
        // box should reach, so box i must come back as v i under names[i].
        int[] boxes = {R.id.edtJ1, R.id.edtJ1i, R.id.edtJ3i, R.id.edtJ10, R.id.edtJUi, R.id.edtN2, R.id.edtN7, R.id.edtB1,
                R.id.edtOBD1s, R.id.edtOther, R.id.edtCompName, R.id.edtCompStock, R.id.edtNewOrder,
                R.id.edtDealerFeedback, R.id.edtSalesRemarks};
        String[] names = {"J1", "J1i", "J3i", "J10", "JUi", "N2", "N7", "B1", "OBD1s", "Other", "compname", "compstock",
                "neworder", "dealerfeedback", "salesremarks"};
        for (int i = 0; i < boxes.length; i++) {
            type(a, boxes[i], "v" + i);
        }
        ((RadioButton) a.findViewById(R.id.radioDealerHappyNo)).setChecked(true);
        ((RadioButton) a.findViewById(R.id.radioServiceFeedbackYes)).setChecked(true);
        click(a, R.id.btnAddVisit);
        Map<String, String> f = request("/addnewvisit.php");
        assertSignedIn(f);
        assertEquals("DL1002", f.get("dealercode"));
        for (int i = 0; i < names.length; i++) {
            assertEquals("v" + i, f.get(names[i]));
        }
        // Radio answers go as 0 for No and 1 for Yes.
        assertEquals("0", f.get("dealerhappy"));
        assertEquals("1", f.get("serviceok"));
        assertEquals("Remarks Updated SuccessFully !", toast());
    }

    @Test
    public void dealerVisitRefusals() throws Exception {
        reply("{\"status\":false}", "{\"status\":false,\"msg\":\"Invalid Dealer Code\"}");
        AddDealerVisit a = open(AddDealerVisit.class);
        type(a, R.id.edtDealerCode, "XX");
        click(a, R.id.btnCheckDealer);
        // A refused check shows this toast and keeps Add Visit hidden.
        assertEquals("Invalid Login ID", toast());
        assertFalse(shown(a, R.id.btnAddVisit));
        // performClick reaches the hidden button too, so its checks still run. The test expects
        // these toasts in this order as fields are filled, with nothing sent until sales remarks
        // are given.
        click(a, R.id.btnAddVisit);
        assertEquals("Please input vehicle registration number", toast());
        type(a, R.id.edtCompName, "c");
        type(a, R.id.edtCompStock, "s");
        type(a, R.id.edtNewOrder, "n");
        type(a, R.id.edtDealerFeedback, "f");
        click(a, R.id.btnAddVisit);
        assertEquals("Please input Dealer Code", toast());
        assertEquals(1, server.getRequestCount());
        type(a, R.id.edtSalesRemarks, "r");
        click(a, R.id.btnAddVisit);
        // The earlier dealer check is still first in the queue, so it is taken before the visit
        // post.
        request("/checkdealer.php");
        Map<String, String> f = request("/addnewvisit.php");
        // With no radio chosen, the visit reports dealerhappy 1 and serviceok 0.
        assertEquals("1", f.get("dealerhappy"));
        assertEquals("0", f.get("serviceok"));
        // The refusal's msg is shown after the Error : prefix.
        assertEquals("Error : Invalid Dealer Code", toast());
    }

    @Test
    public void deviceModelByImei() throws Exception {
        reply("{\"status\":true,\"model\":\"GT06N\"}", "{\"status\":false,\"msg\":\"Device Not Found\"}");
        CheckModelActivity a = open(CheckModelActivity.class);
        // 15 digits are accepted; below, the 14-digit entry gets a toast and the 16-digit one
        // sends nothing.
        type(a, R.id.edtDeviceNumber, "356938035643809");
        click(a, R.id.btnActivate);
        Map<String, String> f = request("/checkmodel.php");
        assertSignedIn(f);
        assertEquals("356938035643809", f.get("imei"));
        assertEquals("Device Model : GT06N", text(a, R.id.txtModel));
        type(a, R.id.edtDeviceNumber, "35693803564380");
        click(a, R.id.btnActivate);
        assertEquals("Device ID Cannot be less than 15 Digits", toast());
        type(a, R.id.edtDeviceNumber, "3569380356438091");
        click(a, R.id.btnActivate);
        // Still one request, so the 16-digit entry never reached the server.
        assertEquals(1, server.getRequestCount());
        type(a, R.id.edtDeviceNumber, "111111111111111");
        click(a, R.id.btnActivate);
        // A refused lookup shows the reply's msg as a toast.
        assertEquals("Device Not Found", toast());
    }

    @Test
    public void simActivation() throws Exception {
        reply("{\"status\":true}", "{\"status\":false,\"response\":{\"msg\":\"SIM Already Active\"}}");
        SimActivateActivity a = open(SimActivateActivity.class);
        // 13 digits are sent; the 12-digit entry below is refused on the device.
        type(a, R.id.edtSimNumber, "8991000900201");
        click(a, R.id.btnActivate);
        Map<String, String> f = request("/activatesim.php");
        assertSignedIn(f);
        assertEquals("8991000900201", f.get("sim"));
        assertEquals("Recharge Success!", toast());
        type(a, R.id.edtSimNumber, "899100090020");
        click(a, R.id.btnActivate);
        assertEquals("Invalid SIM Number Length", toast());
        assertEquals(1, server.getRequestCount());
        type(a, R.id.edtSimNumber, "8991000900201");
        click(a, R.id.btnActivate);
        // For a refusal, the toast comes from response.msg.
        assertEquals("SIM Already Active", toast());
    }

    @Test
    public void simChangeChecksThenUpdates() throws Exception {
        reply("{\"status\":true,\"response\":{\"sim\":\"8991000900112\"}}", "{\"status\":true}");
        SimChangeActivity a = open(SimChangeActivity.class);
        // The new SIM box is disabled until a device's current SIM has been found.
        assertFalse(a.findViewById(R.id.edtSimNumber).isEnabled());
        type(a, R.id.edtDeviceNumber, "356938035643809");
        click(a, R.id.btnCheckSim);
        assertEquals("356938035643809", request("/checksim.php").get("imei"));
        assertEquals("Current SIM: 8991000900112", text(a, R.id.txtCurrentSim));
        // A found device locks the device box and opens the SIM box, so the update goes to the
        // device just checked.
        assertFalse(a.findViewById(R.id.edtDeviceNumber).isEnabled());
        assertTrue(a.findViewById(R.id.edtSimNumber).isEnabled());
        type(a, R.id.edtSimNumber, "8991000900299");
        click(a, R.id.btnUpdateSim);
        Map<String, String> f = request("/updatesim.php");
        assertSignedIn(f);
        assertEquals("356938035643809", f.get("imei"));
        assertEquals("8991000900299", f.get("newsim"));
        assertEquals("SIM Updated Succesfully", toast());
    }

    @Test
    public void simChangeRefusals() throws Exception {
        reply("{\"status\":false,\"response\":{\"msg\":\"Device Not Found\"}}",
                "{\"status\":false,\"response\":{\"msg\":\"Same SIM Already In Device\"}}");
        SimChangeActivity a = open(SimChangeActivity.class);
        type(a, R.id.edtDeviceNumber, "111111111111111");
        click(a, R.id.btnCheckSim);
        assertEquals("Device Not Found", toast());
        // A failed check leaves the device box open for another try.
        assertTrue(a.findViewById(R.id.edtDeviceNumber).isEnabled());
        // Typing works although the box is disabled, since setText ignores the enabled state; 11
        // digits are refused locally.
        type(a, R.id.edtSimNumber, "89910009001");
        click(a, R.id.btnUpdateSim);
        assertEquals("Invalid SIM Number Length", toast());
        assertEquals(1, server.getRequestCount());
        // A 13-digit SIM is posted even after a failed check, and the server's refusal msg is
        // shown.
        type(a, R.id.edtSimNumber, "8991000900112");
        click(a, R.id.btnUpdateSim);
        assertEquals("Same SIM Already In Device", toast());
    }
}
