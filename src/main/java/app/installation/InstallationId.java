/*
 * Creates a random UUID once, keeps it in encrypted shared preferences, and caches it in a static
 * field for the rest of the process.
 */
package app.installation;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import security.biometric.EncryptedPrefs;

import java.util.UUID;

/**
 * Application unique id.
 */
public class InstallationId {
    private static final String TAG = InstallationId.class.getSimpleName();

    /**
     * Random installation unique id
     */
    public static volatile String installationId;

    /**
     * Ensure a installation id has been defined
     */
    public static synchronized void ensureInstallationId(@NonNull final Context context) {
        // The check runs inside the synchronized method, so only the first caller in a process
        // reads the preferences.
        if (installationId != null) return; // already done

        final SharedPreferences securePreferences = EncryptedPrefs.getSecurePreferences(context);

        if(!securePreferences.contains("installation_id")) {
            // commit writes synchronously, so the new value is stored before it is read back
            // below.
            securePreferences
                    .edit()
                    .putString("installation_id", UUID.randomUUID().toString())
                    .commit();
        }

        // Reading the value back from preferences keeps the same id across app restarts, whether
        // it was just created or already stored.
        installationId = securePreferences
                .getString("installation_id", "");
    }
}
