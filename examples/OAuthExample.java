/*
 * Runs the OAuth library's authorize flow in a FragmentActivity against an OAuthTokenEndpoint on a
 * local port. The OAuthCallback stores the authorization URL and shows the shared
 * OAuthDialogFragment. The test body then waits for the dialog and gives its web view a page load.
 * Next it feeds the web view the redirect link read from the endpoint's authorization page, and
 * the dialog's listener passes the code back to the library. Any end callback sets done, which the
 * test waits on before stopping the endpoint.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import backend.OAuthTokenEndpoint;

import com.google.api.client.auth.oauth2.Credential;
import com.solberen.oauth.AuthorizationCodeCallback;
import com.solberen.oauth.OAuth;
import com.solberen.oauth.OAuthCallback;
import com.solberen.oauth.OAuthConfig;
import com.solberen.oauth.Task;
import com.solberen.oauth.android.OAuthDialogFragment;
import com.solberen.oauth.android.OAuthTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.Idle;

/**
 * Plays the OAuth library's caller in an activity: its OAuthCallback shows OAuthDialogFragment on the
 * authorization URL and runs the token request through OAuthTask; the dialog catches the code from the
 * redirect, the stand-in token endpoint exchanges it, and the credential is printed.
 * Run: mvn -q test -Dtest=OAuthExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OAuthExample {
    /**
     * Created once so the OAuthCallback can show it and the test body can reach its web view
     * afterwards.
     */
    private final OAuthDialogFragment dialog = new OAuthDialogFragment();
    /**
     * Captured in getAuthCode; allowLink later fetches this page to find the redirect.
     */
    private String authorizationUrl;
    /**
     * Set by the credential callback and by each error or cancel path, so the final wait ends on
     * failure as well as success.
     */
    private boolean done;

    @Test
    public void authorizeThroughTheDialog() throws Exception {
        OAuthTokenEndpoint endpoint = new OAuthTokenEndpoint();
        // start(0) returns the port it bound, which builds the base URL for the authorize and
        // token addresses.
        String site = "http://127.0.0.1:" + endpoint.start(0);
        final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        OAuthConfig config = new OAuthConfig(site + "/authorize", site + "/token", OAuthTokenEndpoint.CLIENT_ID,
                OAuthTokenEndpoint.CLIENT_SECRET, "http://127.0.0.1/oauth-callback", "profile");

        new OAuth(config).authorize("player-1", new OAuthCallback() {
            @Override
            public void getAuthCode(String url, String redirectUrl, String authCodeParameterName,
                    final AuthorizationCodeCallback callback) {
                authorizationUrl = url;
                dialog.setArguments(url, redirectUrl, authCodeParameterName, new OAuthDialogFragment.Listener() {
                    public void onSuccess(String authCode) {
                        System.out.println("dialog caught the code " + authCode);
                        // Passing the code back lets the library continue with the token request,
                        // which reaches execute() below.
                        callback.setAuthorizationCode(authCode);
                    }

                    public void onError(Exception error) {
                        System.out.println("dialog error: " + error);
                        done = true;
                    }

                    public void onCancel() {
                        System.out.println("dialog cancelled");
                        done = true;
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), OAuthDialogFragment.TAG);
            }

            @Override
            public void execute(Task task) {
                new OAuthTask(task).execute();
            }

            @Override
            public void onSuccess(Credential credential) {
                System.out.println("credential: access token " + credential.getAccessToken() + ", refresh token "
                        + credential.getRefreshToken() + ", expires in " + credential.getExpiresInSeconds() + " s");
                done = true;
            }

            @Override
            public void onError(Exception e) {
                System.out.println("error: " + e);
                done = true;
            }
        });
        // The dialog appears only once the fragment transaction has run, so the test waits until
        // it is showing.
        Idle.until(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());

        // No web page loads under Robolectric: the dialog's web view is told the page loaded, and the
        // user's "Allow" on the stand-in's authorization page becomes the redirect the web view sees.
        WebView webView = webViewOf(dialog);
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        System.out.println("dialog shows " + shadowOf(webView).getLastLoadedUrl());
        String redirect = allowLink(authorizationUrl);
        System.out.println("user allows, redirect to " + redirect);
        // Handing the redirect to the dialog's WebViewClient plays the navigation a browser would
        // make after the user allows.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        Idle.until(() -> done);
        endpoint.stop();
    }

    /**
     * The web view is a private field of OAuthDialogFragment, so it is read by reflection under
     * the name webView.
     */
    private static WebView webViewOf(OAuthDialogFragment dialog) throws Exception {
        Field field = OAuthDialogFragment.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(dialog);
    }

    /**
     * Fetches the authorization page over HTTP and returns the first href on it; if the page has
     * none, the page URL itself comes back.
     */
    private static String allowLink(String pageUrl) throws Exception {
        InputStream in = new URL(pageUrl).openStream();
        String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        return link.find() ? link.group(1) : pageUrl;
    }
}
