/*
 * Tests what GameActivity does for its page once the launcher has opened it. Each test calls the
 * WebView's registered clients or the "android" bridge directly, as the WebView or page would. It
 * then checks the resulting views, intents, dialogs, orientation or log lines. Login is static in
 * Winner, so signOut clears it after every test and one test's user cannot leak into the next.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppStartTest.bridge;
import static org.cocos2dx.javascript.AppStartTest.launch;
import static org.cocos2dx.javascript.AppStartTest.webView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.appfly.yxwinner.R;

import org.cocos2dx.javascript.utils.Winner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

// The page's jobs: GameActivity as the launcher opens it.
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @After
    public void signOut() {
        Winner.loginInfo = null;
    }

    @Test
    public void progressBarAndJsAlert() {
        GameActivity activity = launch();
        WebView webView = webView(activity);
        ProgressBar progress = activity.findViewById(R.id.pb_h5_progress);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Robolectric's WebView loads nothing, so page events are driven by calling the client by
        // hand.
        client.onPageStarted(webView, "https://game", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The chrome client copies load progress onto the bar, so 40 reported gives 40 shown.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        client.onPageFinished(webView, "https://game");
        assertEquals(View.GONE, progress.getVisibility());

        boolean[] confirmed = {false};
        // The handler records whether the page's alert was answered as confirmed.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        // Returning true means the activity shows its own dialog and answers the page itself.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "https://game", "Level up", result));
        assertEquals("Level up", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The alert counts as confirmed without any click, so the page is not left waiting.
        assertTrue(confirmed[0]);
    }

    @Test
    public void linksAndCloseButton() {
        GameActivity activity = launch();
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Phone, app-scheme and foreign web links are each handed to the system as VIEW intents
        // with the same URL, instead of loading in the WebView.
        for (String url : new String[]{"tel:10086", "weixin://dl/scan", "https://example.com/page"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // only the game's own host stays in the web view with the bridge
        assertFalse(client.shouldOverrideUrlLoading(webView, activity.getString(R.string.game_url) + "?level=2"));
        // Mixed content is never allowed, so the game page cannot pull in plain-http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // market links are overridden too, but no activity is started for them.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The close button must finish the activity.
        activity.findViewById(R.id.iv_h5_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changeScroll() {
        GameActivity activity = launch();
        // An unknown value such as "sideways" keeps the previous orientation; "auto" resets it to
        // unspecified.
        bridge(activity).changeScroll("landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        bridge(activity).changeScroll("sideways");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        bridge(activity).changeScroll("portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        bridge(activity).changeScroll("auto");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void logJsEvent() {
        GameActivity activity = launch();
        // Sets the login directly, so every logged event carries userId=u7.
        Winner.loginInfo = "{\"userId\":\"u7\",\"token\":\"t7\"}";
        bridge(activity).logJsEvent("levelUp", "{\"level\":3,\"mode\":\"hard\"}");
        // An event with an empty name is not logged. Text that is not JSON still logs its event,
        // with only the common parameters.
        bridge(activity).logJsEvent("", "{\"level\":4}");
        bridge(activity).logJsEvent("quit", "not json");
        List<String> events = ShadowLog.getLogsForTag("AppEventsLogger").stream()
                .map(l -> l.msg).filter(m -> !m.startsWith("enterH5Game")).collect(Collectors.toList());
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("levelUp ") && events.get(0).contains("level=3")
                && events.get(0).contains("mode=hard") && events.get(0).contains("userId=u7"));
        // The exact text shows userId as the only bundle entry when the parameters could not be
        // parsed.
        assertEquals("quit Bundle[{userId=u7}]", events.get(1));
    }

    @Test
    public void doDiamondAnimShowsTokensAndSixFrames() {
        GameActivity activity = launch();
        View coins = activity.findViewById(R.id.h5_cav_animation);
        ImageView frame = activity.findViewById(R.id.iv_coins_anim);
        // doDiamondAnim(7) shows the coin overlay labelled "7 Tokens".
        bridge(activity).doDiamondAnim(7);
        assertEquals(View.VISIBLE, coins.getVisibility());
        assertEquals("7 Tokens", ((TextView) activity.findViewById(R.id.tv_coins_anim)).getText().toString());
        Set<Integer> frames = new HashSet<>();
        for (int i = 0; i < 20 && coins.getVisibility() == View.VISIBLE; i++) {
            // The first step advances 1000 ms and later ones 100 ms, recording which drawable
            // resource each frame was made from; the loop stops once the overlay hides, after at
            // most 20 steps.
            ShadowLooper.idleMainLooper(i == 0 ? 1000 : 100, java.util.concurrent.TimeUnit.MILLISECONDS);
            frames.add(shadowOf(frame.getDrawable()).getCreatedFromResId());
        }
        // Exactly six different frames appear, and the overlay is gone by the end.
        assertEquals(6, frames.size());
        assertEquals(View.GONE, coins.getVisibility());
    }

    @Test
    public void onUserBannedWarnsAndOkFinishes() {
        GameActivity activity = launch();
        // The ban warning's positive button must close the activity.
        bridge(activity).onUserBanned();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning", shadowOf(warning).getTitle().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work queued by the button click before checking that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeAndPauseReachTheAdSdks() {
        // Built directly with an intent carrying a url, without going through the launcher.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
                new Intent().putExtra("url", "https://game")).setup();
        controller.pause();
        // Each ad SDK must log exactly one resume and then one pause, both naming the activity.
        for (String tag : new String[]{"AdTiming", "ironSource"}) {
            List<String> calls = ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
            assertEquals(List.of("onResume GameActivity", "onPause GameActivity"), calls);
        }
    }
}
