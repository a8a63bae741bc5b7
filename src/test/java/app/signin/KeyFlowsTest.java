package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import app.crypto.RsaCrypto;

import h.b.a.d.callback.ConditionCallback;
import h.b.a.d.condition.Condition;
import h.b.a.d.condition.RsaCertificateCondition;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KeyFlowsTest {
    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    private Condition condition;
    private String failure;

    private final ConditionCallback callback = new ConditionCallback() {
        @Override public void onSuccess(Condition made) { condition = made; }
        @Override public void onFailure(String message) { failure = message; }
        @Override public void cancel() { }
    };

    private void awaitCallback() throws InterruptedException {
        for (int i = 0; i < 3000 && condition == null && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void aKeyPairIsGeneratedIntoACondition() throws Exception {
        new RsaKeyGenerator(activity, Collections.singleton(callback));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        awaitCallback();
        assertFalse(dialog.isShowing());
        RsaCertificateCondition rsa = (RsaCertificateCondition) condition;
        assertEquals(2048, ((java.security.interfaces.RSAPublicKey) RsaCrypto.decodePublicKey(rsa.get("public_key"))).getModulus().bitLength());
        assertTrue(rsa.containsKey("private_key"));
    }

    @Test
    public void signedDataVerifiesWithThePublicKey() throws Exception {
        java.security.KeyPair pair = RsaCrypto.generateKeyPair(2048);
        String privateKey = new RsaCertificateCondition(pair.getPublic(), pair.getPrivate()).get("private_key");
        UUID operation = UUID.randomUUID();
        new SignedDataGenerator(activity, Collections.singleton(callback), privateKey, operation);
        awaitCallback();
        String token = condition.get("token");
        assertTrue(token.endsWith("|" + operation));
        Signature verifier = Signature.getInstance("SHA512withRSA");
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pair.getPublic().getEncoded())));
        verifier.update(token.getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.decode(condition.get("signature"), Base64.NO_WRAP)));
    }

    @Test
    public void aSigningFailureReachesOnFailure() throws Exception {
        new SignedDataGenerator(activity, Collections.singleton(callback), "bm90IGEga2V5", UUID.randomUUID());
        awaitCallback();
        assertEquals("Cannot sign the data", failure);
        assertNull(condition);
    }
}
