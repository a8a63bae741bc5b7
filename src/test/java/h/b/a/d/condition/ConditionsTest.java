/*
 * Tests the JSON that each condition type builds for registration, authentication and
 * identification, and the rules ConditionSet applies when it combines them. A condition built from
 * keys or account data can register and identify; one built from a token and signature can only
 * authenticate, and the wrong call raises ConditionException. ConditionSet merges one entry per
 * type, leaves out empty identifiers, and gives account pairs and stored data.
 */
package h.b.a.d.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import app.crypto.RsaCrypto;
import app.crypto.Sha512Hasher;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse;
import com.norvovia.arcanaccess.exceptions.ConditionException;

import h.b.a.d.ConditionType;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ConditionsTest {
    /**
     * Shared key handle and client data for the FIDO2 responses, so registration and assertion
     * both refer to the same credential.
     */
    private static final byte[] KEY_HANDLE = {1, 2, 3};
    private static final byte[] CLIENT_DATA = "{\"type\":\"webauthn\"}".getBytes(StandardCharsets.UTF_8);

    /**
     * AuthenticatorAttestationResponse is built through reflection with its arguments in
     * constructor order: key handle, client data, attestation object and an empty array of
     * strings.
     */
    static FidoCondition registeredFido(UUID key) {
        return new FidoCondition(ReflectionHelpers.callConstructor(AuthenticatorAttestationResponse.class,
                ClassParameter.from(byte[].class, KEY_HANDLE), ClassParameter.from(byte[].class, CLIENT_DATA),
                ClassParameter.from(byte[].class, new byte[]{9}), ClassParameter.from(String[].class, new String[0])), key);
    }

    @Test
    public void rsaCertificate() throws Exception {
        KeyPair pair = RsaCrypto.generateKeyPair(1024);
        // A condition built from a key pair can register and identify, both with the encoded
        // public key, but it cannot authenticate.
        RsaCertificateCondition registered = new RsaCertificateCondition(pair.getPublic(), pair.getPrivate());
        String publicKey = RsaCrypto.encodePublicKey(pair.getPublic());
        assertEquals(publicKey, registered.toRegistrationJson().get("rsa_certificate").asText());
        assertEquals(publicKey, registered.toIdentifierJson().get("rsa_certificate").asText());
        assertThrows(ConditionException.class, registered::toAuthenticationJson);

        // A condition built from a token and signature can only authenticate; both other JSON
        // forms throw.
        RsaCertificateCondition signed = new RsaCertificateCondition("token", "signature");
        assertEquals("signature", signed.toAuthenticationJson().get("rsa_certificate").get("signature").asText());
        assertThrows(ConditionException.class, signed::toIdentifierJson);
        assertThrows(ConditionException.class, signed::toRegistrationJson);
    }

    @Test
    public void biometricAndFingerprint() throws Exception {
        KeyPair pair = RsaCrypto.generateKeyPair(1024);
        BiometricCondition registered = new BiometricCondition(pair.getPublic());
        assertEquals(RsaCrypto.encodePublicKey(pair.getPublic()), registered.toRegistrationJson().get("biometric").asText());
        // A biometric condition has no identifier, so it gives JSON null instead of an object.
        assertTrue(registered.toIdentifierJson().isNull());
        assertThrows(ConditionException.class, registered::toAuthenticationJson);
        BiometricCondition signed = new BiometricCondition("token", "signature");
        assertEquals("token", signed.toAuthenticationJson().get("biometric").get("token").asText());
        assertThrows(ConditionException.class, signed::toRegistrationJson);

        FingerprintCondition fingerprint = new FingerprintCondition("print");
        // A fingerprint sends the same JSON for registration and authentication.
        assertEquals(fingerprint.toRegistrationJson(), fingerprint.toAuthenticationJson());
        assertEquals("print", fingerprint.toAuthenticationJson().get("fingerprint").asText());
        assertTrue(fingerprint.toIdentifierJson().isNull());
    }

    @Test
    public void fido2() {
        UUID key = UUID.randomUUID();
        FidoCondition registered = registeredFido(key);
        JsonNode registration = registered.toRegistrationJson().get("fido2");
        assertEquals(key.toString(), registration.get("key").asText());
        assertEquals("CQ==", registration.get("attestation_object").asText());
        assertEquals("{\"type\":\"webauthn\"}", registration.get("client_data_json").asText());
        assertEquals("AQID", registered.toIdentifierJson().get("fido2").asText());
        assertThrows(ConditionException.class, registered::toAuthenticationJson);

        // The assertion response takes the key handle and client data, then two single-byte arrays
        // and a null final argument, in constructor order.
        FidoCondition asserted = new FidoCondition(ReflectionHelpers.callConstructor(AuthenticatorAssertionResponse.class,
                ClassParameter.from(byte[].class, KEY_HANDLE), ClassParameter.from(byte[].class, CLIENT_DATA),
                ClassParameter.from(byte[].class, new byte[]{7}), ClassParameter.from(byte[].class, new byte[]{8}),
                ClassParameter.from(byte[].class, null)), key);
        JsonNode authentication = asserted.toAuthenticationJson().get("fido2");
        assertEquals("CA==", authentication.get("signature").asText());
        assertEquals("Bw==", authentication.get("authenticator_data").asText());
        assertThrows(ConditionException.class, asserted::toRegistrationJson);
    }

    @Test
    public void accounts() {
        GoogleCondition google = new GoogleCondition("42", "ann@gmail.com", "id-token");
        // The Google user id is stored only as its SHA-512 hex, so "42" never appears in the map
        // or in the registration JSON.
        assertEquals(Sha512Hasher.sha512Hex("42"), google.get("user_id"));
        assertEquals("id-token", google.toAuthenticationJson().get("google_account").asText());
        assertEquals(Sha512Hasher.sha512Hex("42"), google.toRegistrationJson().get("google_account").get("user_id").asText());
        assertEquals("ann@gmail.com", google.toIdentifierJson().get("google_account").asText());
        // With no email the Google identifier becomes JSON null.
        assertTrue(new GoogleCondition("42", null, "id-token").toIdentifierJson().isNull());

        FacebookCondition facebook = new FacebookCondition("7", "ann@fb.com", "fb-token");
        assertTrue(facebook.toIdentifierJson().isNull());
        assertEquals("fb-token", facebook.toRegistrationJson().get("facebook_account").get("token").asText());
        // A Facebook condition refuses a null user id when it is built.
        assertThrows(IllegalArgumentException.class, () -> new FacebookCondition(null, "m", "t"));
        // Removing user_id afterwards is still caught, because the registration JSON needs that
        // entry.
        facebook.remove("user_id");
        assertThrows(ConditionException.class, facebook::toRegistrationJson);
    }

    @Test
    public void conditionSetRules() throws Exception {
        KeyPair pair = RsaCrypto.generateKeyPair(1024);
        RsaCertificateCondition rsa = new RsaCertificateCondition(pair.getPublic(), pair.getPrivate());
        GoogleCondition google = new GoogleCondition("42", "ann@gmail.com", "id-token");
        FacebookCondition facebook = new FacebookCondition("7", null, "fb-token");
        FidoCondition fido = registeredFido(UUID.randomUUID());
        // Five conditions of five different types; Facebook has no email, so both it and the
        // fingerprint give null identifiers.
        ConditionSet set = new ConditionSet(Arrays.asList(rsa, google, facebook, fido, new FingerprintCondition("print")));

        // identifiers: empty values are skipped
        JsonNode identifiers = set.toJson();
        // Three identifiers remain: RSA certificate, Google account and FIDO2.
        assertEquals(3, identifiers.size());
        assertEquals("ann@gmail.com", identifiers.get("google_account").asText());
        // Registration gives one entry per condition, five in all.
        assertEquals(5, set.buildJson(Condition::toRegistrationJson).size());
        // an answer that isn't exactly the condition's key is refused
        assertThrows(ConditionException.class, () -> set.buildJson(condition -> rsa.toRegistrationJson()));

        // Only Google gives an account pair here, labelled "Google" with its email.
        assertEquals(Arrays.asList(new Pair<>("Google", "ann@gmail.com")), set.getAccountPairs());
        // The stored data keeps the RSA private key, the Google email and the FIDO2 identifier,
        // three entries, with nothing from Facebook or the fingerprint.
        JsonNode data = set.getConditionsData();
        assertEquals(rsa.get("private_key"), data.get("rsa_certificate").asText());
        assertEquals("ann@gmail.com", data.get("google_account").asText());
        assertEquals("AQID", data.get("fido2").asText());
        assertEquals(3, data.size());

        // Removing a type drops its condition, and the remaining types are compared as an exact
        // set.
        set.removeType(ConditionType.FINGERPRINT);
        assertEquals(EnumSet.of(ConditionType.RSA_CERTIFICATE, ConditionType.GOOGLE_ACCOUNT,
                ConditionType.FACEBOOK_ACCOUNT, ConditionType.FIDO2), set.getTypes());
    }
}
