// The host's part of the start (README's start command): starts the back-end stand-in, then
// splash through Robolectric with the launcher intent, follows each activity it opens and prints
// what each screen shows. Runs under Robolectric's runner: mvn test -Dtest=Launcher.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.ContentServer;

import com.valmetro.diwalipuja.R;
import com.valmetro.diwalipuja.splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        String home = RuntimeEnvironment.getApplication().getString(R.string.contentListHome);
        ContentServer server = ContentServer.start(Uri.parse(home).getPort());
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), splash.class);
            Activity activity = Robolectric.buildActivity(splash.class, intent).setup().get();
            while (activity != null) {
                for (int i = 0; i < 40; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(25);
                }
                print(activity);
                Intent next = shadowOf(activity).getNextStartedActivity();
                activity = next == null ? null : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getLocalClassName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " / "));
        if (view instanceof ListView)
            System.out.println(indent + "list: " + ((ListView) view).getCount() + " rows");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), view instanceof ListView ? indent + "  row: " : indent);
    }
}
