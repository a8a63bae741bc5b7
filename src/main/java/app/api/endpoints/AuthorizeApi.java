package app.api.endpoints;

import com.android.volley.Response;

import app.model.JsonValidator;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.JsonNode;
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
	public static void linkMobileSession(UUID sessionId, UUID websiteId, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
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
	public static void authorizeMobileToken(UUID sessionId, UUID websiteId, String loginToken, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		// Same two ids as the link call, but sent in the body together with the login token.
		ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.put("session_id", sessionId.toString());
		requestBody.put("website_id", websiteId.toString());
		requestBody.put("token", loginToken);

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
