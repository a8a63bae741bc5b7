/*
 * Carries the inputs of a credential registration request: relying party, user, challenge and
 * acceptable credential parameters. It also carries an optional timeout, allow list, authenticator
 * selection, request id, token binding, attestation preference and extensions. The constructor
 * takes the attestation preference as a name and parses it into its enum, and writeToParcel turns
 * it back into a string. That lets RegisterRequestParamsCreator feed the parcel's fields straight
 * back into the same constructor. Equality treats the two lists as unordered, and hashCode matches
 * that.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.AttestationConveyancePreference;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;
import com.google.android.gms.fido.fido2.api.common.TokenBinding;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import support.parcel.SafeParcelHelper;

public class RegisterRequestParams
  extends ParamsBase
{
  public static final Parcelable.Creator<RegisterRequestParams> CREATOR = new RegisterRequestParamsCreator();
  public final RpEntity rpEntity;
  public final UserEntity userEntity;
  public final byte[] challenge;
  public final List<CredentialParameter> parameters;
  public final Double timeoutSeconds;
  public final List<PublicKeyCredentialDescriptor> allowList;
  public final AuthenticatorSelection authenticatorSelection;
  public final Integer requestId;
  public final TokenBinding tokenBinding;
  public final AttestationConveyancePreference attestationPreference;
  public final RequestExtensions extensions;
  
  /**
   * rpEntity, userEntity, challenge and parameters go through checkNotNull, and every other
   * argument is stored as given and may be null. The challenge array and both lists are kept by
   * reference, so a later change the caller makes to them shows through this object.
   */
  public RegisterRequestParams(RpEntity rpEntity, UserEntity userEntity, byte[] challenge, List<CredentialParameter> parameters, Double timeoutSeconds, List<PublicKeyCredentialDescriptor> allowList, AuthenticatorSelection authenticatorSelection, Integer requestId, TokenBinding tokenBinding, String preferenceName, RequestExtensions extensions)
  {
    SafeParcelHelper.checkNotNull(rpEntity);
    this.rpEntity = rpEntity;
    SafeParcelHelper.checkNotNull(userEntity);
    this.userEntity = userEntity;
    SafeParcelHelper.checkNotNull(challenge);
    this.challenge = challenge;
    SafeParcelHelper.checkNotNull(parameters);
    this.parameters = parameters;
    this.timeoutSeconds = timeoutSeconds;
    this.allowList = allowList;
    this.authenticatorSelection = authenticatorSelection;
    this.requestId = requestId;
    this.tokenBinding = tokenBinding;
    AttestationConveyancePreference preference;
    // A null name leaves the preference null. An unknown name ends construction with
    // IllegalArgumentException wrapping the parse exception.
    if (preferenceName != null)
    {
      try
      {
        preference = AttestationConveyancePreference.fromString(preferenceName);
      }
      catch (AttestationConveyancePreference.UnsupportedAttestationConveyancePreferenceException e)
      {
        throw new IllegalArgumentException(e);
      }
    }
    else
    {
      preference = null;
    }
    attestationPreference = preference;
    this.extensions = extensions;
  }
  
  @Override
  public boolean equals(Object object)
  {
    if (!(object instanceof RegisterRequestParams)) {
      return false;
    }
    RegisterRequestParams other = (RegisterRequestParams)object;
    // The challenge is compared by content. Each parameters list must contain every element of the
    // other, so [a, b] equals [b, a, a] even though the sizes differ.
    if ((!SafeParcelHelper.equal(rpEntity, other.rpEntity)) || (!SafeParcelHelper.equal(userEntity, other.userEntity)) || 
      (!Arrays.equals(challenge, other.challenge)) || (!SafeParcelHelper.equal(timeoutSeconds, other.timeoutSeconds)) || (!parameters.containsAll(other.parameters)) || 
      (!other.parameters.containsAll(parameters))) {
      return false;
    }
    // lists are compared as sets; both must be null or both present
    if ((allowList != null) || (other.allowList != null))
    {
      if (allowList == null) {
        return false;
      }
      if ((other.allowList == null) || (!allowList.containsAll(other.allowList)) || (!other.allowList.containsAll(allowList))) {
        return false;
      }
    }
    // The remaining fields, any of which may be null, are compared through SafeParcelHelper.equal
    // in this order, and the chain stops at the first mismatch.
    return (SafeParcelHelper.equal(authenticatorSelection, other.authenticatorSelection)) && 
      (SafeParcelHelper.equal(requestId, other.requestId)) && 
      (SafeParcelHelper.equal(tokenBinding, other.tokenBinding)) && 
      (SafeParcelHelper.equal(attestationPreference, other.attestationPreference)) && 
      (SafeParcelHelper.equal(extensions, other.extensions));
  }
  
  /**
   * The challenge adds its content hash, so equal bytes in separate arrays hash alike. New HashSet
   * copies of the lists are made on each call.
   */
  @Override
  public int hashCode()
  {
    // The lists are hashed as sets, as equals compares them, so their order and repeats don't
    // change the hash.
    return Arrays.hashCode(new Object[] { rpEntity, userEntity, Integer.valueOf(Arrays.hashCode(challenge)), new HashSet<>(parameters), timeoutSeconds, allowList == null ? null : new HashSet<>(allowList), authenticatorSelection, requestId, tokenBinding, attestationPreference, extensions });
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Field ids 2 to 12 here must match the cases in RegisterRequestParamsCreator. Changing an id
    // on only one side makes the reader skip that field or store it in the wrong place.
    int start = SafeParcelHelper.beginObjectHeader(parcel);
    SafeParcelHelper.writeParcelable(parcel, 2, rpEntity, flags, false);
    SafeParcelHelper.writeParcelable(parcel, 3, userEntity, flags, false);
    SafeParcelHelper.writeByteArray(parcel, 4, challenge, false);
    SafeParcelHelper.writeTypedList(parcel, 5, parameters, false);
    SafeParcelHelper.writeDoubleObject(parcel, 6, timeoutSeconds, false);
    SafeParcelHelper.writeTypedList(parcel, 7, allowList, false);
    SafeParcelHelper.writeParcelable(parcel, 8, authenticatorSelection, flags, false);
    SafeParcelHelper.writeIntegerObject(parcel, 9, requestId, false);
    SafeParcelHelper.writeParcelable(parcel, 10, tokenBinding, flags, false);
    AttestationConveyancePreference preference = attestationPreference;
    // The preference is written as its string form, or null when it is unset, so the creator can
    // pass it back to the constructor as a name.
    SafeParcelHelper.writeString(parcel, 11, preference == null ? null : preference.toString(), false);
    SafeParcelHelper.writeParcelable(parcel, 12, extensions, flags, false);
    SafeParcelHelper.finishObjectHeader(parcel, start);
  }
}
