/*
 * Encrypts text with AES-GCM under a key kept in the Android keystore, which callers name only by
 * its alias. Both methods fetch the key through getOrCreateKey, so the first call for an alias
 * creates the key and later calls reuse it. encrypt returns the cipher's IV apart from the
 * ciphertext, and decrypt needs both back, under the same alias, to recover the text.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM with a key kept in the device's keystore under an alias, made on first use.
 */
public class KeyStoreCrypto {
    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    /** @return the Base64 IV and the Base64 ciphertext of the UTF-8 text */
    public static Pair<String, String> encrypt(@NonNull final String alias, @NonNull final String plaintext)
            throws GeneralSecurityException, IOException {
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed here, so the keystore cipher picks a random one, which is read back
        // below with getIV.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(alias));
        final byte[] encrypted = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
        return new Pair<>(Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP),
                Base64.encodeToString(encrypted, Base64.NO_WRAP));
    }

    /** Reverses {@link #encrypt}: takes its ciphertext, then its IV. */
    public static String decrypt(@NonNull final String alias, @NonNull final String ciphertext, @NonNull final String iv)
            throws GeneralSecurityException, IOException {
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(alias),
                new GCMParameterSpec(128, Base64.decode(iv, Base64.NO_WRAP)));
        return new String(cipher.doFinal(Base64.decode(ciphertext, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static SecretKey getOrCreateKey(final String alias) throws GeneralSecurityException, IOException {
        final KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
        // The AndroidKeyStore instance must be loaded before use, and it takes no stream or
        // password.
        keyStore.load(null);
        if (keyStore.containsAlias(alias)) {
            // An existing key is returned as it is, so one alias keeps decrypting its earlier
            // output.
            return (SecretKey) keyStore.getKey(alias, null);
        }
        // Generating through the AndroidKeyStore provider also stores the new key under the alias.
        final KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
        keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return keyGenerator.generateKey();
    }
}
