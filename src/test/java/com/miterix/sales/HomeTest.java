/*
 * Checks where each home tile leads. opens signs in a given user, builds a fresh HomeActivity,
 * taps the tile with a real touch at its centre and reads which activity was started. The SIM
 * activation tile's target depends on the username.
 */
package com.miterix.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.miterix.sales.activities.AddDealerVisit;
import com.miterix.sales.activities.AttendanceActivity;
import com.miterix.sales.activities.CheckModelActivity;
import com.miterix.sales.activities.DialerActivity;
import com.miterix.sales.activities.HomeActivity;
import com.miterix.sales.activities.LeadsActivity;
import com.miterix.sales.activities.SimActivateActivity;
import com.miterix.sales.activities.SimChangeActivity;
import com.miterix.sales.activities.ViewAttendanceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    private String opens(String user, int tile) {
        signedIn(user);
        // A new activity per call, so each tap is read from a clean started-activity list.
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View v = a.findViewById(tile);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The tile's window position plus half its size gives its centre; e.g. a 100 by 80 tile at
        // 20, 40 is tapped at 70, 80.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // A touch through the window, as a finger gives it, reaches only a tile that is shown.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper lets the click posted on touch-up run.
        shadowOf(Looper.getMainLooper()).idle();
        // If the tap started nothing, getNextStartedActivity gives null and this line throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tilesOpenTheirScreens() {
        assertEquals(AttendanceActivity.class.getName(), opens("tech_ravi", R.id.imgAttendance));
        assertEquals(LeadsActivity.class.getName(), opens("tech_ravi", R.id.imgSalesLeads));
        assertEquals(AddDealerVisit.class.getName(), opens("tech_ravi", R.id.imgDealerVisit));
        assertEquals(CheckModelActivity.class.getName(), opens("tech_ravi", R.id.imgCheckData));
        assertEquals(SimChangeActivity.class.getName(), opens("tech_ravi", R.id.imgChangeSIM));
    }

    @Test
    public void simActivateTileFollowsTheUserType() {
        assertEquals(SimActivateActivity.class.getName(), opens("tech_ravi", R.id.imgSimActivate));
        // Agent_One and agent_two both reach the dialer, so letter case does not matter; sales
        // users reach attendance viewing, and tech_ravi reaches SIM activation.
        assertEquals(DialerActivity.class.getName(), opens("Agent_One", R.id.imgSimActivate));
        assertEquals(DialerActivity.class.getName(), opens("agent_two", R.id.imgSimActivate));
        assertEquals(ViewAttendanceActivity.class.getName(), opens("sales_one", R.id.imgSimActivate));
        assertEquals(ViewAttendanceActivity.class.getName(), opens("SALES_TWO", R.id.imgSimActivate));
    }

    @Test
    public void exitClosesHome() {
        // Runs without signing in first.
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        a.findViewById(R.id.imgExit).performClick();
        // Exit only has to leave Home finishing.
        assertTrue(a.isFinishing());
    }
}
