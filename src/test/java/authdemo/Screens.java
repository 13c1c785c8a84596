package authdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmevex.authsdk.app.utils.MResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.Idle;

/**
 * Plays Android's part for the auth demo under Robolectric, which starts no activity by itself:
 * opens each activity that the app started, keeps the back stack (pause, stop, restart, resume),
 * closes the finished ones and hands their results to the activity that asked for one.
 */
public final class Screens {
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        Screen resultTo;
        boolean resumed;
        boolean stopped;
    }

    private static final List<Screen> stack = new ArrayList<Screen>();

    private Screens() {
    }

    /** The first screen, as the launcher starts it; forgets the screens of an earlier run. */
    public static <T extends Activity> T launch(Class<T> type) {
        stack.clear();
        return push(type, new Intent(RuntimeEnvironment.getApplication(), type), null);
    }

    /** Opens the activity that the app started last (it must be of the given type). */
    public static <T extends Activity> T open(Class<T> type) {
        Idle.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " to be started, got " + intent);
        }
        Screen parent = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        Screen resultTo = null;
        if (parent != null) {
            ShadowActivity.IntentForResult asked = shadowOf(parent.activity).peekNextStartedActivityForResult();
            if (asked != null && asked.intent.filterEquals(intent)) {
                shadowOf(parent.activity).getNextStartedActivityForResult();
                resultTo = parent;
            }
            pause(parent);
        }
        T child = push(type, intent, resultTo);
        if (parent != null && stack.contains(parent) && !parent.stopped) {
            parent.controller.stop();
            parent.stopped = true;
        }
        settle();
        return child;
    }

    /** The next intent started by the app, which no screen of this app answers (e.g. another app's link). */
    public static Intent takeStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The user leaves the top screen for another app and comes back to it. */
    public static void comeBack() {
        Screen top = stack.get(stack.size() - 1);
        pause(top);
        top.controller.stop();
        top.controller.restart();
        top.controller.resume();
        top.resumed = true;
        settle();
    }

    /** The back key on the top screen. */
    public static void back() {
        stack.get(stack.size() - 1).activity.onBackPressed();
        settle();
    }

    /** The screen on top. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T top() {
        settle();
        return stack.isEmpty() ? null : (T) stack.get(stack.size() - 1).activity;
    }

    /** Closes every finished screen, handing results back and resuming the screen that comes to the top. */
    public static void settle() {
        Idle.forMillis(0);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            pause(s);
            stack.remove(i);
            Screen under = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            boolean reopen = wasTop && under != null && !under.activity.isFinishing();
            if (reopen && under.stopped) {
                under.controller.restart();
                under.stopped = false;
            }
            if (s.resultTo != null && stack.contains(s.resultTo)) {
                ShadowActivity shadow = shadowOf(s.activity);
                shadowOf(s.resultTo.activity).receiveResult(s.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (reopen && !under.resumed) {
                under.controller.resume();
                under.resumed = true;
            }
            if (!s.stopped) {
                s.controller.stop();
            }
            s.controller.destroy();
            i = stack.size();
        }
    }

    public static View view(Activity activity, String id) {
        View v = activity.getWindow().getDecorView().findViewById(MResource.getViewIdByName(activity, id));
        if (v == null) {
            throw new AssertionError("no view " + id + " on " + activity);
        }
        return v;
    }

    public static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The text of a view in a row or popup (root) or in a dialog. */
    public static String text(View root, String id) {
        return ((TextView) root.findViewById(MResource.getViewIdByName(root.getContext(), id))).getText().toString();
    }

    public static String text(android.app.Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(MResource.getViewIdByName(dialog.getContext(), id))).getText().toString();
    }

    public static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static void click(Activity activity, String id) {
        view(activity, id).performClick();
        settle();
    }

    /** Taps a view in a row or popup (root). */
    public static void click(View root, String id) {
        root.findViewById(MResource.getViewIdByName(root.getContext(), id)).performClick();
        settle();
    }

    /** The main screen's login button, through JmtSdkActivity to the login screen. */
    public static com.galmevex.authsdk.app.activity.LoginActivity openLogin(Activity main) {
        click(main, "tv3");
        open(com.galmevex.authsdk.app.activity.JmtSdkActivity.class);
        return open(com.galmevex.authsdk.app.activity.LoginActivity.class);
    }

    /** Types account and password, taps login and gives the toast that answers. */
    public static String login(Activity login, String account, String pwd) {
        type(login, "etAccount", account);
        type(login, "etPwd", pwd);
        int t = toasts();
        click(login, "tvLogin");
        return toastAfter(t);
    }

    /** How many toasts were shown so far; pass it to toastAfter. */
    public static int toasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    }

    /** Waits for a toast after the first count ones and gives its text. */
    public static String toastAfter(int count) {
        Idle.until(() -> toasts() > count);
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends Activity> T push(Class<T> type, Intent intent, Screen resultTo) {
        Screen s = new Screen();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        s.controller = controller;
        s.activity = controller.get();
        s.intent = intent;
        s.resultTo = resultTo;
        stack.add(s);
        controller.setup();
        s.resumed = true;
        return controller.get();
    }

    private static void pause(Screen s) {
        if (s.resumed) {
            s.controller.pause();
            s.resumed = false;
        }
    }
}
