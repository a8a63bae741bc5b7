/*
 * Each run walks the tracked tokens and handles them by expiration, then posts itself on the
 * handler again. A profile missing from the store loses its token. An expired token is removed and
 * reported with the profile id in an auth_token_expired broadcast. A token near expiry goes to
 * ProfileApi.refreshToken, whose result comes back through onTokenRefreshed or
 * onTokenRefreshFailed on the service.
 */
package app.service;

import android.content.Intent;
import android.os.Handler;
import android.util.LongSparseArray;
import android.util.Pair;

import com.norvovia.arcanaccess.models.Profile;
import com.norvovia.arcanaccess.services.RefreshTokenService;

import app.api.endpoints.ProfileApi;

import io.objectbox.Box;

import org.joda.time.DateTime;

/**
 * Periodically checks the token expirations of the profiles: expired tokens are dropped and
 * reported by broadcast, tokens expiring within a minute are refreshed.
 */
public class TokenRefreshChecker implements Runnable {

    public final RefreshTokenService service;
    public final Box<Profile> store;
    public final Handler handler;


    public TokenRefreshChecker(RefreshTokenService service, Box<Profile> store, Handler handler) {
        this.service = service;
        this.store = store;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The loop walks a clone, so removeToken calls made inside it leave this copy's size and
        // indices unchanged.
        final LongSparseArray<Pair<DateTime, String>> expirations =
                service.tokenManager.tokens.clone();

        for (int i = 0; i < expirations.size(); i++) {
            final Profile profile = Profile.findById(store, expirations.keyAt(i));
            if (profile == null) {
                service.tokenManager.removeToken(expirations.keyAt(i));
                continue;
            }

            final DateTime expirationDate = expirations.get(profile.id).first;

            if (expirationDate.isBeforeNow()) {
                service.tokenManager.removeToken(profile.id);

                final long profileId = profile.id;
                Intent intent = new Intent("auth_token_expired");
                intent.putExtra("profile_id", profileId);
                service.broadcastManager.sendBroadcast(intent);
            } else if (expirationDate.minusMinutes(1).isBeforeNow()) {
                final long profileId = profile.id;
                ProfileApi.refreshToken(
                        service.tokenManager.getToken(profileId),
                        response -> service.onTokenRefreshed(profileId, response),
                        error -> service.onTokenRefreshFailed(profileId, error)
                );
            }
        }

        // The repost comes after the loop, so the next run starts 30 s after this one finishes.
        handler.postDelayed(this, 30 * 1_000);
    }
    
}
