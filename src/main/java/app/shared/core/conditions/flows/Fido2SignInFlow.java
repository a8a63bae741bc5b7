/*
 * Signs in with an existing FIDO2 credential. When the flow is built with a key handle, start goes
 * straight to Fido2Api.getFido2AuthenticationData. When it is built with a profile id, start first
 * asks Fido2Api for that profile's key handle, stores it and calls itself again, which then takes
 * the same path. onAuthenticationData builds request options that allow only that credential, and
 * launch runs the client. The assertion becomes a FidoCondition with the server's key UUID.
 */
package app.shared.core.conditions.flows;

import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.fido.Fido;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions;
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
 * Signs in a profile with its FIDO2 key: the key handle is the profile's own, or comes from
 * Fido2Api for the profile id; the platform's FIDO2 client signs the server's challenge, and the
 * assertion becomes a FIDO2 condition.
 */
public class Fido2SignInFlow extends Fido2Flow {
    /**
     * Not final, because the profile-id path fills it in after the server answers.
     */
    public String keyHandle;
    public final UUID profileId;

    public Fido2SignInFlow(FragmentActivity dialogFragment, Set<ConditionCallback> callbacks, String keyHandle) {
        super(dialogFragment, callbacks);
        this.keyHandle = keyHandle;
        // The key-handle path never needs a profile id.
        this.profileId = null;
        start();
    }

    public Fido2SignInFlow(FragmentActivity dialogFragment, Set<ConditionCallback> callbacks, UUID profileId) {
        super(dialogFragment, callbacks);
        // keyHandle stays null here, which makes start fetch it first.
        this.profileId = profileId;
        start();
    }

    @Override
    public void start() {
        if (keyHandle == null) {
            Fido2Api.getFido2KeyHandle(profileId, answer -> {
                keyHandle = answer.get("key_handle").asText();
                // The second start finds keyHandle set and moves on, so the recursion ends after
                // one round.
                start();
            }, this::onError);
        } else {
            Fido2Api.getFido2AuthenticationData(this::onAuthenticationData, this::onError);
        }
    }

    public void onAuthenticationData(JsonNode data) {
        // The server's key must be UUID text, and it is kept to pair with the assertion.
        final UUID key = UUID.fromString(data.get("key").asText());
        final PublicKeyCredentialRequestOptions options = new PublicKeyCredentialRequestOptions.Builder()
                .setRpId(data.get("rp_id").asText())
                .setChallenge(data.get("challenge").asText().getBytes(StandardCharsets.UTF_8))
                .setAllowList(Collections.singletonList(new PublicKeyCredentialDescriptor("public-key",
                        Base64.decode(keyHandle, Base64.NO_WRAP), null)))
                .build();
        Fido.getFido2ApiClient(dialogFragment).getSignPendingIntent(options)
                .addOnSuccessListener(dialogFragment, pendingIntent -> launch(pendingIntent, key))
                .addOnFailureListener(dialogFragment, e -> notifyFailure(dialogFragment.getString(R.string.fido2_error)));
    }

    @Override
    public Condition condition(byte[] response, UUID key) {
        return new FidoCondition(AuthenticatorAssertionResponse.deserializeFromBytes(response), key);
    }
}
