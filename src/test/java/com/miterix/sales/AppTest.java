/*
 * Gives each test a MockWebServer serving as the backend, with Global's addresses aimed at it and
 * SplashActivity run so Global's preferences exist. It also adds helpers to queue replies, wait
 * out background work, drive views and read each request's form fields.
 */
package com.miterix.sales;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.miterix.sales.activities.SplashActivity;
import com.miterix.sales.model.Global;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared set-up: a mock backend, and Global opened the way the app opens it, through SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MockWebServer server;

    @Before
    public void startApp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Set before any activity is built, so every request goes to this server; both addresses
        // end with a slash for the endpoint paths to append to.
        Global.SERVER_URL = server.url("/").toString();
        Global.SERVER_URL2 = server.url("/dialer/").toString();
        // Opens the preferences behind Global.edGlobal, which signedIn writes through, so this
        // must run before any test signs in.
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Stores the credentials as a sign-in does. */
    protected void signedIn(String username) {
        Global.edGlobal.putString("username", username).putString("password", "secret").commit();
    }

    /**
     * Bodies are served first in, first out to whatever requests arrive, whatever their path, so
     * they must be queued in the order the screen will ask.
     */
    protected void reply(String... bodies) {
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
    }

    /** Runs the main looper until the background task and the ones it chains have finished. */
    protected void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper every 20 ms so onPostExecute can run, stopping once the newest
        // dialog is gone or dismissed, as CommonAsyncTask's progress dialog is when its task ends.
        // A dialog the screen leaves open keeps this looping until the 10-second limit fails the
        // test.
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("task did not finish");
    }

    protected void click(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        settle();
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next request's path and its form fields, by name. */
    protected Map<String, String> request(String path) throws InterruptedException {
        // After 5 seconds with no request this is null and the next line fails; requests come back
        // in the order they were sent.
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        org.junit.Assert.assertEquals(path, r.getPath());
        Map<String, String> fields = new HashMap<>();
        // Each part has name="field", more header lines, a blank line, the value, then CRLF and
        // the boundary's --. For example, name="duty", then Content-Length: 2, a blank line and on
        // gives duty mapped to on. DOTALL lets a value span lines, and a repeated name keeps its
        // last value.
        Matcher m = Pattern.compile("name=\"([^\"]+)\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL)
                .matcher(r.getBody().readUtf8());
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        return fields;
    }
}
