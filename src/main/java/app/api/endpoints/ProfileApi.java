package app.api.endpoints;

import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.exceptions.MyVolleyError;
import com.norvovia.arcanaccess.models.Profile;
import com.google.firebase.iid.FirebaseInstanceId;

import app.model.JsonValidator;
import h.e.a.b.k0.a_2;
import h.e.a.b.k0.t;
import h.e.a.b.l_2;
import h.h.a.c.r.d0;
import h.h.a.c.r.g_2;
import h.h.a.c.r.i_2;
import h.h.b.n.v;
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
	public static void createProfileWithFirebase(Profile profile, l_2 conditions,
			h.a.c.l_2.b<l_2> listener, h.a.c.l_2.a_2 errorListener) {
		// Request to get firebase token and then send create profile request
		((d0) FirebaseInstanceId.h().i()).b(i_2.a,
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
	public static void sendCreateProfileRequest(h.a.c.l_2.a_2 errorListener, Profile profile,
			l_2 conditions, h.a.c.l_2.b<l_2> listener, g_2<v> task) {
		// If the token task failed, the error listener gets its cause and nothing is sent.
		if (!task.l()) {
			errorListener.a(new MyVolleyError(R.string.Profiles_firebaseTokenError, task.h()));
			return;
		}

		t requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.Z("mail", profile.mail);
		requestBody.Z("first_name", profile.firstName);
		requestBody.Z("last_name", profile.lastName);
		// Read only after the success check above, so the task result is present.
		requestBody.Z("firebase_token", task.i().a());

		// Default conditions when none are given
		if (conditions == null)
			conditions = requestBody.Y();

		requestBody.b.put("conditions", conditions);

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
	public static void resetMailWithFirebase(UUID profileId, h.a.c.l_2.b<l_2> listener,
			h.a.c.l_2.a_2 errorListener) {
		// Request to get firebase token and then send reset mail request
		((d0) FirebaseInstanceId.h().i()).b(i_2.a,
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
	public static void sendResetMailRequest(h.a.c.l_2.a_2 errorListener, UUID profileId,
			h.a.c.l_2.b<l_2> listener, g_2<v> task) {
		// If the token task failed, the error listener gets its cause and nothing is sent.
		if (!task.l()) {
			errorListener.a(new MyVolleyError(R.string.Profiles_firebaseTokenError, task.h()));
			return;
		}

		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				"https://api.service.example/v2/profile/reset/method/mail/" + profileId);
		requestBuilder.headers = headers;
		// Replaces the query map with an immutable single-entry map holding only the token.
		requestBuilder.queryParams = Collections.singletonMap("firebase_token", task.i().a());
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
	public static void verifyProfile(UUID profileId, String verifyToken, h.a.c.l_2.b<l_2> listener, h.a.c.l_2.a_2 errorListener) {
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
	public static void sendVerificationMail(UUID profileID, h.a.c.l_2.b<l_2> listener, h.a.c.l_2.a_2 errorListener) {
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
	public static void resetProfile(String loginToken, l_2 conditions,
			h.a.c.l_2.b<l_2> listener, h.a.c.l_2.a_2 errorListener) {
		t requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.Z("token", loginToken);

		// Default conditions when none are given
		if (conditions == null)
			conditions = requestBody.Y();

		requestBody.b.put("conditions", conditions);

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
	public static void getProfile(String loginToken, h.a.c.l_2.b<l_2> listener,
			h.a.c.l_2.a_2 errorListener) {
		t requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.Z("token", loginToken);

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
	public static void refreshToken(String loginToken, h.a.c.l_2.b<l_2> listener, h.a.c.l_2.a_2 errorListener) {
		t requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.Z("token", loginToken);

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
	public static void updateProfile(String loginToken, String firstName, String lastName, h.a.c.l_2.b<l_2> listener, h.a.c.l_2.a_2 errorListener) {
		t requestBody = JsonValidator.objectMapper.createObjectNode();
		requestBody.Z("token", loginToken);
		requestBody.Z("first_name", firstName);
		requestBody.Z("last_name", lastName);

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
	public static void syncProfile(String syncToken, h.a.c.l_2.b<l_2> listener, h.a.c.l_2.a_2 errorListener) {
		EncryptedJsonRequest.RequestBuilder requestBuilder = new EncryptedJsonRequest.RequestBuilder(
				0,
				"https://api.service.example/v2/profile/sync/" + syncToken);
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
	public static void setProfileStatus(a_2 body, h.a.c.l_2.b<l_2> listener,
			h.a.c.l_2.a_2 errorListener) {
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
	public static void authenticateWithFirebase(UUID profileId, l_2 conditions,
			h.a.c.l_2.b<l_2> listener, h.a.c.l_2.a_2 errorListener) {
		// Request to get firebase token and then send authenticate request
		((d0) FirebaseInstanceId.h().i()).b(i_2.a,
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
	public static void sendAuthenticateRequest(h.a.c.l_2.a_2 errorListener, UUID profileId,
			l_2 conditions, h.a.c.l_2.b<l_2> listener, g_2<v> task) {
		// If the token task failed, the error listener gets its cause and nothing is sent.
		if (!task.l()) {
			errorListener.a(new MyVolleyError(R.string.Profiles_firebaseTokenError, task.h()));
			return;
		}

		t requestBody = JsonValidator.objectMapper.createObjectNode();
		// Authentication is by profile id and a Firebase token, not by login token.
		requestBody.Z("profile_id", profileId.toString());
		requestBody.Z("firebase_token", task.i().a());

		// Default conditions when none are given
		if (conditions == null)
			conditions = requestBody.Y();

		requestBody.b.put("conditions", conditions);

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
