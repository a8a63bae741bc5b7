package com.norvovia.arcanaccess.application;

import android.app.Application;
import android.content.Intent;

import com.norvovia.arcanaccess.models.MyObjectBox;
import com.norvovia.arcanaccess.services.CreateAddressForProfileService;
import com.norvovia.arcanaccess.services.RefreshTokenService;

import app.installation.InstallationId;

import io.objectbox.BoxStore;

import request.RequestQueueHolder;

/**
 * The app: its installation id, request queue, store, address service and the profiles' auth tokens.
 */
public class MyApp extends Application {
    public BoxStore boxStore;
    /**
     * The same instance that RefreshTokenService reads and writes, so tokens it refreshes are the
     * ones getAuthToken returns.
     */
    public final RefreshTokenService.TokenManager tokenManager = new RefreshTokenService.TokenManager();

    @Override
    public void onCreate() {
        super.onCreate();
        InstallationId.ensureInstallationId(this);
        RequestQueueHolder.initialize(this);
        // Built once; screens and services open their boxes through boxStore.
        boxStore = MyObjectBox.builder().build();
        // Long-lived: started once with the app, so its pending addresses and receivers outlive the screens.
        startService(new Intent(this, CreateAddressForProfileService.class));
    }

    /** @return the profile's auth token, or null when it has none */
    public String getAuthToken(Long profileId) {
        // A null id gives null here, where unboxing it for getToken would throw.
        return profileId == null ? null : tokenManager.getToken(profileId);
    }

    /** Keeps a profile's auth token until validUntil, an ISO date. */
    public void saveAuthToken(Long profileId, String token, String validUntil) {
        // A null profileId throws on unboxing, and a validUntil that DateTime.parse cannot read
        // throws and stores nothing.
        tokenManager.saveToken(profileId, token, validUntil);
    }
}
