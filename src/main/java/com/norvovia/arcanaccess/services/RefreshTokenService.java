/*
 * Runs TokenRefreshChecker on a main-thread Handler for as long as the service lives, against the
 * profile box of MyApp's store. The checker's results come back through onTokenRefreshed and
 * onTokenRefreshFailed. Those write into the TokenManager that MyApp owns, so MyApp.getAuthToken
 * sees every refresh or removal. The service is started, never bound.
 */
package com.norvovia.arcanaccess.services;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.LongSparseArray;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvovia.arcanaccess.application.MyApp;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.models.Profile;

import app.dialog.Dialogs;
import app.service.TokenRefreshChecker;

import org.joda.time.DateTime;

/**
 * Keeps the profiles' auth tokens fresh while it runs: TokenRefreshChecker refreshes a token
 * that expires within a minute and drops an expired one.
 */
public class RefreshTokenService extends Service {
    public TokenManager tokenManager;
    public LocalBroadcastManager broadcastManager;
    public Handler handler;
    public TokenRefreshChecker checker;

    /** The auth tokens of the profiles, by profile id, with their expiry. */
    public static class TokenManager {
        /**
         * Each pair holds the parsed expiry first and the token second; a second save for the same
         * profile replaces the first.
         */
        public final LongSparseArray<Pair<DateTime, String>> tokens = new LongSparseArray<>();

        public synchronized void saveToken(long profileId, String token, String validUntil) {
            // DateTime.parse runs before put, so an expiry it cannot parse throws and leaves any
            // earlier token in place.
            tokens.put(profileId, new Pair<>(DateTime.parse(validUntil), token));
        }

        public synchronized String getToken(long profileId) {
            final Pair<DateTime, String> token = tokens.get(profileId);
            return token == null ? null : token.second;
        }

        public synchronized void removeToken(long profileId) {
            tokens.remove(profileId);
        }
    }

    public static void startRefresh(Context context) {
        context.startService(new Intent(context, RefreshTokenService.class));
    }

    public static void showLoggedOutError(Activity activity) {
        new Dialogs.ErrorDialog(activity).setMessageRes(R.string.logged_out).show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Shares MyApp's manager rather than making its own, so saved tokens stay readable after
        // the service stops.
        tokenManager = ((MyApp) getApplication()).tokenManager;
        broadcastManager = LocalBroadcastManager.getInstance(this);
        handler = new Handler(Looper.getMainLooper());
        checker = new TokenRefreshChecker(this, ((MyApp) getApplication()).boxStore.boxFor(Profile.class), handler);
        // Posts the checker at once; onDestroy removes any pending run of it.
        handler.post(checker);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checker);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; startRefresh starts the service instead.
        return null;
    }

    public void onTokenRefreshed(long profileId, JsonNode response) {
        tokenManager.saveToken(profileId, response.get("token").asText(), response.get("valid_until").asText());
    }

    public void onTokenRefreshFailed(long profileId, VolleyError error) {
        // Drops the token, so MyApp.getAuthToken returns null for that profile until a new one is
        // saved.
        tokenManager.removeToken(profileId);
    }
}
