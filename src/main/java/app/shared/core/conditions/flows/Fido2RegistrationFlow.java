/*
 * Registers a new FIDO2 credential. start asks Fido2Api for registration data, and
 * onRegistrationData builds creation options from its fields. It then has the platform FIDO2
 * client make a PendingIntent and hands it to launch. condition deserializes the attestation that
 * the client returns into a FidoCondition paired with the server's key UUID.
 */
package app.shared.core.conditions.flows;


import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.fido.Fido;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialParameters;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRpEntity;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialUserEntity;
import com.norvovia.arcanaccess.R;

import app.api.endpoints.Fido2Api;
import h.b.a.d.callback.ConditionCallback;
import h.b.a.d.condition.Condition;
import h.b.a.d.condition.FidoCondition;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

/**
 * Registers a FIDO2 key for a new profile: the registration data comes from Fido2Api, the
 * platform's FIDO2 client makes the key, and its attestation becomes a FIDO2 condition.
 */
public class Fido2RegistrationFlow extends Fido2Flow {
    public Fido2RegistrationFlow(FragmentActivity dialogFragment, Set<ConditionCallback> callbacks) {
        super(dialogFragment, callbacks);
        start();
    }

    @Override
    public void start() {
        Fido2Api.getFido2RegistrationData(this::onRegistrationData, this::onError);
    }

    public void onRegistrationData(JsonNode data) {
        // The server's key UUID is kept to pair the later attestation with this request, and a
        // value that is not a UUID throws here.
        final UUID key = UUID.fromString(data.get("key").asText());
        final PublicKeyCredentialCreationOptions options = new PublicKeyCredentialCreationOptions.Builder()
                .setRp(new PublicKeyCredentialRpEntity(data.get("rp_id").asText(), data.get("rp_name").asText(), null))
                .setUser(new PublicKeyCredentialUserEntity(data.get("user_id").asText().getBytes(StandardCharsets.UTF_8),
                        data.get("user_id").asText(), null, data.get("rp_name").asText()))
                .setChallenge(data.get("challenge").asText().getBytes(StandardCharsets.UTF_8))
                .setParameters(Collections.singletonList(new PublicKeyCredentialParameters("public-key", -7)))
                .build();
        Fido.getFido2ApiClient(dialogFragment).getRegisterPendingIntent(options)
                .addOnSuccessListener(dialogFragment, pendingIntent -> launch(pendingIntent, key))
                .addOnFailureListener(dialogFragment, e -> notifyFailure(dialogFragment.getString(R.string.fido2_error)));
    }

    @Override
    public Condition condition(byte[] response, UUID key) {
        return new FidoCondition(AuthenticatorAttestationResponse.deserializeFromBytes(response), key);
    }
}
