// Stand-in for an SDK known only by the name the app calls it by (e.d.b_2): c(context, appId)
// only keeps the id it was given.
package e.d;

import android.content.Context;

public class b_2 {

    private static String appId;

    private b_2() {
    }

    public static void c(Context context, String appId) {
        b_2.appId = appId;
    }
}
