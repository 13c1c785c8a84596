import android.view.View;

import backend.FuseBackend;
import backend.StubServer;
import com.galmevex.fusesdk.SdkConfig;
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
            for (String id : new String[] {"tv2", "tv3", "tv2", "tv"}) {
                View button = activity.findViewById(activity.getResources().getIdentifier(id, "id",
                        activity.getPackageName()));
                int shown = ShadowToast.shownToastCount();
                button.performClick();
                System.out.println("[test screen] clicked " + id);
                if (!"tv".equals(id)) {
                    Idle.until(() -> ShadowToast.shownToastCount() > shown);
                }
                Idle.forMillis(100);
                System.out.println("[test screen]   toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("[test screen] still open after exit (the channel answered stay): "
                    + !activity.isFinishing());
            System.out.println("[test screen] orders at the fuse backend: " + backend.orders);
        } finally {
            backend.stop();
        }
    }
}
