/*
 * Robolectric shadow of Firebase's instance-id service. getInstance makes an instance without
 * running the real constructor. getInstanceId answers with an already finished task that holds
 * either the test's failure or a result with a fixed id and the current token. Both fields are
 * static, so a value a test sets stays for later tests until reset.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Plays Firebase's instance-id service in tests and the start: the token it hands out, or a
 * failure that a test sets. In Firebase's package, since its constructor takes a package-private
 * type.
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {
    public static String token = "instance-id-token";
    public static Exception failure;

    /**
     * Empty, so building an instance from all-null arguments in getInstance never reaches
     * Firebase's setup.
     */
    @Implementation
    protected void __constructor__(FirebaseApp app, zzao metadata, Executor taskExecutor, Executor fileExecutor,
                                   Subscriber subscriber, UserAgentPublisher publisher, HeartBeatInfo heartBeatInfo,
                                   FirebaseInstallationsApi installations) {
    }

    @Implementation
    protected static FirebaseInstanceId getInstance() {
        // The eight nulls match the eight parameter types listed, which select the shadowed
        // constructor.
        return Shadow.newInstance(FirebaseInstanceId.class, new Class<?>[]{FirebaseApp.class, zzao.class,
                Executor.class, Executor.class, Subscriber.class, UserAgentPublisher.class, HeartBeatInfo.class,
                FirebaseInstallationsApi.class}, new Object[8]);
    }

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        // A failure set by a test wins over the token.
        if (failure != null) return Tasks.forException(failure);
        return Tasks.forResult(new InstanceIdResult() {
            @Override public String getId() { return "instance-id"; }
            @Override public String getToken() { return token; }
        });
    }
}
