package org.cocos2dx.javascript;

import org.cocos2dx.javascript.utils.Winner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start: runs the app from its launcher in Robolectric against a running stubs/GameServer.java.
// mvn -q test -Dtest=AppStart
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        GameActivity activity = AppStartTest.launch();
        System.out.println("GameActivity loaded " + AppStartTest.lastUrl(activity));
        AppStartTest.waitFor(() -> Winner.loginInfo != null);
        System.out.println("Signed in: " + Winner.loginInfo);
    }
}
