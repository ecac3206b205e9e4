/*
 * Shared launch helpers and end-to-end tests that run the launcher against the local game server.
 * The server is started as a separate JDK process before the class and destroyed after it. launch
 * follows the launcher's intent into GameActivity. webView, lastUrl and bridge reach the page's
 * WebView, its last loaded URL, and the JavaScript object registered as "android". waitFor polls
 * while running the main looper, so server replies posted there are delivered. GameActivityTest,
 * AdManagerTest and AppStart reuse these helpers.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.appfly.yxwinner.R;

import org.cocos2dx.javascript.utils.Winner;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

// The app as the launcher starts it, against the game server stand-in (stubs/GameServer.java).
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GameServer.java")
                .redirectErrorStream(true).start();
        // Blocks until the server prints its first line, so tests do not start before it listens;
        // because stderr is merged, a startup error line also unblocks this.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopServer() {
        // Destroying the process also discards its in-memory users, tokens and points.
        server.destroy();
    }

    // AppActivity -> GameActivity, as the launcher opens it
    public static GameActivity launch() {
        AppActivity launcher = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The launcher must finish itself after starting the game.
        assertTrue(launcher.isFinishing());
        // Reuses the exact intent the launcher started, including its "url" extra.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    public static WebView webView(GameActivity activity) {
        return activity.findViewById(R.id.wv_h5_webView);
    }

    public static String lastUrl(GameActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    public static GameActivity.Js2Android bridge(GameActivity activity) {
        // Cast to the activity's nested bridge type, so tests can call its methods directly as the
        // page would.
        return (GameActivity.Js2Android) shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, before the final assert fails with
        // "timed out".
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Server callbacks are posted to the main looper, which Robolectric runs only when it
            // is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void launcherOpensGameUrlSignsInAndLogs() throws Exception {
        GameActivity activity = launch();
        assertEquals(activity.getString(R.string.game_url), lastUrl(activity));
        // Login finishes asynchronously after launch, and the token it returns must not be empty.
        waitFor(() -> Winner.loginInfo != null);
        assertTrue(new JSONObject(bridge(activity).getLoginInfo()).getString("token").length() > 0);
        // Opening the page must log an event starting with enterH5Game under the AppEventsLogger
        // tag.
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").stream().anyMatch(l -> l.msg.startsWith("enterH5Game")));
    }

    @Test
    public void withoutUrlSaysWrongAddressAndFinishes() {
        // Built without the launcher's intent, so there is no url extra.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals("Wrong address", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void incomeCreditsFailsAndWarns() throws Exception {
        GameActivity activity = launch();
        waitFor(() -> Winner.loginInfo != null);
        String token = new JSONObject(bridge(activity).getLoginInfo()).getString("token");

        // coins_50 ends in 50, so the server credits 50 and the page gets incomeSuccess with
        // incomePoint 50 plus a "50 Tokens" animation.
        bridge(activity).income("coins_50", token);
        waitFor(() -> lastUrl(activity).startsWith("javascript:incomeSuccess("));
        // The escaped quotes show the JSON payload is passed inside the JavaScript call as an
        // escaped string.
        assertTrue(lastUrl(activity).contains("incomePoint\\\":50"));
        View coins = activity.findViewById(R.id.h5_cav_animation);
        assertEquals(View.VISIBLE, coins.getVisibility());
        assertEquals("50 Tokens", ((TextView) activity.findViewById(R.id.tv_coins_anim)).getText().toString());

        // A sku with no trailing number is refused with 10102, which is passed to incomeFail.
        bridge(activity).income("coins", token);
        waitFor(() -> lastUrl(activity).startsWith("javascript:incomeFail("));
        assertEquals("javascript:incomeFail(\"10102\")", lastUrl(activity));

        // A token the server never issued gives 10105, which also raises a Warning dialog.
        bridge(activity).income("coins_50", "never-issued");
        waitFor(() -> lastUrl(activity).equals("javascript:incomeFail(\"10105\")"));
        assertEquals("Warning", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
