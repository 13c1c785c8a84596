/*
 * Runs an OAuth 2 authorization-code flow built from an OAuthConfig and keyed by user id. If a
 * credential is already stored for that id, authorize returns it through the callback; otherwise
 * it builds the authorization URL and asks the callback for a code. The code is wrapped in a
 * GetToken task and passed to the callback's execute. There, run exchanges the code and stores the
 * credential, and doPostExecute, which must follow run, reports the outcome.
 */
package com.solberen.oauth;

import com.google.api.client.auth.oauth2.AuthorizationCodeFlow;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.store.MemoryDataStoreFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages the OAuth authorization process for a service configured by an {@link OAuthConfig}.
 */
public class OAuth {
	/**
	 * These are shared by all instances; the credential store is not, because each constructor
	 * builds its own in-memory one.
	 */
	private static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
	private static final JsonFactory JSON_FACTORY = new JacksonFactory();
	
	private OAuthConfig config;
	
	private AuthorizationCodeFlow flow;	
	
	public OAuth(OAuthConfig config) throws IOException {		
		this.config = config;
		
		// The client id and secret go as request parameters, and the access token is sent as a
		// bearer Authorization header.
		flow = new AuthorizationCodeFlow.Builder(BearerToken.authorizationHeaderAccessMethod(),
				HTTP_TRANSPORT, JSON_FACTORY, new GenericUrl(config.getTokenUrl()),
				new ClientParametersAuthentication(config.getClientId(), config.getClientSecret()),
				config.getClientId(), config.getAuthorizationUrl()) 
				.setScopes(config.getScopes())
				// Keeps the credentials the flow creates, so loadCredential finds them on the next authorize.
				.setDataStoreFactory(new MemoryDataStoreFactory())
				.build();
	}
	
	private void authorize(String userId) {
		authorize(userId, new DefaultOAuthCallback());
	}
	
	/**
	 * Authorizes an app for a service.
	 *
	 * @param userId
	 * @param callback
	 */
	public void authorize(final String userId, final OAuthCallback callback) {
		// A null callback goes through the private overload, which calls this method again with a
		// new DefaultOAuthCallback.
		if (callback == null) {
			authorize(userId);
		}
		else {
			try
			{
				Credential credential = flow.loadCredential(userId);
				// Credential already exists
				if (credential != null) {
					callback.onSuccess(credential);
				}
				else {
					// Credential does not exist
					callback.getAuthCode(
						flow.newAuthorizationUrl()
							.setClientId(config.getClientId())
							.setRedirectUri(config.getRedirectUrl())
							.setResponseTypes(Arrays.asList(config.getResponseType()))
							.build(), 
						config.getRedirectUrl(),
						config.getAuthCodeParameterName(),
						new AuthorizationCodeCallback() {
							@Override
							public void setAuthorizationCode(String authorizationCode) {
								// The exchange waits for setAuthorizationCode and runs wherever
								// the callback's execute chooses to run it.
								callback.execute(new GetToken(config, flow, callback, userId, authorizationCode));
							}
					});
				}
			} catch (IOException e) {
				// Token exchange failures never reach this catch; GetToken records them and
				// reports them from doPostExecute.
				callback.onError(e);
			}
		}
	}
	
	/**
	 * Gets the token using the authorization code.
	 *
	 */
	private class GetToken implements Task {
		
		private Credential credential;
		
		private Exception error;
		
		private OAuthConfig config;
		
		private AuthorizationCodeFlow flow;
		
		private OAuthCallback callback;
		
		private String userId;
		
		private String authorizationCode;
		
		public GetToken(OAuthConfig config, AuthorizationCodeFlow flow, 
				OAuthCallback callback, String userId, String authorizationCode) {
			this.config = config;
			this.flow = flow;
			this.callback = callback;
			this.userId = userId;
			this.authorizationCode = authorizationCode;
		}
		
		/* (non-Javadoc)
		 * @see com.solberen.oauth.Task#doPostExecute()
		 */
		@Override
		public void doPostExecute() {
		    // error is checked first, so it is reported even if a credential was also set; with no
		    // callback, an error is only printed.
		    if (callback != null) {
				if(error != null) {
					callback.onError(error);
				}
				else if (credential != null) {
					callback.onSuccess(credential);
				}
				else {
					callback.onError(new Exception("Couldn't retrieve auth token."));
				}
			}
		    else if(error != null) {
                error.printStackTrace();
            }
		} 
		
		@Override
		public void doPreExecute() {
			// Not needed for this task.
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			try {
				// For a FacebookOAuthConfig, the received code is used directly as both access and
				// refresh token, and no token request is sent.
				if (config instanceof FacebookOAuthConfig) {
					TokenResponse tokenResponse = new TokenResponse();
					tokenResponse.setAccessToken(authorizationCode);
					tokenResponse.setRefreshToken(authorizationCode);
					credential = flow.createAndStoreCredential(tokenResponse, userId);
				}
				else if (config.isUnparsed()) {
				    // executeUnparsed yields the raw body, which is parsed by hand below rather
				    // than as JSON.
				    String response = flow.newTokenRequest(authorizationCode)
				            .setRedirectUri(config.getRedirectUrl())
				            .setScopes(config.getScopes())
				            .executeUnparsed()
				            .parseAsString();
				    
				    try {
				        // Response is form-encoded: key1=value1&key2=value2
				        Map<String, String> params = new HashMap<String,String>();
                        String [] pair, pairs = response.split("&");
                        for(String param : pairs) {
                            // Example: "access_token=abc&expires=3600&foo" gives
                            // {access_token=abc, expires=3600}. "foo" has no "=" and is skipped,
                            // values are not URL-decoded, and "a=b=c" keeps only b.
                            pair = param.split("=");
                            if(pair.length > 1) params.put(pair[0], pair[1]);
                        }
                        
                        TokenResponse tokenResponse = new TokenResponse();
                        // An answer without access_token, such as error=...&error_description=...,
                        // is reported as an error.
                        if(params.containsKey("access_token")) {
                            tokenResponse.setAccessToken(params.get("access_token"));
                            tokenResponse.setRefreshToken(params.get("access_token"));
                            
                            if(params.containsKey("expires")) {
                                // expires is taken as seconds; a non-numeric value throws
                                // NumberFormatException, which the catch below stores as error.
                                tokenResponse.setExpiresInSeconds(Long.parseLong(params.get("expires")));
                            }
                        }
                        else {
                            throw new IOException("No access_token in token response: " + response);
                        }
                        
                        credential = flow.createAndStoreCredential(tokenResponse, userId);
                    }
                    catch (Exception e) {
                        // Catches any exception, not only IOException, so parse and store failures
                        // also reach doPostExecute.
                        error = e;
                    }
				}
				else {    			
	    			// The library posts the code and parses a JSON token reply; an error reply
	    			// raises an IOException, which is caught below.
	    			TokenResponse tokenResponse = flow.newTokenRequest(authorizationCode)
	    					.setRedirectUri(config.getRedirectUrl()).setScopes(config.getScopes()).execute();
	    			credential = flow.createAndStoreCredential(tokenResponse, userId);
				}
			} catch (IOException e) {
				error = e;
			}		
		}
	}
}
