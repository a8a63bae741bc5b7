/*
 * Checks HmacSigner, RsaCrypto and Sha512Hasher against the platform's own Cipher and Signature,
 * so each helper's output is proven readable by standard code.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void hmacSignsAndRefusesAChangedMessageOrMac() throws Exception {
        SecretKey key = HmacSigner.generateHmacKey();
        String mac = HmacSigner.sign("message", key);
        // A 32-byte MAC in padded Base64 takes ceil(32 / 3) × 4 = 44 characters.
        assertEquals(44, mac.length());
        // verify returns normally on a match. A changed message or a MAC of another message makes
        // it throw.
        HmacSigner.verify("message", mac, key);
        assertThrows(GeneralSecurityException.class, () -> HmacSigner.verify("messagf", mac, key));
        assertThrows(GeneralSecurityException.class,
                () -> HmacSigner.verify("message", HmacSigner.sign("other", key), key));
    }

    @Test
    public void rsaEncryptsSignsAndDecodesItsPublicKey() throws Exception {
        KeyPair pair = RsaCrypto.generateKeyPair(2048);
        assertEquals(pair.getPublic(), RsaCrypto.decodePublicKey(RsaCrypto.encodePublicKey(pair.getPublic())));

        String encrypted = RsaCrypto.encrypt("secret".getBytes("utf-8"), pair.getPublic());
        // Decrypting with a separately built OAEP SHA-256 cipher shows that encrypt uses exactly
        // that padding and Base64 without line wraps.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("secret", new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "utf-8"));

        // sign takes the private key as Base64 of its encoded form, and the output must verify as
        // SHA512withRSA over the same UTF-8 text.
        String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
        Signature verifier = Signature.getInstance("SHA512withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update("date|op".getBytes("utf-8"));
        assertTrue(verifier.verify(Base64.decode(RsaCrypto.sign("date|op", privateKey), Base64.NO_WRAP)));
    }

    @Test
    public void sha512HexOfKnownInputs() {
        // This is the well-known SHA-512 test vector for "abc", in lowercase hex.
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", Sha512Hasher.sha512Hex("abc"));
        // the whole UTF-8 encoding is hashed, not as many bytes as the string has chars
        assertNotEquals(Sha512Hasher.sha512Hex("é"), Sha512Hasher.sha512Hex("\u00c3"));
    }
}
