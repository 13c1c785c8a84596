/*
 * Exercises the OAuth dialog fragment under Robolectric. Each test starts from show(), which opens
 * the dialog in a FragmentActivity with a listener that records every callback as a string in
 * outcomes, then reads the private webView field to drive its WebViewClient directly. redirect()
 * hands a URL to shouldOverrideUrlLoading, as the page would when navigating, and then idles
 * briefly so posted work runs. The tests check several things: a non-redirect URL is passed
 * through, the code query parameter or its absence decides success or error, a fragment rebuilt
 * from saved state still catches the redirect, and cancelling reports a cancel.
 */
package com.solberen.oauth.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import testsupport.Idle;

/** The dialog catches the code from the redirect, or reports an error or a cancel, once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OAuthDialogFragmentTest {
    /**
     * Loopback redirect URI; query strings are appended to it to simulate the provider's answer.
     */
    private static final String REDIRECT = "http://127.0.0.1/cb";
    /**
     * One entry per listener call, so comparing toString shows both which callbacks fired and how
     * often.
     */
    private final List<String> outcomes = new ArrayList<String>();
    private final OAuthDialogFragment dialog = new OAuthDialogFragment();
    private ActivityController<FragmentActivity> controller;
    private WebView webView;

    @Before
    public void show() throws Exception {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        dialog.setArguments("http://127.0.0.1/authorize", REDIRECT, "code", new OAuthDialogFragment.Listener() {
            public void onSuccess(String authCode) {
                outcomes.add("code " + authCode);
            }

            public void onError(Exception error) {
                outcomes.add("error " + error.getMessage());
            }

            public void onCancel() {
                outcomes.add("cancel");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), OAuthDialogFragment.TAG);
        // show() commits the fragment asynchronously; waiting until its Dialog exists and is
        // showing means the web view has been created and has started loading.
        Idle.until(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        webView = webViewOf(dialog);
        assertEquals("http://127.0.0.1/authorize", shadowOf(webView).getLastLoadedUrl());
    }

    private static WebView webViewOf(OAuthDialogFragment dialog) throws Exception {
        // Reflection on the private field named webView; renaming that field in
        // OAuthDialogFragment breaks every test here.
        Field field = OAuthDialogFragment.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(dialog);
    }

    private boolean redirect(String url) {
        // A true result means the fragment consumed the URL instead of letting the WebView load
        // it.
        boolean caught = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        // Gives listener calls and the dismissal posted to the main looper time to run before the
        // assertions.
        Idle.forMillis(10);
        return caught;
    }

    @Test
    public void redirectWithCode() {
        // A URL under the authorize path is not the redirect, so it loads normally and no outcome
        // is recorded.
        assertFalse(redirect("http://127.0.0.1/authorize/next"));
        assertTrue(outcomes.isEmpty());
        assertTrue(redirect(REDIRECT + "?state=s&code=abc"));
        assertEquals("[code abc]", outcomes.toString());
        // After success the fragment has dismissed itself, so getDialog returns null.
        assertNull(dialog.getDialog());
    }

    @Test
    public void redirectWithoutCodeIsAnError() {
        assertTrue(redirect(REDIRECT + "?error=access_denied"));
        // The error text carries the full redirect URL; the error parameter's value is not
        // reported on its own.
        assertEquals("[error No code param in url: " + REDIRECT + "?error=access_denied]", outcomes.toString());
        assertNull(dialog.getDialog());
    }

    @Test
    public void recreatedFromItsSavedStateAfterTheProcessDied() throws Exception {
        Bundle saved = new Bundle();
        // Saving state from the first controller and passing it to a fresh activity's setup
        // simulates process death; the fragment is then found again by its tag.
        controller.saveInstanceState(saved);
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
        OAuthDialogFragment restored = (OAuthDialogFragment) again.getSupportFragmentManager().findFragmentByTag(OAuthDialogFragment.TAG);
        webView = webViewOf(restored);
        assertEquals("http://127.0.0.1/authorize", shadowOf(webView).getLastLoadedUrl());
        // The restored fragment still recognises the redirect and closes itself.
        assertTrue(redirect(REDIRECT + "?code=abc"));
        assertNull(restored.getDialog());
    }

    @Test
    public void dismissedIsACancel() {
        // Cancelling the Dialog itself must reach the listener as onCancel, with no code or error.
        dialog.getDialog().cancel();
        Idle.forMillis(10);
        assertEquals("[cancel]", outcomes.toString());
    }
}
