package app.api.endpoints;

import h.e.a.b.l_2;
import secure.EncryptedJsonRequest;

public class AppVersionApi
		extends ApiHeaders {

	/**
	 * Get the minimal app version supported by the API.
	 * @param listener Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void getMinimalAppVersion(h.a.c.l_2.b<l_2> listener,
			h.a.c.l_2.a_2 errorListener) {
		// No shared headers are attached, and the response is read unencrypted.
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				"https://api.service.example/mobile/app/version/minimal");
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.encryptedResponse = false;
		requestBuilder.build().send();
	}

	/**
	 * Fetches any URL given by the caller with method 0, no shared headers and an unencrypted
	 * response.
	 */
	public static void fetchFromUrl(String url, h.a.c.l_2.b<l_2> listener,
			h.a.c.l_2.a_2 errorListener) {
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				url);
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.encryptedResponse = false;
		requestBuilder.build().send();
	}

}
