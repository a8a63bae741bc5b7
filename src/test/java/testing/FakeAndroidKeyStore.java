/*
 * Stands in for the platform's AndroidKeyStore with an in-memory JCA provider. Code that asks for
 * that keystore, an AES key generator or an RSA key pair generator by this provider can then run
 * on a plain JVM. The store and the two generators share the static maps: generating a key records
 * it under the spec's alias, and the store reads the same maps back. install empties the maps and
 * registers a fresh provider, so it belongs at the start of each test. enrollNewBiometric then
 * drops the keys whose specs asked to be invalidated by a new enrollment.
 */
package testing;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PublicKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/** Plays the device's keystore in tests: an "AndroidKeyStore" JCA provider holding keys in memory. */
public final class FakeAndroidKeyStore extends Provider {
    /**
     * Maps an alias to its key, AES secret keys and RSA private keys alike. The field is static,
     * so every provider instance, store and generator sees the same entries.
     */
    static final Map<String, Key> keys = new HashMap<>();
    /**
     * Only RSA aliases get a public key here; the store serves it back wrapped in a certificate.
     */
    static final Map<String, PublicKey> publicKeys = new HashMap<>();
    /**
     * Holds the aliases of RSA keys whose spec asked for invalidation on biometric enrollment; the
     * AES generator never adds to it.
     */
    static final Set<String> invalidatedByEnrollment = new HashSet<>();

    private FakeAndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "keys in memory");
        // Registers the service classes by name. The JCA creates them by reflection, so each needs
        // a public no-argument constructor.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
    }

    public static void install() {
        keys.clear();
        publicKeys.clear();
        invalidatedByEnrollment.clear();
        // addProvider does not add a provider whose name is already installed, so the old one is
        // removed first; this lets install run before every test.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new FakeAndroidKeyStore());
    }

    /** A new fingerprint enrolled on the device: the keys bound to the enrolled ones are gone. */
    public static void enrollNewBiometric() {
        // Removing through the keySet views deletes the map entries themselves. The alias set is
        // not cleared, so an alias once marked stays marked until the next install, even if its
        // key is generated again.
        keys.keySet().removeAll(invalidatedByEnrollment);
        publicKeys.keySet().removeAll(invalidatedByEnrollment);
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * Ignores the password; an alias with no key gives null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return keys.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) {
            PublicKey publicKey = publicKeys.get(alias);
            // Only RSA aliases have a certificate. The anonymous certificate just carries the
            // public key, and its verify methods never throw.
            return publicKey == null ? null : new Certificate("fake") {
                @Override public byte[] getEncoded() { return publicKey.getEncoded(); }
                @Override public void verify(PublicKey key) { }
                @Override public void verify(PublicKey key, String sigProvider) { }
                @Override public String toString() { return "certificate of " + alias; }
                @Override public PublicKey getPublicKey() { return publicKey; }
            };
        }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        /**
         * An entry set this way goes into keys only: the chain is ignored, and no public key or
         * certificate is stored for it.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { keys.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        /**
         * Deletes from keys only, so a deleted RSA alias still yields its certificate from
         * publicKeys.
         */
        @Override public void engineDeleteEntry(String alias) { keys.remove(alias); }
        /**
         * Aliases, size and the contains checks all read keys alone.
         */
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(keys.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return keys.containsKey(alias); }
        @Override public int engineSize() { return keys.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return keys.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Store and load do nothing: the contents live only in the static maps, so load(null)
         * needs no stream.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;

        @Override public void initialize(int keysize, SecureRandom random) { throw new UnsupportedOperationException(); }
        /**
         * Reads the alias and the enrollment flag from the spec; any other spec type fails with a
         * ClassCastException. If this is not called before generateKeyPair, the pair is stored
         * under a null alias.
         */
        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            if (((KeyGenParameterSpec) params).isInvalidatedByBiometricEnrollment()) {
                invalidatedByEnrollment.add(alias);
            }
        }

        @Override public KeyPair generateKeyPair() {
            try {
                // The key pair itself comes from the JDK's SunRsaSign provider at 2048 bits,
                // whatever size the spec names. Any failure is rethrown as an unchecked exception.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                // Both halves are stored under the same alias, replacing any earlier pair of that
                // name.
                keys.put(alias, pair.getPrivate());
                publicKeys.put(alias, pair.getPublic());
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;

        @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException(); }
        @Override protected void engineInit(int keysize, SecureRandom random) { throw new UnsupportedOperationException(); }
        /**
         * Only a KeyGenParameterSpec is accepted. Its enrollment flag is not recorded, so AES keys
         * survive enrollNewBiometric.
         */
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override protected SecretKey engineGenerateKey() {
            try {
                // Always a 256-bit key from SunJCE, whatever size the spec names; the key is also
                // stored under the alias.
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                generator.init(256);
                SecretKey key = generator.generateKey();
                keys.put(alias, key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
