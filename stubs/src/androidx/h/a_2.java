// Stand-in for the multidex installer that the shrunk build names androidx.h.a_2: where the
// runtime loads every dex itself (ART, Robolectric) there is nothing to install.
package androidx.h;

import android.content.Context;

public class a_2 {
    public static void a(Context context) {
    }
}
