/*
 * Opens the fuse SDK's TestActivity against a FuseBackend on the port of SdkConfig.WEBSITE and
 * taps its buttons in order: tv2 before login, tv3, tv2 again once a user id is saved, then tv.
 * click() prints each button's label. For taps that answer with a toast, it waits for the toast
 * count to grow and prints the newest toast. The backend is stopped in finally.
 */
import android.view.View;
import android.widget.TextView;

import backend.FuseBackend;
import backend.StubServer;
import com.galmevex.fusesdk.SdkConfig;
import com.galmevex.fusesdk.SystemPreferences;
import com.galmevex.fusesdk.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Idle;

/**
 * Starts the fuse SDK's test screen with the fuse backend stand-in and clicks its buttons: pay
 * before login, login, pay, exit, printing each answer.
 * Run: mvn -q test -Dtest=FuseTestScreenStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class FuseTestScreenStart {

    @Test
    public void clickThrough() throws Exception {
        FuseBackend backend = new FuseBackend("YOUR_GAME_ID");
        backend.start(StubServer.portOf(SdkConfig.WEBSITE));
        try {
            TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
            Idle.forMillis(10);
            click(activity, "tv2", true);
            click(activity, "tv3", true);
            // The second tv2 tap needs a logged-in user, so it waits until a non-empty user id is
            // stored.
            Idle.until(() -> !SystemPreferences.getString(activity, SdkConfig.KEY_USER_ID).isEmpty());
            click(activity, "tv2", true);
            click(activity, "tv", false);
            System.out.println("[test screen] still open after exit (the channel answered stay): "
                    + !activity.isFinishing());
            System.out.println("[test screen] orders at the fuse backend: " + backend.orders);
        } finally {
            backend.stop();
        }
    }

    private static void click(TestActivity activity, String id, boolean answersWithAToast) {
        // The id is resolved by name at run time in the activity's own package.
        View button = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        int shown = ShadowToast.shownToastCount();
        System.out.println("[test screen] clicked " + id + " (" + ((TextView) button).getText() + ")");
        button.performClick();
        if (answersWithAToast) {
            Idle.until(() -> ShadowToast.shownToastCount() > shown);
            System.out.println("[test screen]   toast: " + ShadowToast.getTextOfLatestToast());
        } else {
            // No toast is expected, so the clock just moves 100 ms for the tap's work to run.
            Idle.forMillis(100);
        }
    }
}
