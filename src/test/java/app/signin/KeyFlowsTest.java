/*
 * Robolectric tests for the two key flows that fill a condition. RsaKeyGenerator makes a key pair
 * behind a progress dialog, and SignedDataGenerator signs a token with a stored private key. Each
 * test hands a generator a one-element set holding a ConditionResult and calls await on it. It
 * then reads the condition the generator produced or the failure message it reported.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import app.crypto.RsaCrypto;

import h.b.a.d.condition.RsaCertificateCondition;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import testing.ConditionResult;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KeyFlowsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own set-up activity and
     * its own callback.
     */
    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    private final ConditionResult callback = new ConditionResult();


    @Test
    public void aKeyPairIsGeneratedIntoACondition() throws Exception {
        // The constructor alone starts the work: right after it, the latest dialog is the
        // generator's progress dialog, already showing, and it is gone once the callback has been
        // answered.
        new RsaKeyGenerator(activity, Collections.singleton(callback));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        callback.await();
        assertFalse(dialog.isShowing());
        RsaCertificateCondition rsa = (RsaCertificateCondition) callback.condition;
        // The public key is read back from its string entry and decoded, and its modulus must be
        // 2048 bits long.
        assertEquals(2048, ((java.security.interfaces.RSAPublicKey) RsaCrypto.decodePublicKey(rsa.get("public_key"))).getModulus().bitLength());
        assertTrue(rsa.containsKey("private_key"));
    }

    @Test
    public void signedDataVerifiesWithThePublicKey() throws Exception {
        java.security.KeyPair pair = RsaCrypto.generateKeyPair(2048);
        // The private key is exported through an RsaCertificateCondition, so the signer gets it in
        // the string form a generated condition stores.
        String privateKey = new RsaCertificateCondition(pair.getPublic(), pair.getPrivate()).get("private_key");
        UUID operation = UUID.randomUUID();
        new SignedDataGenerator(activity, Collections.singleton(callback), privateKey, operation);
        callback.await();
        String token = callback.condition.get("token");
        // The token must end with a bar followed by the operation's UUID.
        assertTrue(token.endsWith("|" + operation));
        Signature verifier = Signature.getInstance("SHA512withRSA");
        // Verification re-encodes the public key as X.509 and checks a SHA512withRSA signature
        // over the token's UTF-8 bytes, with the signature decoded as unwrapped Base64.
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pair.getPublic().getEncoded())));
        verifier.update(token.getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.decode(callback.condition.get("signature"), Base64.NO_WRAP)));
    }

    @Test
    public void aSigningFailureReachesOnFailure() throws Exception {
        // Signing fails with this key string, so the callback gets the failure text and no
        // condition.
        new SignedDataGenerator(activity, Collections.singleton(callback), "bm90IGEga2V5", UUID.randomUUID());
        callback.await();
        assertEquals("Cannot sign the data", callback.failure);
        assertNull(callback.condition);
    }
}
