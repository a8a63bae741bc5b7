package app.crypto;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Allow to create and manage RSA keys
 */
public class RsaCrypto {
    private static final String TAG = RsaCrypto.class.getSimpleName();

    /**
     * @return A new RSA key pair.
     */
    public static KeyPair generateKeyPair(final int keySize) throws GeneralSecurityException {
        final KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA"); // NON-NLS

        // keySize is the modulus length in bits and also caps what encrypt can take.
        kpg.initialize(keySize, SecureRandomSource.secureRandom);
        return kpg.generateKeyPair();
    }

    /** @return the public key encoded in Base64 */
    public static String encodePublicKey(@NonNull final PublicKey rsaPublicKey)
            throws GeneralSecurityException {
        final KeyFactory rsaKeyFactory = KeyFactory.getInstance("RSA"); // NON-NLS
        // X.509 SubjectPublicKeyInfo encoding, which is the form decodePublicKey expects back.
        final X509EncodedKeySpec publicKeySpec = rsaKeyFactory
                .getKeySpec(rsaPublicKey, X509EncodedKeySpec.class);

        return Base64.encodeToString(publicKeySpec.getEncoded(), Base64.NO_WRAP);
    }

    /** @return a {@link PublicKey} from a {@link String} key encoded in Base64 */
    public static PublicKey decodePublicKey(@NonNull final String rsaPublicKey)
            throws GeneralSecurityException {
        // The input must be single-line Base64 of an X.509 key; bad bytes raise an
        // InvalidKeySpecException.
        final byte[] encodedPublicKey = Base64.decode(rsaPublicKey, Base64.NO_WRAP);

        return KeyFactory.getInstance("RSA") // NON-NLS
                .generatePublic(new X509EncodedKeySpec(encodedPublicKey));
    }

    /**
     * Sign a string. Only supports SHA512withRSA signature algorithm
     * @return a {@link String} which contains the signature encoding in Base64 format
     * @throws GeneralSecurityException
     */
    public static String sign(@NonNull final String message, @NonNull final String privateKeyInBase64)
            throws GeneralSecurityException {
        // Prepare private key
        final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
                Base64.decode(privateKeyInBase64, Base64.NO_WRAP));
        // The private key must be PKCS#8 DER, Base64-encoded without line breaks.
        final KeyFactory signatureKeyFactory = KeyFactory.getInstance("RSA");
        final PrivateKey key = signatureKeyFactory.generatePrivate(keySpec);

        // Prepare signing
        final Signature signature = Signature.getInstance("SHA512withRSA");
        // PKCS#1 v1.5 signatures are deterministic, so the random source is not what decides the
        // output.
        signature.initSign(key, SecureRandomSource.secureRandom);

        try {
            // Signs the UTF-8 bytes; a verifier must hash the same encoding.
            signature.update(message.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException("UTF-8 encoding does not exist", e);
        }

        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /**
     * Encrypt a byte array
     * @return a String formatted in UTF-8, contains array encrypted in Base64
     */
    public static String encrypt(@NonNull final byte[] array, @NonNull final PublicKey rsaPublicKey)
            throws GeneralSecurityException {
        // With OAEP SHA-256, the plaintext is at most modulus bytes minus 66. For a 2048-bit key
        // that is 256 - 66 = 190 bytes; longer input throws.
        final Cipher rsaCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding"); // NON-NLS
        // OAEP is randomized, so encrypting the same array twice gives different ciphertexts.
        rsaCipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey, SecureRandomSource.secureRandom);
        return Base64.encodeToString(rsaCipher.doFinal(array), Base64.NO_WRAP);
    }
}
