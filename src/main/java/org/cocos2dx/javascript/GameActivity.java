/*
 * Full-screen activity that loads an H5 game page, given by the "url" intent extra, in a WebView
 * and bridges it to native features. The page calls methods on the Js2Android object registered as
 * "android". Those calls arrive off the UI thread, so most switch to it with runOnUiThread before
 * showing ads, dialogs or the coin animation. Results go back to the page by loading "javascript:"
 * URLs that call named page functions such as incomeSuccess or admobRewardClose. Reward ads are
 * gated by a cooldown stored in SPUtil and a daily count.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.adtiming.mediationsdk.AdTimingAds;
import com.ironsource.d.ae;

import java.util.Iterator;

import net.appfly.yxwinner.R;

import org.cocos2dx.javascript.utils.LogTool;
import org.cocos2dx.javascript.utils.SPUtil;
import org.cocos2dx.javascript.utils.Winner;
import org.cocos2dx.javascript.utils.ad.AdManager;
import org.cocos2dx.javascript.utils.ad.RewardCallBack;
import org.cocos2dx.javascript.utils.stat.FBUtil;
import org.cocos2dx.javascript.utils.third.InManager;
import org.json.JSONObject;

public class GameActivity extends Activity {

    /**
     * Set once in onCreate and never empty afterwards; its host decides which links stay inside
     * the WebView.
     */
    private String pageUrl = null;
    private CoinsAnimView coinsAnimView;
    private WebView webView;
    private ImageView closeIV;
    private FrameLayout animParentLL;
    private FrameLayout bannerContainerFL;//banner容器
    /**
     * Set when the WebView reports a load error.
     */
    private boolean hasError = false;
    private ProgressBar progressBar;
    private WebViewClient webViewClient = new WebViewClient(){

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On Android M and later the request-based overload below also receives errors, so
            // this older form records them only on earlier releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            hasError = true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            hasError = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The progress bar is visible only while a page load is in progress.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) return false;

            // Routing example: "tel:" links open the dialer via ACTION_VIEW, and an http(s) link
            // whose host equals pageUrl's host loads inside the WebView. An http(s) link to
            // another host, or a weixin, alipays or mailto link, is handed to another app. Any
            // other scheme is swallowed by returning true, and nothing loads.
            if(url.startsWith("tel:")){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            } else if ((url.startsWith("http://") || url.startsWith("https://"))
                    && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost())) {
                // The default implementation returns false, which lets the WebView load the URL
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
            try {
                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("http://")
                        || url.startsWith("https://") ||  url.startsWith("mailto:") || url.startsWith("tel://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return true;
            } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                // Returning false hands the URL back to the WebView to try loading it.
                return false;
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // A native dialog replaces the page's own alert.
            new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setPositiveButton("OK",null)
                    .setCancelable(false)
                    .create()
                    .show();
            // The result is confirmed right away, so the page script continues without waiting for
            // the user to press OK.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress from 0 to 100 reported by the WebView feeds the bar directly.
            progressBar.setProgress(newProgress);
        }
    };
    private boolean isAnimating = false;
    private int screenHeight = 0;
    private int screenWidth = 0;
    private float density = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String tempUrl = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(tempUrl)) {
                pageUrl = tempUrl;
            }
        }
        // Without a URL the activity closes before any layout is set, and the rest of onCreate is
        // skipped.
        if (TextUtils.isEmpty(pageUrl)) {
            Toast.makeText(this,"Wrong address",Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The layout must be set before initViews, which looks up views in it.
        setContentView(R.layout.activity_h5);
        FBUtil.logEvent(this,"enterH5Game",FBUtil.getCommonBundle());
        initViews();
        initBanner();
        getScreen();
    }

    public void initViews() {
        coinsAnimView = findViewById(R.id.h5_cav_animation);
        closeIV = findViewById(R.id.iv_h5_close);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        animParentLL = findViewById(R.id.fl_h5_animation);
        webView = findViewById(R.id.wv_h5_webView);
        progressBar = findViewById(R.id.pb_h5_progress);
        bannerContainerFL = findViewById(R.id.fl_h5_ad_container);
        // The WebView clients and the bridge are set up before loadPage, so the first page load
        // already uses them.
        initWebView();
        loadPage();
    }

    public void loadPage() {
        if (webView != null) {
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initWebView() {
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        // Only on releases from Honeycomb up to, but not including, KitKat are these built-in
        // interface names removed from the WebView.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        }

        // Page scripts reach Js2Android as window.android; only its @JavascriptInterface methods
        // are callable.
        webView.addJavascriptInterface(new Js2Android(), "android");

        //WebSettings
        WebSettings settings=webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // support LocalStorage 支持本地存储
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Use WideViewport and Zoom out if there is no viewport defined
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        settings.setAllowContentAccess(true);
        //support cache 支持缓存
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // Cache limit in bytes, about 2000 MiB.
        settings.setAppCacheMaxSize(2097152000L);
        //https页面不加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setPluginState(WebSettings.PluginState.ON);
        // This call replaces the SINGLE_COLUMN layout set above, so NARROW_COLUMNS is the one in
        // effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets game media start playing without a tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ae.a(this);
        // Pause and resume are forwarded to AdTiming with this activity.
        AdTimingAds.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ae.b(this);
        AdTimingAds.onPause(this);
    }

    /**
     * Shows a reward ad for the page at location, but only after two gates: a cooldown since the
     * last reward close and a daily limit. When either gate fails or no ad is ready, only a toast
     * appears and callBack is never called, so the page gets no reply.
     */
    public void showAdmobRewardForJS(String location,RewardCallBack callBack){
        long lastTime = SPUtil.getLong(this,"yx_last_reward_close");
        if ((System.currentTimeMillis()-lastTime)<Winner.apkInterval){
            // Seconds left, rounded down: with apkInterval 30000 ms and the last close 12500 ms
            // ago, left = 17500 / 1000 = 17.
            long left = (Winner.apkInterval-(System.currentTimeMillis()-lastTime))/1000;
            Toast.makeText(this,getString(R.string.adLeftTime)+" "+left+" S",Toast.LENGTH_SHORT).show();
            LogTool.e("----","广告间隔还没过，剩余："+left+"S");
            return;
        }
        // Daily cap: once today's count reaches Winner.apkCount, no ad is offered.
        if (SPUtil.getTodayRewardCount(this)>=Winner.apkCount){
            Toast.makeText(this,getString(R.string.noAdNow),Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("location",location);
        // The videoShow event is logged before readiness is checked, so it also fires when no ad
        // is shown.
        FBUtil.logEvent(this,"videoShow",FBUtil.getBundleWithParams(bundle));
        if (AdManager.getInstance().isRewardReady()){

            AdManager.getInstance().showReward(new AdManager.CommonRewardListener() {
                @Override
                public void onRewardLoaded(){

                }

                @Override
                public void onRewardLoadFail(String code, String msg) {

                }

                @Override
                public void onRewardShow() {

                }

                @Override
                public void onRewardClick() {

                }

                @Override
                public void onRewardComplete() {

                }

                @Override
                public void onNoReward(){
                }

                @Override
                public void onRewardClose(boolean status) {
                    // The close time saved here starts the next cooldown, which is read at the top
                    // of this method.
                    SPUtil.putLong(GameActivity.this,"yx_last_reward_close",System.currentTimeMillis());
                    // status is passed through unchanged to the page via callBack.onClose.
                    callBack.onClose(location,status);
                }

                @Override
                public void onRewardShowError() {
                    if (callBack!=null){
                        callBack.onFail(location);
                    }
                }
            });

        }else{
            Toast.makeText(this,this.getResources().getString(R.string.noAdNow),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows an interstitial if one is ready; otherwise nothing happens beyond logging the
     * interShow event.
     */
    public void showAdmobInterForJS(String location){
        Bundle bundle = new Bundle();
        bundle.putString("location",""+location);
        FBUtil.logEvent(this,"interShow",FBUtil.getBundleWithParams(bundle));
        if (AdManager.getInstance().isInterReady()){
            AdManager.getInstance().showInter(new AdManager.CommonInterListener() {
                @Override
                public void onInterLoaded() {

                }

                @Override
                public void onInterError(String code, String msg) {

                }

                @Override
                public void onInterShow() {

                }

                @Override
                public void onInterClick() {

                }

                @Override
                public void onInterClose() {
                    // The close time is recorded under its own key, separate from the reward
                    // cooldown.
                    SPUtil.putLong(GameActivity.this,"yx_last_inter_close",System.currentTimeMillis());
                }

                @Override
                public void onInterShowFail(String code, String msg) {

                }

                @Override
                public void onNoInter(){

                }
            });
        }
    }

    /**
     * Can be called from any thread because the dialog is built on the UI thread. The dialog
     * cannot be dismissed by back or outside taps, and its OK button closes the activity.
     */
    public void onUserError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBUtil.logEvent(GameActivity.this,"userLocked",FBUtil.getBundleWithParams(null));
                new AlertDialog.Builder(GameActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle("Warning")
                        .setMessage("An abnormal login occurred in your account!")
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).setCancelable(false).create().show();
            }
        });
    }

    public class Js2Android {
        @JavascriptInterface
        public void changeScroll(String option) {
            // Accepts auto, landscape or portrait; any other value, including an empty one, leaves
            // the orientation unchanged.
            if (TextUtils.isEmpty(option)) return;
            if ("auto".equals(option)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if ("landscape".equals(option)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if ("portrait".equals(option)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @JavascriptInterface
        public void logJsEvent(String eventName,String eventParams){
            // Each top-level JSON field becomes a string in the event bundle, for example
            // {"level":3,"win":true} gives level="3" and win="true".
            if (TextUtils.isEmpty(eventName))return;
            Bundle bundle = null;
            if (!TextUtils.isEmpty(eventParams)){
                try {
                    JSONObject jsonObject = new JSONObject(eventParams);
                    bundle = new Bundle();
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        bundle.putString(key,jsonObject.opt(key).toString());
                    }
                } catch (Exception e) {
                }

            }
            // The event is logged even when eventParams is empty or not valid JSON, in which case
            // the bundle is null.
            FBUtil.logEvent(GameActivity.this,eventName,bundle);
        }

        private void tellJsInComeSuccess(String data){
            LogTool.e("-----","告诉js调取增加积分的方法成功");
            // JSONObject.quote turns data into a quoted, escaped string literal, so the page
            // function receives it as a single string argument.
            webView.loadUrl("javascript:incomeSuccess("+JSONObject.quote(data)+")");
        }

        private void tellJsInComeFail(String error){
            LogTool.e("-----","告诉js调取增加积分的方法失败");
            webView.loadUrl("javascript:incomeFail("+JSONObject.quote(error)+")");
        }

        @JavascriptInterface
        public void income(String sku,String token) {
            LogTool.e("-----","js调取增加积分的方法:sku:"+sku+"---source:"+token);
            // The income request starts on the UI thread. Its callbacks report back to the page
            // and may trigger the coin animation or the locked-account dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InManager.income(sku, token, new InManager.InComeCallback() {
                        @Override
                        public void onInComeSuccess(String data) {
                            LogTool.e("-----","js调取增加积分的方法成功");
                            tellJsInComeSuccess(data);
                            try {
                                JSONObject dataObject = new JSONObject(data);
                                // A missing or non-numeric incomePoint reads as 0, and only
                                // positive amounts are animated.
                                int incomePoint = dataObject.optInt("incomePoint", 0 );
                                if (incomePoint>0){
                                    diamondAnim(incomePoint);
                                }
                            }catch (Exception e){
                            }
                        }

                        @Override
                        public void onInComeFail(String error) {
                            tellJsInComeFail(error);
                            // Error code "10105" is treated as a locked account, and the warning
                            // dialog then closes the game.
                            if(!TextUtils.isEmpty(error)&&error.equals("10105")){
                                onUserError();
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void doDiamondAnim(int count){
            // count goes straight to the coin animation.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    diamondAnim(count);
                }
            });
        }

        @JavascriptInterface
        public String getLoginInfo(){
            // Returned directly on the bridge thread, so the page receives Winner.loginInfo as a
            // string.
            return Winner.loginInfo;
        }

        @JavascriptInterface
        public void openAdmobInter(final String location){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAdmobInterForJS(location);
                }
            });
        }

        @JavascriptInterface
        public void onUserBanned(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onUserError();
                }
            });
        }

        @JavascriptInterface
        public void openAdmobReward(final String location){
            LogTool.e("-----","js调取Android广告");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The reward outcome returns to the page as admobRewardFail(location) or
                    // admobRewardClose(location, state).
                    showAdmobRewardForJS(location, new RewardCallBack() {
                        @Override
                        public void onFail(String location) {
                            LogTool.e("-----","告诉js广告失败：位置："+location);
                            webView.loadUrl("javascript:admobRewardFail("+JSONObject.quote(location)+")");
                        }

                        @Override
                        public void onClose(String id, boolean state) {
                            LogTool.e("-----","告诉js广告关闭：位置："+id+"---状态："+state);
                            // state is sent as a quoted string. For location L closed with status
                            // true, the page runs admobRewardClose("L",'true') and receives the
                            // text 'true', not a boolean.
                            webView.loadUrl("javascript:admobRewardClose("+JSONObject.quote(id)+",'"+state+"'"+")");
                        }
                    });
                }
            });
        }

    }

    /**
     * Shows the coin view with its count at once, then starts the frame animation 1000 ms later.
     * If an animation is still running, start ignores the call and the text just shows the new
     * count.
     */
    public void diamondAnim(int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coinsAnimView.setVisibility(View.VISIBLE);
                coinsAnimView.setCount(count);
                coinsAnimView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        coinsAnimView.start(count);
                    }
                },1000);
            }
        });
    }

    private void getScreen(){
        // Screen size in pixels and density come from the resources' display metrics and are read
        // once in onCreate.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    private void initBanner(){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
