package app.api.endpoints;

import android.net.Uri;

import com.android.volley.Response;

import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.exceptions.MyVolleyError;
import com.norvovia.arcanaccess.models.Profile;
import com.google.firebase.iid.FirebaseInstanceId;

import app.model.JsonValidator;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.InstanceIdResult;
import secure.EncryptedJsonRequest;

import java.util.Collections;
import java.util.UUID;

/**
 * Helper class for the public API for profile management.
 */
public class ProfileApi extends ApiHeaders {

	/**
	 * The instance-id task finishes later, so the request is sent from its callback and this
	 * method returns before any request goes out.
	 */
	public static void createProfileWithFirebase(Profile profile, JsonNode conditions,
			Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		// Request to get firebase token and then send create profile request
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(TaskExecutors.MAIN_THREAD,
				task -> ProfileApi.sendCreateProfileRequest(errorListener, profile, conditions, listener, task));
	}

	/**
	 * Create a new profile with the public API.
	 *
	 * @param errorListener Request error callback.
	 * @param profile       The profile to create.
	 * @param conditions    Context of profile creation consent giving.
	 * @param listener      Response callback.
	 * @param task          Firebase instance id task.
	 */
	public static void sendCreateProfileRequest(Response.ErrorListener errorListener, Profile profile,
			JsonNode conditions, Response.Listener<JsonNode> listener, Task<InstanceIdResult> task) {
		// If the token task failed, the error listener gets its cause and nothing is sent.
		if (!task.isSuccessful()) {
			errorListener.onErrorResponse(new MyVolleyError(R.string.Profiles_firebaseTokenError, task.getException()));
			return;
		}

		ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.put("mail", profile.mail);
		requestBody.put("first_name", profile.firstName);
		requestBody.put("last_name", profile.lastName);
		// Read only after the success check above, so the task result is present.
		requestBody.put("firebase_token", task.getResult().getToken());

		// Default conditions when none are given
		if (conditions == null)
			conditions = requestBody.objectNode();

		requestBody.set("conditions", conditions);

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				2,
				"https://api.service.example/v2/profile/create");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.body = requestBody;
		requestBuilder.build().send();
	}

	/**
	 * The request is sent from the Firebase task callback, after the instance-id lookup finishes.
	 */
	public static void resetMailWithFirebase(UUID profileId, Response.Listener<JsonNode> listener,
			Response.ErrorListener errorListener) {
		// Request to get firebase token and then send reset mail request
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(TaskExecutors.MAIN_THREAD,
				task -> ProfileApi.sendResetMailRequest(errorListener, profileId, listener, task));
	}

	/**
	 * Request a mail with a mail reset code from the public API.
	 *
	 * @param errorListener Request error callback.
	 * @param profileId     UUID of the profile to send the reset code to.
	 * @param listener      Response callback.
	 * @param task          Firebase instance id task.
	 */
	public static void sendResetMailRequest(Response.ErrorListener errorListener, UUID profileId,
			Response.Listener<JsonNode> listener, Task<InstanceIdResult> task) {
		// If the token task failed, the error listener gets its cause and nothing is sent.
		if (!task.isSuccessful()) {
			errorListener.onErrorResponse(new MyVolleyError(R.string.Profiles_firebaseTokenError, task.getException()));
			return;
		}

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				"https://api.service.example/v2/profile/reset/method/mail/" + profileId);
		requestBuilder.headers = headers;
		// Replaces the query map with an immutable single-entry map holding only the token.
		requestBuilder.queryParams = Collections.singletonMap("firebase_token", task.getResult().getToken());
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.build().send();
	}

	/**
	 * Check if a verification token for an associated profile is valid.
	 *
	 * @param profileId     Profile identifier.
	 * @param verifyToken   Token used to verify the account.
	 * @param listener      Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void verifyProfile(UUID profileId, String verifyToken, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				"https://api.service.example/v2/profile/verify/" + profileId);
		requestBuilder.headers = headers;
		// The profile id goes in the path and the verification token in the query string.
		requestBuilder.queryParams = Collections.singletonMap("token", verifyToken);
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.build().send();
	}

	/**
	 * Request a verification mail for the profile.
	 *
	 * @param profileID     Profile identifier.
	 * @param listener      Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void sendVerificationMail(UUID profileID, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				"https://api.service.example/v2/profile/sendVerificationMail/" + profileID);
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.build().send();
	}


	/**
	 * Request the profile to be reset.
	 *
	 * @param loginToken    Valid login token from the current profile.
	 * @param conditions    Consent conditions, or null for the default ones.
	 * @param listener      Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void resetProfile(String loginToken, JsonNode conditions,
			Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.put("token", loginToken);

		// Default conditions when none are given
		if (conditions == null)
			conditions = requestBody.objectNode();

		requestBody.set("conditions", conditions);

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				1,
				"https://api.service.example/v2/profile/reset");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.body = requestBody;
		requestBuilder.build().send();

	}

	/**
	 * Get the current profile identified with its login token.
	 *
	 * @param loginToken    Valid login token from current profile.
	 * @param listener      Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void getProfile(String loginToken, Response.Listener<JsonNode> listener,
			Response.ErrorListener errorListener) {
		ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.put("token", loginToken);

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				1,
				"https://api.service.example/v2/profile/me");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.body = requestBody;
		requestBuilder.build().send();
	}

	/**
	 * Request a refreshed login token from the server.
	 *
	 * @param loginToken    Valid login token from current profile.
	 * @param listener      Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void refreshToken(String loginToken, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.put("token", loginToken);

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				1,
				"https://api.service.example/v2/profile/token/refresh");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.body = requestBody;
		requestBuilder.build().send();
	}

	/**
	 * Update a profile with the public API.
	 *
	 * @param loginToken    Valid login token from current profile.
	 * @param firstName     New first name of the profile.
	 * @param lastName      New last name of the profile.
	 * @param listener      Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void updateProfile(String loginToken, String firstName, String lastName, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.put("token", loginToken);
		requestBody.put("first_name", firstName);
		requestBody.put("last_name", lastName);

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				1,
				"https://api.service.example/v2/profile/update");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.body = requestBody;
		requestBuilder.build().send();
	}

	/**
	 * Synchronize a profile with the public API.
	 *
	 * @param syncToken     Synchronization token.
	 * @param listener      Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void syncProfile(String syncToken, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				"https://api.service.example/v2/profile/sync/" + Uri.encode(syncToken));
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.build().send();
	}

	/**
	 * Send a profile status update.
	 *
	 * @param body          Request body.
	 * @param listener      Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void setProfileStatus(ArrayNode body, Response.Listener<JsonNode> listener,
			Response.ErrorListener errorListener) {
		// The caller builds the whole body, unlike the other calls that add the token here.
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				1,
				"https://api.service.example/v2/profile/status");
		requestBuilder.headers = headers;
		requestBuilder.body = body;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.build().send();

	}

	/**
	 * Authenticate a profile.
	 *
	 * @param profileId     Identifier of the profile.
	 * @param conditions    Consent conditions, or null for the default ones.
	 * @param listener      Response callback.
	 * @param errorListener Request error callback.
	 */
	public static void authenticateWithFirebase(UUID profileId, JsonNode conditions,
			Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
		// Request to get firebase token and then send authenticate request
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(TaskExecutors.MAIN_THREAD,
				task -> ProfileApi.sendAuthenticateRequest(errorListener, profileId, conditions, listener, task));
	}

	/**
	 * Authenticate a profile.
	 *
	 * @param errorListener Request error callback.
	 * @param profileId     Identifier of the profile.
	 * @param conditions    Consent conditions, or null for the default ones.
	 * @param listener      Response callback.
	 * @param task          Firebase instance id task.
	 */
	public static void sendAuthenticateRequest(Response.ErrorListener errorListener, UUID profileId,
			JsonNode conditions, Response.Listener<JsonNode> listener, Task<InstanceIdResult> task) {
		// If the token task failed, the error listener gets its cause and nothing is sent.
		if (!task.isSuccessful()) {
			errorListener.onErrorResponse(new MyVolleyError(R.string.Profiles_firebaseTokenError, task.getException()));
			return;
		}

		ObjectNode requestBody = JsonValidator.objectMapper.createObjectNode();
		// Authentication is by profile id and a Firebase token, not by login token.
		requestBody.put("profile_id", profileId.toString());
		requestBody.put("firebase_token", task.getResult().getToken());

		// Default conditions when none are given
		if (conditions == null)
			conditions = requestBody.objectNode();

		requestBody.set("conditions", conditions);

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				1,
				"https://api.service.example/v2/profile/authenticate");
		requestBuilder.headers = headers;
		requestBuilder.listener = listener;
		requestBuilder.errorListener = errorListener;
		requestBuilder.body = requestBody;
		requestBuilder.build().send();
	}
}
