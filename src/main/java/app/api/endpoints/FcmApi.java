package app.api.endpoints;

import com.android.volley.Response;

import secure.EncryptedJsonRequest;

import java.util.Collections;

/**
 * Helper class for the public API for FCM notifications management.
 */
public class FcmApi extends ApiHeaders {

	/**
	 * Check if FCM device token is still valid.
	 * A successful response is ignored; only errors are reported.
	 * @param fcmToken FCM token to check.
	 * @param errorListener Request error callback.
	 */
	public static void isValidFcmToken(String fcmToken, Response.ErrorListener errorListener) {
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				"https://api.service.example/fcm/isValidToken");
		requestBuilder.headers = headers;
		// This replaces the builder's query map with an immutable single-entry map holding only
		// the token.
		requestBuilder.queryParams = Collections.singletonMap("token", fcmToken);
		// Successful responses are discarded on purpose, so only the error listener reports
		// anything.
		requestBuilder.listener = response -> {};
		requestBuilder.errorListener = errorListener;
		requestBuilder.build().send();
	}

}
