/*
 * Returns the app's preferences in encrypted form when the platform allows it, and moves any
 * values still in the plain file into the encrypted one. Migration runs only when the encrypted
 * store was created; otherwise callers get the plain file. Because migration runs on every
 * successful call, an entry that failed to move is tried again the next time.
 */
package security.biometric;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EncryptedPrefs {

    public static final String tag = Anchor.class.getEnclosingClass().getSimpleName();

    public static SharedPreferences getSecurePreferences(Context context) {

        SharedPreferences securePrefs = null;
        // Below M, or when creating the store throws, securePrefs stays null and the plain file is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Returns the alias of an AES-256 GCM master key in the Android keystore, creating
                // the key on first use.
                String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

                // Keys are encrypted deterministically with SIV, so lookups by name still work,
                // and values use GCM; the suffix keeps this file apart from the plain one.
                securePrefs = EncryptedSharedPreferences.create(
                            context.getPackageName() + "_encrypted",
                            masterKeyAlias,
                            context,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

            } catch (GeneralSecurityException | IOException e) {
                // fall back to the plain preferences
            }
        }

        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (securePrefs == null)
            return preferences;

        migratePreferences(securePrefs, preferences);

        return securePrefs;
    }

    public static void migratePreferences(SharedPreferences securePreferences, SharedPreferences plainPreferences) {
        Map<String, ?> plainAll = plainPreferences.getAll();
        // Returns early when nothing is left in the plain file, which is the usual case once
        // migration has run.
        if (plainAll.isEmpty()) {
            return;
        }

        Set<String> toRemove = new HashSet<>();

        SharedPreferences.Editor secureEditor = securePreferences.edit();

        // Copies each entry with the put method for its runtime type; a key present in both stores
        // ends up with the plain file's value.
        plainAll.entrySet().stream().forEach(entry -> {
            try {
                boolean recognized = false;

                if (entry.getValue() instanceof Boolean) {
                    secureEditor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                    recognized = true;
                } else if (entry.getValue() instanceof Float) {
                    secureEditor.putFloat(entry.getKey(), (Float) entry.getValue());
                    recognized = true;
                } else if (entry.getValue() instanceof Integer) {
                    secureEditor.putInt(entry.getKey(), (Integer) entry.getValue());
                    recognized = true;
                } else if (entry.getValue() instanceof Long) {
                    secureEditor.putLong(entry.getKey(), (Long) entry.getValue());
                    recognized = true;
                } else if (entry.getValue() instanceof String) {
                    secureEditor.putString(entry.getKey(), (String) entry.getValue());
                    recognized = true;
                } else if (entry.getValue() instanceof Set) {
                    // The cast is unchecked, but SharedPreferences stores only string sets.
                    secureEditor.putStringSet(entry.getKey(), (Set<String>) entry.getValue());
                    recognized = true;
                }

                // Only copied keys are queued for removal; entries of unknown type, or that throw,
                // are reported to Crashlytics and stay in the plain file.
                if (recognized) {
                    toRemove.add(entry.getKey());
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Unknown type for preference " + entry.getKey() + " of type " + entry.getValue().getClass().getName()));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
        // The secure edits are applied before the plain keys are removed, so each removed value is
        // already in the secure store's memory.
        secureEditor.apply();

        if (!toRemove.isEmpty()) {
            SharedPreferences.Editor plainEditor = plainPreferences.edit();
            toRemove.stream().forEach(s -> {
                plainEditor.remove(s);
            });
            plainEditor.apply();
        }
    }

    private final static class Anchor {
    }
}
