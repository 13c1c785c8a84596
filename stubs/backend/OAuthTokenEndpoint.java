// Stand-in for the OAuth 2 service that com.solberen.oauth talks to: its authorization page and its
// token endpoint, for one registered client (CLIENT_ID, CLIENT_SECRET).
// - GET /authorize?client_id=..&redirect_uri=..: the page the user allows access on; its "Allow" link
//   is the redirect URL carrying a new authorization code (issueCode() hands one out directly).
// - POST /token (grant_type=authorization_code, code, client_id, client_secret): answers JSON
//   {access_token, token_type, expires_in, refresh_token}; POST /token/form answers form-encoded
//   access_token=...&expires=... instead. Each code is exchanged once; an unknown code or a wrong client
//   is refused with an OAuth error answer {error, error_description} (status 500, as StubServer
//   answers every refusal), except an unknown code at /token/form, which is answered with status 200
//   and a form body error=...&error_description=..., as form-encoded token servers do. Callers start
//   it on port 0 and point OAuthConfig at its address.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OAuthTokenEndpoint extends StubServer {
    public static final String CLIENT_ID = "demo-client";
    public static final String CLIENT_SECRET = "demo-secret";
    public static final int EXPIRES_IN = 3600;

    private final Set<String> codes = ConcurrentHashMap.newKeySet();

    /** Issues an authorization code for the client, as the authorization page does when the user allows. */
    public String issueCode() {
        String code = "code-" + UUID.randomUUID().toString().substring(0, 8);
        codes.add(code);
        return code;
    }

    @Override
    protected String contentType(String path) {
        if (path.equals("/authorize")) {
            return "text/html;charset=utf-8";
        }
        return path.equals("/token/form") ? "application/x-www-form-urlencoded" : super.contentType(path);
    }

    @Override
    protected String answer(String path, Map<String, String> form, String body) throws Exception {
        if (path.equals("/authorize")) {
            String redirect = form.get("redirect_uri");
            if (!CLIENT_ID.equals(form.get("client_id")) || redirect == null) {
                throw new Refused("invalid_request", "unknown client_id or no redirect_uri");
            }
            String link = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + issueCode();
            return "<html><head><title>Allow access</title></head><body><a href=\"" + link + "\">Allow</a></body></html>";
        }
        if (!path.equals("/token") && !path.equals("/token/form")) {
            throw new Refused("invalid_request", "no such path: " + path);
        }
        if (!"authorization_code".equals(form.get("grant_type"))) {
            throw new Refused("unsupported_grant_type", "grant_type must be authorization_code");
        }
        if (!CLIENT_ID.equals(form.get("client_id")) || !CLIENT_SECRET.equals(form.get("client_secret"))) {
            throw new Refused("invalid_client", "unknown client or wrong secret");
        }
        if (form.get("code") == null || !codes.remove(form.get("code"))) {
            if (path.equals("/token/form")) {
                return "error=invalid_grant&error_description=unknown+or+used+code";
            }
            throw new Refused("invalid_grant", "unknown or used code: " + form.get("code"));
        }
        String token = "at-" + UUID.randomUUID().toString().substring(0, 12);
        if (path.equals("/token/form")) {
            return "access_token=" + token + "&expires=" + EXPIRES_IN;
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("access_token", token);
        answer.put("token_type", "Bearer");
        answer.put("expires_in", EXPIRES_IN);
        answer.put("refresh_token", "rt-" + token.substring(3));
        return GSON.toJson(answer);
    }

    /** A refusal: StubServer answers it with its text, here an OAuth error body. */
    private static class Refused extends Exception {
        private final String error;

        Refused(String error, String description) {
            super(description);
            this.error = error;
        }

        @Override
        public String toString() {
            Map<String, String> body = new LinkedHashMap<String, String>();
            body.put("error", error);
            body.put("error_description", getMessage());
            return GSON.toJson(body);
        }
    }

    public static void main(String[] args) throws Exception {
        serve(new OAuthTokenEndpoint(), args, "http://127.0.0.1:0");
    }
}
