// Stand-in for an SDK known only by the name the app calls it by (e.d.b_2): c(context, appId)
// does nothing.
package e.d;

import android.content.Context;

public class b_2 {

    private b_2() {
    }

    public static void c(Context context, String appId) {
    }
}
