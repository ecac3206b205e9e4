/*
 * Starts the ad SDK with this activity, then opens GameActivity with the configured game URL in
 * the "url" extra and closes itself.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.appfly.yxwinner.R;

import org.cocos2dx.javascript.utils.ad.AdManager;

public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance().init(this);
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("url", getString(R.string.game_url));
        startActivity(intent);
        // Finishing means the launcher does not stay behind the game; the launch test checks
        // isFinishing.
        finish();
    }
}
