/*
 * Tests one refresh pass of RefreshTokenService against the fake server from testing.Api. A
 * profile whose stored token is close to expiry should get a new token from that server. A profile
 * whose token has already expired should lose it and be reported in a local "auth_token_expired"
 * broadcast. The test seeds both profiles and their tokens, registers a listener, starts the
 * service, then polls until the first token changes.
 */
package com.norvovia.arcanaccess.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvovia.arcanaccess.application.MyApp;

import com.norvovia.arcanaccess.models.Profile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Api;

@RunWith(RobolectricTestRunner.class)
public class RefreshTokenServiceTest {
    @Test
    public void expiringTokensAreRefreshedAndExpiredOnesDropped() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        Api.start();
        // Api.signedIn gives the signed-in profile's UUID at index 0 and its live token at index
        // 1, so the first profile takes ann[0] as its uuid.
        String[] ann = Api.signedIn(UUID.randomUUID() + "@example.com");
        Profile expiring = new Profile();
        expiring.uuid = UUID.fromString(ann[0]);
        Profile expired = new Profile();
        expired.uuid = UUID.randomUUID();
        Profile.put(app.boxStore.boxFor(Profile.class), expiring);
        Profile.put(app.boxStore.boxFor(Profile.class), expired);
        // Expiry is stored as a DateTime string: 30 seconds ahead marks a token that should be
        // refreshed, and one second behind marks one that has already expired.
        app.saveAuthToken(expiring.id, ann[1], DateTime.now().plusSeconds(30).toString());
        app.saveAuthToken(expired.id, "old", DateTime.now().minusSeconds(1).toString());
        assertEquals(ann[1], app.getAuthToken(expiring.id));

        List<Long> expiredIds = new ArrayList<>();
        // The receiver must be registered before the service starts, or a broadcast sent early
        // would be lost and expiredIds would stay empty.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                expiredIds.add(intent.getLongExtra("profile_id", 0));
            }
        }, new IntentFilter("auth_token_expired"));

        RefreshTokenService.startRefresh(app);
        Robolectric.setupService(RefreshTokenService.class);
        // Polls at most 3000 times with a 5 ms sleep, about 15 seconds in all, and idles the main
        // looper each round so posted work and broadcasts are delivered. The loop ends as soon as
        // the stored token differs from the original.
        for (int i = 0; i < 3000 && ann[1].equals(app.getAuthToken(expiring.id)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotEquals(ann[1], app.getAuthToken(expiring.id));
        // The new token must be a login the fake server knows, and it must belong to the same
        // profile UUID.
        assertEquals(expiring.uuid, Api.server.logins.get(app.getAuthToken(expiring.id)).profileId);
        assertNull(app.getAuthToken(expired.id));
        // Exactly one broadcast is expected, and it must carry the expired profile's id; the
        // default 0 would mean the extra was missing.
        assertEquals(List.of(expired.id), expiredIds);
    }
}
