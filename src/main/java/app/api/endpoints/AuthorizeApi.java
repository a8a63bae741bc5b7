package app.api.endpoints;

import app.model.JsonValidator;
import h.e.a.b.k0.t;
import h.e.a.b.l_2;
import secure.EncryptedJsonRequest;

import java.util.UUID;

/**
 * Helper class for the public API for mobile application authorization.
 */
public class AuthorizeApi extends ApiHeaders {

	/**
	 * Link a session and website with the mobile app.
	 * @param sessionId The session id.
	 * @param websiteId The website id.
	 * @param listener Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void linkMobileSession(UUID sessionId, UUID websiteId, h.a.c.l_2.b<l_2> listener, h.a.c.l_2.a_2 errorListener) {
		// Method 0 with both ids passed as query parameters; this call sends no body and no login
		// token.
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				"https://api.service.example/v2/authorize/link/mobile");
		requestBuilder.headers = headers;
		// Both ids must be non-null, or the toString calls throw before any request is sent.
		requestBuilder.queryParams.put("session_id", sessionId.toString());
		requestBuilder.queryParams.put("website_id", websiteId.toString());
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.build().send();
	}

	/**
	 * Authorize a session and website with the mobile app.
	 * @param sessionId The session id.
	 * @param websiteId The website id.
	 * @param loginToken The current login token linked to the profile.
	 * @param listener Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void authorizeMobileToken(UUID sessionId, UUID websiteId, String loginToken, h.a.c.l_2.b<l_2> listener, h.a.c.l_2.a_2 errorListener) {
		// Same two ids as the link call, but sent in the body together with the login token.
		t requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.Z("session_id", sessionId.toString());
		requestBody.Z("website_id", websiteId.toString());
		requestBody.Z("token", loginToken);

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				1,
				"https://api.service.example/v2/authorize/mobile/token");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.body = requestBody;
		requestBuilder.build().send();
	}
}
