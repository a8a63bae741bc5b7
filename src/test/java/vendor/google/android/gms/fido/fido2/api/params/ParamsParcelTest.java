/*
 * Checks that the FIDO2 request parameter classes survive a Parcel round trip through their
 * CREATORs. There is one register request and one sign request, and the test compares the whole
 * register params as well as chosen fields of both copies.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;
import com.google.android.gms.fido.fido2.api.common.TokenBinding;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamsParcelTest {
    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void requestParamsRoundTripThroughTheirCreators() {
        RequestExtensions extensions = new RequestExtensions(new FlagParams(true));
        // Built with extensions holding a flag, so the final assertion also covers the extensions'
        // round trip.
        RegisterRequestParams register = new RegisterRequestParams(new RpEntity("rp.example", "Shop", null),
                new UserEntity(new byte[]{1}, "ann", null, "Ann"), new byte[]{7, 7},
                Arrays.asList(new CredentialParameter("public-key", -7)), 30.0, null,
                new AuthenticatorSelection("platform"), 4, new TokenBinding("binding"), "direct", extensions);
        RegisterRequestParams registerCopy = roundTrip(register, RegisterRequestParams.CREATOR);
        assertEquals(register, registerCopy);
        assertEquals("rp.example", registerCopy.rpEntity.id);
        assertEquals(extensions, registerCopy.extensions);

        // Passes null in two slots, so the parcel code must carry nulls. The string "indirect"
        // must come back as AttestationOption.INDIRECT.
        SignRequestParams sign = new SignRequestParams(new byte[]{5}, null, "rp.example",
                Collections.singletonList(new PublicKeyCredentialDescriptor("public-key", new byte[]{1, 2}, null)),
                9, TokenBinding.SUPPORTED, "indirect", null);
        SignRequestParams signCopy = roundTrip(sign, SignRequestParams.CREATOR);
        assertArrayEquals(new byte[]{5}, signCopy.challenge);
        assertEquals(AttestationOption.INDIRECT, signCopy.attestation);
        assertEquals(sign.allowList, signCopy.allowList);
        assertEquals(TokenBinding.SUPPORTED, signCopy.tokenBinding);
    }
}
