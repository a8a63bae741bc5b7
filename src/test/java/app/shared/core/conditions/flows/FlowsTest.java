/*
 * Drives the Facebook, FIDO2, biometric and fingerprint flows on a bare FragmentActivity. Each
 * flow is constructed with the shared ConditionResult, which records either the condition it
 * produced or the failure text. The FIDO2 client is replaced by ShadowFido2ApiClient, which keeps
 * the last registration and signing options. answer feeds the activity result back to the flow. A
 * fake AndroidKeyStore provider is installed before each test and removed after it.
 */
package app.shared.core.conditions.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import app.crypto.RsaCrypto;
import app.crypto.Sha512Hasher;
import app.installation.InstallationId;

import com.fasterxml.jackson.dataformat.cbor.databind.CBORMapper;
import com.google.android.gms.fido.Fido;
import com.google.android.gms.fido.fido2.ShadowFido2ApiClient;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse;
import com.google.android.gms.fido.fido2.api.common.ErrorCode;

import facebook.FacebookLogin;

import h.b.a.d.condition.BiometricCondition;
import h.b.a.d.condition.FacebookCondition;
import h.b.a.d.condition.FidoCondition;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import security.biometric.BiometricHelper;
import testing.Api;
import testing.ConditionResult;
import testing.FakeAndroidKeyStore;

@RunWith(RobolectricTestRunner.class)
public class FlowsTest {
    private FragmentActivity activity;
    private final ConditionResult callback = new ConditionResult();

    @Before
    public void start() throws Exception {
        Api.start();
        activity = Robolectric.setupActivity(FragmentActivity.class);
        FakeAndroidKeyStore.install();
        // These are static and the FIDO2 tests poll them until they become non-null, so they must
        // start empty.
        ShadowFido2ApiClient.registration = null;
        ShadowFido2ApiClient.signing = null;
    }

    @After
    public void removeKeystore() {
        // Undoes FakeAndroidKeyStore.install, so the provider is absent between tests.
        java.security.Security.removeProvider("AndroidKeyStore");
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Plays the activity that a flow started for a result. */
    private void answer(int resultCode, Intent data) {
        idle();
        ShadowActivity shadow = shadowOf(activity);
        // A flow that used startActivityForResult has an entry here. Otherwise it launched an
        // intent sender, whose request code is taken from the last sender request.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started != null) {
            shadow.receiveResult(started.intent, resultCode, data);
        } else {
            shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, resultCode, data);
        }
        // The result reaches the flow through the main looper, so the callback has only run after
        // this idle.
        idle();
    }

    @Test
    public void facebookLoginAndItsCancel() {
        // Sets the account the fake Facebook login will return. A null account on the second run
        // reads as a cancel.
        FacebookLogin.answer(new FacebookLogin.Account("7", "ann@fb.com", "fb-token"), null);
        new FacebookSignInFlow(activity, Collections.singleton(callback));
        idle();
        assertEquals("fb-token", ((FacebookCondition) callback.condition).get("token"));
        FacebookLogin.answer(null, null);
        new FacebookSignInFlow(activity, Collections.singleton(callback));
        idle();
        assertEquals("Facebook sign-in cancelled", callback.failure);
    }

    @Test
    public void fido2RegistrationAndSignIn() throws Exception {
        new Fido2RegistrationFlow(activity, Collections.singleton(callback));
        // The options arrive only after the flow has asked the test server, so the loop idles and
        // sleeps for up to 3000 × 5 ms = 15 s.
        for (int i = 0; i < 3000 && ShadowFido2ApiClient.registration == null; i++) {
            idle();
            Thread.sleep(5);
        }
        // The relying party id is the host of the local test server.
        assertEquals("127.0.0.1", ShadowFido2ApiClient.registration.getRp().getId());
        // authenticator data: rpIdHash, flags (user present, attested credential), count, aaguid, id length 3, id 1 2 3
        byte[] authData = new byte[58];
        // Offsets: bytes 0–31 are the rpIdHash, 32 is the flags, 33–36 the count, 37–52 the
        // aaguid, 53–54 the big-endian id length 3, and 55–57 the id.
        authData[32] = 0x41;
        authData[54] = 3;
        authData[55] = 1;
        authData[56] = 2;
        authData[57] = 3;
        byte[] attestationObject = new CBORMapper().writeValueAsBytes(Map.of("fmt", "none", "attStmt", Map.of(), "authData", authData));
        // The response is built by reflection with key handle {1, 2, 3} and client data "{}".
        AuthenticatorAttestationResponse attestation = ReflectionHelpers.callConstructor(AuthenticatorAttestationResponse.class,
                ClassParameter.from(byte[].class, new byte[]{1, 2, 3}), ClassParameter.from(byte[].class, "{}".getBytes(StandardCharsets.UTF_8)),
                ClassParameter.from(byte[].class, attestationObject), ClassParameter.from(String[].class, new String[0]));
        answer(Activity.RESULT_OK, new Intent().putExtra(Fido.FIDO2_KEY_RESPONSE_EXTRA, attestation.serializeToBytes()));
        FidoCondition registered = (FidoCondition) callback.condition;
        // "AQID" is the Base64 form of the bytes 1, 2, 3.
        assertEquals("AQID", registered.get("key_handle"));

        // a profile without its key handle gets it from the server, then signs
        callback.condition = null;
        String[] ann = Api.signedIn(UUID.randomUUID() + "@example.com");
        // Puts the registered fido2 entry into the new profile's conditions on the server, where
        // the sign-in flow looks up the key handle by profile id.
        Api.server.profiles.get(UUID.fromString(ann[0])).with("conditions").set("fido2", registered.toRegistrationJson().get("fido2"));
        new Fido2SignInFlow(activity, Collections.singleton(callback), UUID.fromString(ann[0]));
        for (int i = 0; i < 3000 && ShadowFido2ApiClient.signing == null; i++) {
            idle();
            Thread.sleep(5);
        }
        assertEquals(3, ShadowFido2ApiClient.signing.getAllowList().get(0).getId().length);
        // A NOT_ALLOWED error response; its message becomes the failure text.
        AuthenticatorErrorResponse error = ReflectionHelpers.callConstructor(AuthenticatorErrorResponse.class,
                ClassParameter.from(int.class, ErrorCode.NOT_ALLOWED_ERR.getCode()), ClassParameter.from(String.class, "Refused"),
                ClassParameter.from(int.class, 0));
        answer(Activity.RESULT_OK, new Intent().putExtra(Fido.FIDO2_KEY_ERROR_EXTRA, error.serializeToBytes()));
        assertEquals("Refused", callback.failure);
    }

    @Test
    public void fido2SignsWithAKnownKeyHandleAndRefusesAnEmptyRegistration() throws Exception {
        // Given the key handle directly, the flow asks the client to sign without a server lookup.
        new Fido2SignInFlow(activity, Collections.singleton(callback), "AQID");
        for (int i = 0; i < 3000 && ShadowFido2ApiClient.signing == null; i++) {
            idle();
            Thread.sleep(5);
        }
        // The arguments are key handle, client data, authenticator data {7}, signature {8} and no
        // user handle.
        AuthenticatorAssertionResponse assertion = ReflectionHelpers.callConstructor(AuthenticatorAssertionResponse.class,
                ClassParameter.from(byte[].class, new byte[]{1, 2, 3}), ClassParameter.from(byte[].class, "{}".getBytes(StandardCharsets.UTF_8)),
                ClassParameter.from(byte[].class, new byte[]{7}), ClassParameter.from(byte[].class, new byte[]{8}),
                ClassParameter.from(byte[].class, null));
        answer(Activity.RESULT_OK, new Intent().putExtra(Fido.FIDO2_KEY_RESPONSE_EXTRA, assertion.serializeToBytes()));
        // "CA==" is the Base64 form of the single signature byte 8.
        assertEquals("CA==", callback.condition.toAuthenticationJson().get("fido2").get("signature").asText());

        callback.condition = null;
        new Fido2RegistrationFlow(activity, Collections.singleton(callback));
        for (int i = 0; i < 3000 && ShadowFido2ApiClient.registration == null; i++) {
            idle();
            Thread.sleep(5);
        }
        // A cancelled registration gives a failure text and no condition.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("The security key could not be used", callback.failure);
        assertNull(callback.condition);
    }

    @Test
    public void biometricAndFingerprintFailures() {
        // Without the key store provider, the failure is reported from the constructor itself,
        // before any idling.
        java.security.Security.removeProvider("AndroidKeyStore");
        new BiometricRegistrationFlow(activity, Collections.singleton(callback));
        assertEquals("Cannot use the biometric key of this device", callback.failure);

        callback.failure = null;
        FingerprintSignInFlow flow = new FingerprintSignInFlow(activity, Collections.singleton(callback));
        idle();
        // The prompt's error text is passed through unchanged as the failure.
        flow.promptCallback.onAuthenticationError(BiometricPrompt.ERROR_LOCKOUT, "Too many attempts");
        assertEquals("Too many attempts", callback.failure);
        assertNull(callback.condition);
    }

    @Test
    public void biometricKeyRegistersThenSigns() throws Exception {
        BiometricRegistrationFlow registration = new BiometricRegistrationFlow(activity, Collections.singleton(callback));
        idle();
        // Registration succeeds without a crypto object and reports the new key's public half.
        registration.promptCallback.onAuthenticationSucceeded(result(null));
        String publicKey = callback.condition.get("public_key");
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        assertTrue(BiometricHelper.hasBiometricKey(keyStore));

        UUID profile = UUID.randomUUID();
        BiometricSignInFlow signIn = new BiometricSignInFlow(activity, Collections.singleton(callback), profile);
        idle();
        // The flow signs its token with the Signature inside the CryptoObject, which here is
        // initialized with the stored biometric private key.
        Signature unlocked = Signature.getInstance("SHA512withRSA");
        unlocked.initSign(BiometricHelper.loadBiometricKey(keyStore).getPrivate());
        signIn.promptCallback.onAuthenticationSucceeded(result(new BiometricPrompt.CryptoObject(unlocked)));
        BiometricCondition signed = (BiometricCondition) callback.condition;
        // The signed token ends with "|" and the profile id, and its signature verifies against
        // the registered public key.
        assertTrue(signed.get("token").endsWith("|" + profile));
        Signature verifier = Signature.getInstance("SHA512withRSA");
        verifier.initVerify(RsaCrypto.decodePublicKey(publicKey));
        verifier.update(signed.get("token").getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(android.util.Base64.decode(signed.get("signature"), android.util.Base64.NO_WRAP)));

        signIn.promptCallback.onAuthenticationError(BiometricPrompt.ERROR_USER_CANCELED, "Cancelled");
        assertEquals("Cancelled", callback.failure);

        // a fingerprint enrolled since, by whoever knows the device's PIN, can't use the key
        FakeAndroidKeyStore.enrollNewBiometric();
        // With a new enrolment, the key can't be used, so the constructor fails at once.
        new BiometricSignInFlow(activity, Collections.singleton(callback), profile);
        assertEquals("Cannot use the biometric key of this device", callback.failure);
    }

    @Test
    public void fingerprintGivesThisInstallationsCondition() {
        FingerprintSignInFlow flow = new FingerprintSignInFlow(activity, Collections.singleton(callback));
        idle();
        flow.promptCallback.onAuthenticationSucceeded(result(null));
        // The fingerprint condition is the SHA-512 hex of this installation's id.
        assertEquals(Sha512Hasher.sha512Hex(InstallationId.installationId), callback.condition.get("fingerprint"));
    }

    private static BiometricPrompt.AuthenticationResult result(BiometricPrompt.CryptoObject crypto) {
        return ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(BiometricPrompt.CryptoObject.class, crypto), ClassParameter.from(int.class, 2));
    }
}
