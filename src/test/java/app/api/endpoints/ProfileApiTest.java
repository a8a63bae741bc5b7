/*
 * Walks a profile through its server calls: creation by signedIn, then read, verification mail,
 * mail reset, verification, update, sync, token refresh, reset and status. The second test makes
 * the Firebase instance-id lookup fail and checks that the failure is reported without contacting
 * the server.
 */
package app.api.endpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import apiserver.ApiServer;

import app.model.JsonValidator;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.exceptions.MyVolleyError;
import com.norvovia.arcanaccess.models.Profile;

import java.io.IOException;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Api;
import com.google.firebase.iid.ShadowFirebaseInstanceId;

@RunWith(RobolectricTestRunner.class)
public class ProfileApiTest {
    private ApiServer server;

    @Before
    public void start() throws IOException {
        server = Api.start();
    }

    @Test
    public void profileCalls() throws Exception {
        String[] ann = Api.signedIn("ann@example.com");
        UUID id = UUID.fromString(ann[0]);
        // The create request carries the Firebase instance-id token obtained during sign-up.
        assertEquals("instance-id-token", Api.sent("/v2/profile/create").get("firebase_token").asText());

        assertEquals("ann@example.com", Api.call((l, e) -> ProfileApi.getProfile(ann[1], l, e)).answer.get("mail").asText());
        Api.call((l, e) -> ProfileApi.sendVerificationMail(id, l, e));
        Api.call((l, e) -> ProfileApi.resetMailWithFirebase(id, l, e));
        assertTrue(server.sentMails.contains("reset " + id));
        // The token the server stored for the profile is the only one that verifies it. Any other
        // string is refused with code 21.
        String verifyToken = server.profiles.get(id).get("verify_token").asText();
        assertEquals("Wrong verification token\nCode : 21", Api.call((l, e) -> ProfileApi.verifyProfile(id, "bad", l, e)).message());
        Api.call((l, e) -> ProfileApi.verifyProfile(id, verifyToken, l, e));
        assertTrue(server.profiles.get(id).get("verified").asBoolean());

        JsonNode updated = Api.call((l, e) -> ProfileApi.updateProfile(ann[1], "Anna", "Lee", l, e)).answer;
        assertEquals("Anna", updated.get("first_name").asText());
        assertEquals("Lee", Api.call((l, e) -> ProfileApi.syncProfile(ann[1], l, e)).answer.get("last_name").asText());

        // Refreshing replaces the token, so the old one is answered with "Unknown token", code 10.
        String refreshed = Api.call((l, e) -> ProfileApi.refreshToken(ann[1], l, e)).answer.get("token").asText();
        assertEquals("Unknown token\nCode : 10", Api.call((l, e) -> ProfileApi.getProfile(ann[1], l, e)).message());
        // A reset with the new token returns a validity date and empties the profile's conditions
        // on the server.
        JsonNode reset = Api.call((l, e) -> ProfileApi.resetProfile(refreshed, null, l, e)).answer;
        assertTrue(reset.has("valid_until"));
        assertEquals(0, server.profiles.get(id).get("conditions").size());

        // Statuses are sent as an array of objects, each with a profile_id and a status.
        ArrayNode statuses = JsonValidator.objectMapper.createArrayNode();
        statuses.addObject().put("profile_id", id.toString()).put("status", "active");
        Api.call((l, e) -> ProfileApi.setProfileStatus(statuses, l, e));
        assertEquals("active", server.statuses.get(id.toString()).get("status").asText());
    }

    @Test
    public void aMissingInstanceIdTokenIsReportedAndNothingIsSent() {
        // With the instance-id lookup set to fail, authentication stops before any request.
        ShadowFirebaseInstanceId.failure = new IOException("no token");
        int before = server.requests.size();
        Api.Result result = Api.call((l, e) -> ProfileApi.authenticateWithFirebase(UUID.randomUUID(), null, l, e));
        // The error is a MyVolleyError carrying a string resource id rather than server text, and
        // there is no answer.
        assertEquals(R.string.Profiles_firebaseTokenError, (int) ((MyVolleyError) result.error).messageResId);
        assertNull(result.answer);
        assertEquals(before, server.requests.size());
    }
}
