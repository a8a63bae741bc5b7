package app.api.endpoints;

import com.android.volley.Response;

import com.fasterxml.jackson.databind.JsonNode;
import secure.EncryptedJsonRequest;

import java.util.UUID;

/**
 * Helper class for the public API for fido2.
 */
public class Fido2Api
		extends ApiHeaders {

	/**
	 * Get credential authentication data from the public API.
	 * @param listener Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void getFido2AuthenticationData(Response.Listener<JsonNode> listener,
			Response.ErrorListener errorListener) {
		// No login token is sent; only the shared headers identify the device.
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				"https://api.service.example/v2/fido2/get/data/authentication");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.build().send();
	}

	/**
	 * Get credential registration data from the public API.
	 * @param listener Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void getFido2RegistrationData(Response.Listener<JsonNode> listener,
			Response.ErrorListener errorListener) {
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				"https://api.service.example/v2/fido2/get/data/registration");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.build().send();
	}

	/**
	 * Get fido2 key handle from the public API.
	 * @param profileId The profile linked to the fido2 key handle.
	 * @param listener Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void getFido2KeyHandle(UUID profileId, Response.Listener<JsonNode> listener,
			Response.ErrorListener errorListener) {
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				"https://api.service.example/v2/fido2/get/keyhandle/" + profileId);
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.build().send();
	}


}
