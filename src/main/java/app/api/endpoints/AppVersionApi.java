/*
 * Sends requests with method code 0, no body and an unencrypted response: one to a fixed version
 * address, one to any caller-given URL.
 */
package app.api.endpoints;

import com.android.volley.Response;

import com.fasterxml.jackson.databind.JsonNode;
import secure.EncryptedJsonRequest;

public class AppVersionApi
		extends ApiHeaders {

	/**
	 * Get the minimal app version supported by the API.
	 * @param listener Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void getMinimalAppVersion(Response.Listener<JsonNode> listener,
			Response.ErrorListener errorListener) {
		// No headers are assigned here, yet calling this still initialises ApiHeaders, so
		// InstallationId must already be set.
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				"https://api.service.example/mobile/app/version/minimal");
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.encryptedResponse = false;
		requestBuilder.build().send();
	}

	/**
	 * Sends to the URL exactly as given, with the same settings as the method above.
	 */
	public static void fetchFromUrl(String url, Response.Listener<JsonNode> listener,
			Response.ErrorListener errorListener) {
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				url);
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.encryptedResponse = false;
		requestBuilder.build().send();
	}

}
