/*
 * Covers the splash delay and the sign-in screen, including the form it posts on success, where
 * the credentials are saved and the next screen. It also checks the messages for empty fields,
 * refused sign-ins and an unreachable server, and how "remember me" fills the fields on the next
 * start. The login helper grants the phone-state permission and sets a device IMEI before building
 * the screen, and that IMEI is what the request carries. Replies are queued before a sign-in and
 * used in order, one per click.
 */
package com.miterix.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miterix.sales.activities.HomeActivity;
import com.miterix.sales.activities.LoginActivity;
import com.miterix.sales.activities.SplashActivity;
import com.miterix.sales.model.Global;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

    private LoginActivity login(String user, String pass) throws Exception {
        // The permission and IMEI must be set before the screen is built and clicked, because the
        // posted "imei" field is compared against this value.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setImei("356938035643809");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.edtUsername, user);
        type(a, R.id.edtPassword, pass);
        click(a, R.id.btnLogin);
        return a;
    }

    @Test
    public void splashOpensSignInAfterTwoSeconds() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A typeface other than the default shows the loading text got its own font.
        assertTrue(((TextView) a.findViewById(R.id.txtLoading)).getTypeface() != Typeface.DEFAULT);
        // Nothing has started at 1900 ms but something has at 2000 ms, so the delay falls in that
        // last 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void signInSavesCredentialsAndOpensHome() throws Exception {
        // For sign-in, status and msg sit inside "response", unlike the list replies, where status
        // is top-level.
        reply("{\"response\":{\"status\":true,\"msg\":\"ok\"}}");
        LoginActivity a = login("tech_ravi", "pw1");
        Map<String, String> f = request("/login.php");
        assertEquals("tech_ravi", f.get("username"));
        assertEquals("pw1", f.get("password"));
        assertEquals("356938035643809", f.get("imei"));
        assertEquals("1.0", f.get("app_version"));
        // Only the prefix is compared; whatever follows it is not fixed by this test.
        assertTrue(f.get("info").startsWith("phoenix_tech_app_android_1.0_35_"));
        // Saving the credentials on success is what lets the other screens read them later.
        assertEquals("tech_ravi", Global.spGlobal.getString("username", ""));
        assertEquals("pw1", Global.spGlobal.getString("password", ""));
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("Version: 1.0", text(a, R.id.txtVersion));
    }

    @Test
    public void emptyFieldsAreRefusedWithoutACall() throws Exception {
        // No reply is queued here; the request count of 0 shows that both empty-field checks stop
        // before any call, and that the username is checked first.
        login("", "pw");
        assertEquals("Input Username", toast());
        login("someone", "");
        assertEquals("Input password", toast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusedSignInsStayOnTheScreen() throws Exception {
        reply("{\"response\":{\"status\":false,\"msg\":\"Invalid Password\"}}",
                "{\"response\":{\"status\":false,\"msg\":\"Blocked\"}}",
                "{\"response\":{\"status\":false,\"msg\":\"Update Application\"}}");
        LoginActivity a = login("u", "bad");
        assertEquals("Invalid Password", toast());
        a = login("u", "bad");
        // The server's "Blocked" message is not shown as sent; the screen swaps in its own text,
        // including the leading space.
        assertEquals(" Login Blocked, Please Contact Distributor !", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        a = login("u", "bad");
        // "Update Application" opens the store page for the app's own package instead of showing a
        // toast.
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.miterix.sales", store.getDataString());
        // None of the three refusals stored a username.
        assertEquals("", Global.spGlobal.getString("username", ""));
    }

    @Test
    public void noServerShowsTimeout() throws Exception {
        // With the server down, the failed connection gives the same timeout toast as an
        // unreadable reply on the list screens.
        server.shutdown();
        login("u", "pw");
        assertEquals("Server Connection Timeout!", toast());
    }

    @Test
    public void rememberMeFillsTheNextStart() throws Exception {
        reply("{\"response\":{\"status\":true,\"msg\":\"ok\"}}");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.chkRememberMe)).setChecked(true);
        type(a, R.id.edtUsername, "tech_ravi");
        type(a, R.id.edtPassword, "pw1");
        click(a, R.id.btnLogin);
        // A second screen built in the same app reads the saved fields and the checkbox state.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("tech_ravi", text(next, R.id.edtUsername));
        assertEquals("pw1", text(next, R.id.edtPassword));
        assertTrue(((CheckBox) next.findViewById(R.id.chkRememberMe)).isChecked());
        ((CheckBox) next.findViewById(R.id.chkRememberMe)).setChecked(false);
        // Unchecking the box on its own, with no new sign-in, is enough to leave the username
        // empty on the next start.
        assertEquals("", text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.edtUsername));
    }
}
