/*
 * Handles Firebase Cloud Messaging data messages for two "type" values. "profile_verified" marks
 * the matching stored Profile as verified, posts a notification that opens HomeActivity, and sends
 * a local broadcast. "reset_profile" finds the Profile, or builds one from the message, and does
 * the same with the reset token attached. onCreate prepares the notification manager and, from
 * Android O on, the "default_channel" channel that showNotification posts to. Messages are dropped
 * when Play services are unavailable, when the data is empty, or when a required key is missing.
 */
package com.norvovia.arcanaccess.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.activities.HomeActivity;
import com.norvovia.arcanaccess.application.MyApp;
import com.norvovia.arcanaccess.models.Profile;
import com.google.firebase.messaging.FirebaseMessagingService;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.UUID;

import io.objectbox.Box;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingServiceTag.class.getEnclosingClass().getSimpleName();

    /**
     * Set in onCreate. If getSystemService gives none, showNotification still builds the
     * notification but never posts it.
     */
    public NotificationManager notificationManager;
    /**
     * Looked up again on each message rather than once in onCreate.
     */
    public Box<Profile> profileBox;

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        remoteMessage.getData().toString();

        profileBox = ((MyApp) getApplication()).boxStore.boxFor(Profile.class);

        // isGooglePlayServicesAvailable returns 0 (success) only when Play services can be used.
        // Any other code drops the message before its data is read.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) != 0) {
            // Ignore the message unless the availability check succeeds
            return;
        }

        final Map<String, String> data = remoteMessage.getData();

        if (data == null || data.isEmpty()) {
            return;
        }

        if (data.containsKey("type")) {
            switch (data.get("type")) {
                case "profile_verified":
                    // Update the profile status in my profiles
                    if (!data.containsKey("profile_id")) {
                        return;
                    }

                    // A malformed "profile_id" makes UUID.fromString throw
                    // IllegalArgumentException, caught below. Handling then ends with no
                    // notification or broadcast.
                    try {
                        // Check if profile is valid
                        final Profile profile = Profile.findByUuid(profileBox, UUID.fromString(data.get("profile_id")));

                        // The id from the message must match a Profile already on the device;
                        // otherwise nothing is stored or shown.
                        if (profile == null) {
                            return;
                        }

                        // Update verified property
                        profile.verified = true;
                        // Persisted before the notification and broadcast go out, so both refer to
                        // an already-updated record.
                        profileBox.put(profile);

                        // Fire a broadcast to update activity UI
                        final Intent intent = new Intent(this, HomeActivity.class);
                        // CLEAR_TOP with SINGLE_TOP delivers the intent to a running HomeActivity
                        // instead of stacking a new one. NEW_TASK is required when starting an
                        // activity from a service context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("action", "notificationProfileVerified");
                        // Carries the local numeric id, not the UUID that came in the message.
                        intent.putExtra("profile_id", profile.id);

                        // Request code 1 serves as both PendingIntent request code and
                        // notification id. A later verification notification therefore replaces
                        // the earlier one, while a reset (code 2) sits alongside it.
                        showNotification(intent, data, 1);

                        final Intent updateIntent = new Intent("profile_verified_HomeActivity");
                        updateIntent.putExtra("action", "notificationProfileVerified");
                        updateIntent.putExtra("profile_id", profile.id);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(updateIntent);
                    } catch (final IllegalArgumentException ignored) {
                    }

                    break;
                case "reset_profile":
                    // Move to the reset flow
                    if (
                        !data.containsKey("profile_id")
                        || !data.containsKey("profile_mail")
                        || !data.containsKey("token")
                    ) {
                        return;
                    }

                    final UUID uuid = UUID.fromString(data.get("profile_id"));
                    Profile profile = Profile.findByUuid(profileBox, uuid);

                    // With no local match, a Profile is built from the message and marked
                    // verified. It travels in the intents but is not put into the box here.
                    if (profile == null) {
                        profile = new Profile();
                        profile.verified = true;
                        profile.uuid = uuid;
                        profile.mail = data.get("profile_mail");
                    }

                    // Move to the reset flow
                    final Intent intent = new Intent(
                        this,
                        HomeActivity.class
                    );

                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("action", "notificationResetProfile");
                    // putExtra only accepts the Profile because it is Serializable or Parcelable.
                    // The same object is sent in both the notification intent and the broadcast.
                    intent.putExtra("profile", profile);
                    intent.putExtra("token", data.get("token"));

                    showNotification(intent, data, 2);

                    final Intent updateIntent = new Intent("profile_reset_ProgressViewActivity");
                    updateIntent.putExtra("action", "notificationResetProfile");
                    updateIntent.putExtra("profile", profile);
                    updateIntent.putExtra("token", data.get("token"));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(updateIntent);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Title and body come from the "title" and "body" keys of the message; a missing key leaves
     * that text null.
     */
    public final void showNotification(final Intent appIntent, final Map<String, String> data, final int requestCode) {

        // The PendingIntent uses the notification's request code with FLAG_UPDATE_CURRENT, so each
        // notification type keeps its own extras.
        final PendingIntent action = PendingIntent.getActivity(
                this,
                requestCode,
                appIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Must match the channel id created in onCreate. From Android O on, a notification posted
        // to a channel that does not exist is not shown.
        final String channelId = "default_channel";

        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(R.mipmap.notification);
        notificationBuilder.setContentTitle(data.get("title"));
        notificationBuilder.setContentText(data.get("body"));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        // The pattern alternates wait and vibrate durations in milliseconds: wait 100, buzz 100,
        // wait 100, buzz 100, wait 100.
        notificationBuilder.setVibrate(new long[]{100, 100, 100, 100, 100});
        // LED on 500 ms, off 500 ms. From Android O on, the channel's light and vibration settings
        // apply instead of these builder values.
        notificationBuilder.setLights(Color.rgb(239, 75, 75), 500, 500);
        notificationBuilder.setContentIntent(action);

        if (notificationManager != null) {
            // Using the request code as the id means each message type replaces its own previous
            // notification.
            notificationManager.notify(requestCode, notificationBuilder.build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // NotificationChannel exists only from API 26. Creating a channel whose id already exists
        // does not reset its settings, so running this on every onCreate leaves it as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            final CharSequence name = getString(R.string.default_channel_name);
            final String description = getString(R.string.default_channel_description);
            final int importance = NotificationManager.IMPORTANCE_HIGH;
            final NotificationChannel mChannel = new NotificationChannel("default_channel", name,
                    importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.rgb(239, 75, 75));
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 100, 100, 100, 100});
            // VISIBILITY_SECRET hides these notifications entirely on a secure lock screen.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /** Nested marker class whose enclosing class gives {@link #TAG}. */
    public static final class MyFirebaseMessagingServiceTag { }
}
