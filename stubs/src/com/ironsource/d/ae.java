// Stand-in for ironSource's activity hooks that the shrunk build names com.ironsource.d.ae
// (a: resumed, b: paused). No ironSource SDK runs here; it only logs what it is told.
package com.ironsource.d;

import android.app.Activity;
import android.util.Log;

public class ae {
    public static void a(Activity activity) {
        Log.d("ironSource", "onResume " + activity.getClass().getSimpleName());
    }

    public static void b(Activity activity) {
        Log.d("ironSource", "onPause " + activity.getClass().getSimpleName());
    }
}
