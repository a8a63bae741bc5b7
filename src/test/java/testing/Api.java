/*
 * Test helpers that connect the app's request stack to the in-process API server and turn the
 * app's asynchronous calls into blocking ones. start has to run before the helpers that read the
 * static server field, and it creates that server only once per JVM. signedIn and onDevice build
 * on call to create real server-side profiles through the app's own endpoint methods. sent and
 * idleUntil let a test inspect what the app sent and wait for its effects by pumping the main
 * looper.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

import app.installation.InstallationId;
import app.model.JsonValidator;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.function.BiConsumer;

import com.google.firebase.iid.ShadowFirebaseInstanceId;

import org.robolectric.RuntimeEnvironment;

import request.RequestQueueHolder;

/** Starts the API server stand-in once, points the app at it and waits for the app's calls. */
public final class Api {
    /**
     * This field is kept across tests in the same JVM, so the server's stored profiles and
     * recorded requests pile up. start never replaces the server once it is set.
     */
    public static ApiServer server;

    public static ApiServer start() throws IOException {
        if (server == null) server = new ApiServer();
        // The property is set on every start, not only the first. Clearing the static queue before
        // initialize gives each start a queue built for the current test's application.
        System.setProperty("arcanaccess.apiUrl", server.url());
        RequestQueueHolder.requestQueue = null;
        RequestQueueHolder.initialize(RuntimeEnvironment.getApplication());
        InstallationId.ensureInstallationId(RuntimeEnvironment.getApplication());
        // Clears any failure that an earlier test left on the Firebase shadow.
        ShadowFirebaseInstanceId.failure = null;
        return server;
    }

    public static JsonNode conditions() throws IOException {
        return JsonValidator.objectMapper.readTree("{\"rsa_certificate\":{\"public_key\":\"key\"}}");
    }

    /** Creates a profile through the app's call and signs it in; returns its id and login token. */
    public static String[] signedIn(String mail) throws IOException {
        com.norvovia.arcanaccess.models.Profile profile = new com.norvovia.arcanaccess.models.Profile();
        profile.mail = mail;
        profile.firstName = "Ann";
        JsonNode conditions = conditions();
        // Each call goes through the app's endpoint method and blocks in call. If the call ends in
        // an error, answer stays null, and the get on the next line throws a NullPointerException.
        JsonNode created = call((l, e) -> app.api.endpoints.ProfileApi.createProfileWithFirebase(profile, conditions, l, e)).answer;
        java.util.UUID id = java.util.UUID.fromString(created.get("profile_id").asText());
        JsonNode login = call((l, e) -> app.api.endpoints.ProfileApi.authenticateWithFirebase(id, conditions, l, e)).answer;
        return new String[]{id.toString(), login.get("token").asText()};
    }

    /**
     * A profile on the server (first name Ann, last name Lee, a Facebook condition) and on the
     * device, with its token, as after signing in.
     */
    public static com.norvovia.arcanaccess.models.Profile onDevice(boolean verified) throws IOException {
        com.norvovia.arcanaccess.application.MyApp app = (com.norvovia.arcanaccess.application.MyApp) RuntimeEnvironment.getApplication();
        String[] ann = signedIn(java.util.UUID.randomUUID() + "@example.com");
        com.norvovia.arcanaccess.models.Profile profile = new com.norvovia.arcanaccess.models.Profile();
        profile.uuid = java.util.UUID.fromString(ann[0]);
        // Edits the server's stored profile directly, with no request: it sets a last name and
        // adds an empty facebook_account object to the profile's conditions.
        server.profiles.get(profile.uuid).put("last_name", "Lee").with("conditions").putObject("facebook_account");
        profile.mail = server.profiles.get(profile.uuid).get("mail").asText();
        profile.verified = verified;
        // The device copy lists only this condition, matching the entry just added on the server.
        profile.conditionsList = java.util.EnumSet.of(h.b.a.d.ConditionType.FACEBOOK_ACCOUNT);
        com.norvovia.arcanaccess.models.Profile.put(app.boxStore.boxFor(com.norvovia.arcanaccess.models.Profile.class), profile);
        // Stores the sign-in token for profile.id with an expiry one hour ahead of the current
        // clock, written as a Joda-Time ISO string.
        app.saveAuthToken(profile.id, ann[1], org.joda.time.DateTime.now().plusHours(1).toString());
        return profile;
    }

    /** The body of the last request the server got for a path. */
    public static JsonNode sent(String path) throws IOException {
        // Scans newest first, so the last matching request wins. The server records the path
        // without its query, so the path given here must have no query part either.
        for (int i = server.requests.size() - 1; i >= 0; i--) {
            String request = server.requests.get(i);
            if (request.split(" ")[1].equals(path)) {
                // Each entry is "METHOD path body". For example, in POST /v2/profile/me
                // {"token":"t"} the second space comes just before the brace, and everything after
                // that space is parsed as JSON.
                return JsonValidator.objectMapper.readTree(request.substring(request.indexOf(' ', request.indexOf(' ') + 1) + 1));
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /** The answer or error that a call hands to its listeners. */
    public static final class Result {
        public JsonNode answer;
        public VolleyError error;

        public String message() {
            // Only meaningful when error is set; if the call produced an answer instead, error is
            // null and this throws a NullPointerException.
            return error.getMessage();
        }
    }

    /** Runs the main looper until the condition holds, or fails after 15 seconds. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        // Checks the condition, then idles the main looper and sleeps 5 ms each round, so
        // callbacks posted to the looper can make it true. The condition is always tested at least
        // once before the deadline applies.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static Result call(BiConsumer<Response.Listener<JsonNode>, Response.ErrorListener> request) {
        Result result = new Result();
        // The listeners only record into result. A response posted to the main looper reaches them
        // only when that looper is idled, which is why the loop below idles it.
        request.accept(answer -> result.answer = answer, error -> result.error = error);
        long end = System.currentTimeMillis() + 15000;
        while (result.answer == null && result.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Unlike idleUntil, the loop itself stops quietly at the deadline, and the failure is
        // raised here after one last check.
        if (result.answer == null && result.error == null) throw new AssertionError("no answer");
        return result;
    }
}
