/*
 * Drives four list screens against canned server replies and compares what each row shows, field
 * by field. Each test goes through open, which stores a sign-in, sets the reply, builds the
 * screen, waits for its request to finish and checks the credentials it posted. Then rows flattens
 * every row into one string for a single equality check. The last test feeds three kinds of bad
 * reply and checks which toast, if any, each one leaves.
 */
package com.miterix.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miterix.sales.activities.InstallActivity;
import com.miterix.sales.activities.LeadsActivity;
import com.miterix.sales.activities.LedgerActivity;
import com.miterix.sales.activities.ViewAttendanceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Complaints, attendance report, installations and ledger: server rows in a list. */
public class ListTest extends AppTest {

    /** Opens the screen on the given reply and checks the request that it sent. */
    private ListView open(Class<? extends Activity> screen, String path, String body) throws Exception {
        // The password asserted below is never passed in here, so it must come from what signedIn
        // stores; the screen reads that stored sign-in when it starts, so this has to run before
        // the build.
        signedIn("sales_one");
        // The screen sends its request as soon as it is created, so the reply must be in place
        // before the build.
        reply(body);
        Activity a = Robolectric.buildActivity(screen).setup().get();
        // Waits for the request and its callback to finish; without it the list and the recorded
        // request could still be empty.
        settle();
        Map<String, String> f = request(path);
        assertEquals("sales_one", f.get("username"));
        assertEquals("secret", f.get("password"));
        // The list comes back even when no adapter was set, which is what the bad-reply test
        // relies on.
        return a.findViewById(R.id.listContents);
    }

    /** The texts that each row of the list shows. */
    private List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, and every
            // child is cast to TextView, so a row with any other child would throw.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            StringBuilder b = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                // Every field ends with ';', so an empty value still shows up, as in "Duty Off :
                // ;".
                b.append(((TextView) row.getChildAt(j)).getText()).append(';');
            }
            rows.add(b.toString());
        }
        return rows;
    }

    @Test
    public void complaintsShowEveryField() throws Exception {
        // Every %1$d takes the same index, so String.format(row, 2) gives compno "1002", amount
        // "502" and date "2026-11-02", which makes each row's values tell the rows apart.
        String row = "{\"ins_date\":\"2026-11-0%1$d\",\"cust_name\":\"Name%1$d\",\"cust_mob\":\"98220%1$d\","
                + "\"cust_veh\":\"MH12%1$d\",\"amount\":\"50%1$d\",\"altmobileno\":\"97000%1$d\",\"compno\":\"100%1$d\","
                + "\"comp\":\"GPS%1$d\",\"location\":\"Pune%1$d\",\"login\":\"log%1$d\",\"comptype\":\"Device%1$d\","
                + "\"visitcharge\":\"20%1$d\",\"stype\":\"Onsite%1$d\"}";
        ListView list = open(LeadsActivity.class, "/complaints.php",
                "{\"status\":true,\"response\":[" + String.format(row, 1) + "," + String.format(row, 2) + "]}");
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        // The screen's order differs from the JSON order: the complaint number comes first and
        // amount and visit charge come last. Only the second row is compared here.
        assertEquals("Complaint No : 1002;Date : 2026-11-02;Customer : Name2;Mobile : 982202;Alt Mobile : 970002;"
                + "Vehicle : MH122;Login : log2;Complaint : GPS2;Type : Device2;Service Type : Onsite2;"
                + "Location : Pune2;Amount : 502;Visit Charge : 202;", rows.get(1));
    }

    @Test
    public void attendanceReportShowsEveryField() throws Exception {
        // The second record has an empty duty-off time and a numeric km of 0; both have to come
        // through as text.
        ListView list = open(ViewAttendanceActivity.class, "/attendance.php", "{\"status\":true,\"response\":["
                + "{\"name\":\"sales_one\",\"duty_on_time\":\"09:05\",\"duty_off_time\":\"18:40\",\"km\":84,"
                + "\"clocation\":\"Mumbai\",\"cstatus\":\"Off Duty\"},"
                + "{\"name\":\"sales_two\",\"duty_on_time\":\"09:30\",\"duty_off_time\":\"\",\"km\":0,"
                + "\"clocation\":\"Nashik\",\"cstatus\":\"On Duty\"}]}");
        assertEquals(List.of(
                "Name : sales_one;Duty On : 09:05;Duty Off : 18:40;KM : 84;Location : Mumbai;Status : Off Duty;",
                "Name : sales_two;Duty On : 09:30;Duty Off : ;KM : 0;Location : Nashik;Status : On Duty;"), rows(list));
    }

    @Test
    public void installationsShowEveryField() throws Exception {
        ListView list = open(InstallActivity.class, "/installation.php", "{\"status\":true,\"response\":["
                + "{\"ins_date\":\"2026-10-05\",\"cust_name\":\"Anil\",\"device_model\":\"GT06N\",\"cust_mob\":\"9822000001\",\"cust_veh\":\"MH12AB1234\"},"
                + "{\"ins_date\":\"2026-10-18\",\"cust_name\":\"Meena\",\"device_model\":\"TK103B\",\"cust_mob\":\"9822000002\",\"cust_veh\":\"MH14CD5678\"}]}");
        assertEquals(List.of(
                "Date : 2026-10-05;Customer : Anil;Device Model : GT06N;Mobile : 9822000001;Vehicle : MH12AB1234;",
                "Date : 2026-10-18;Customer : Meena;Device Model : TK103B;Mobile : 9822000002;Vehicle : MH14CD5678;"),
                rows(list));
    }

    @Test
    public void ledgerShowsEveryField() throws Exception {
        ListView list = open(LedgerActivity.class, "/last_transaction.php", "{\"status\":true,\"response\":["
                + "{\"amount\":\"1500\",\"user\":\"anilp\",\"vehicle\":\"MH12AB1234\",\"entrytime\":\"2026-12-01 11:15\"},"
                + "{\"amount\":\"900\",\"user\":\"meenas\",\"vehicle\":\"MH14CD5678\",\"entrytime\":\"2026-12-03 16:40\"}]}");
        assertEquals(List.of("Amount : 1500;User : anilp;Vehicle : MH12AB1234;Time : 2026-12-01 11:15;",
                "Amount : 900;User : meenas;Vehicle : MH14CD5678;Time : 2026-12-03 16:40;"), rows(list));
    }

    @Test
    public void badRepliesLeaveTheListEmpty() throws Exception {
        // A top-level status of false leaves no adapter and shows no toast.
        assertNull(open(InstallActivity.class, "/installation.php", "{\"status\":false}").getAdapter());
        assertNull(toast());
        // A reply that is not JSON ends in the timeout toast, not a parse message.
        assertNull(open(InstallActivity.class, "/installation.php", "<html>502</html>").getAdapter());
        assertEquals("Server Connection Timeout!", toast());
        // The single record lacks device_model, and the whole list stays unset instead of showing
        // that one row without it.
        assertNull(open(InstallActivity.class, "/installation.php", "{\"status\":true,\"response\":["
                + "{\"ins_date\":\"2026-10-05\",\"cust_name\":\"Anil\",\"cust_mob\":\"1\",\"cust_veh\":\"2\"}]}").getAdapter());
        assertEquals("JSON Parse Error!", toast());
    }
}
