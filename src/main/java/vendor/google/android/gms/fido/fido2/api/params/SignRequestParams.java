/*
 * Carries the inputs of a sign request: a challenge and relying party id, plus an optional
 * timeout, allow list, request id, token binding, attestation option and extensions. The
 * constructor takes the attestation option as a name and parses it, and writeToParcel writes it
 * back as the option's value string in field 8. That lets SignRequestParamsCreator pass the
 * parcel's fields straight back into the same constructor. equals compares the challenge by
 * content and the allow list without regard to order, and hashCode matches that.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;
import com.google.android.gms.fido.fido2.api.common.TokenBinding;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import support.parcel.SafeParcelHelper;

public class SignRequestParams
  extends ParamsBase
{
  public static final Parcelable.Creator<SignRequestParams> CREATOR = new SignRequestParamsCreator();
  public final byte[] challenge;
  public final Double timeoutSeconds;
  public final String rpId;
  public final List<PublicKeyCredentialDescriptor> allowList;
  public final Integer requestId;
  public final TokenBinding tokenBinding;
  public final AttestationOption attestation;
  public final RequestExtensions extensions;
  
  /**
   * Only challenge and rpId go through checkNotNull, and the rest are stored as given. The
   * challenge array and allow list are kept by reference. extensions is assigned on both paths
   * because the parsing branch returns early.
   */
  public SignRequestParams(byte[] challenge, Double timeoutSeconds, String rpId, List<PublicKeyCredentialDescriptor> allowList, Integer requestId, TokenBinding tokenBinding, String attestationName, RequestExtensions extensions)
  {
    SafeParcelHelper.checkNotNull(challenge);
    this.challenge = challenge;
    this.timeoutSeconds = timeoutSeconds;
    SafeParcelHelper.checkNotNull(rpId);
    this.rpId = rpId;
    this.allowList = allowList;
    this.requestId = requestId;
    this.tokenBinding = tokenBinding;
    // A null name leaves attestation null. An unknown name fails with IllegalArgumentException
    // wrapping the parse exception.
    if (attestationName != null) {
      try
      {
        attestation = AttestationOption.fromString(attestationName);
        this.extensions = extensions;
        return;
      }
      catch (AttestationOption.UnsupportedAttestationOptionException e)
      {
        throw new IllegalArgumentException(e);
      }
    }
    attestation = null;
    this.extensions = extensions;
  }
  
  @Override
  public boolean equals(Object object)
  {
    if (!(object instanceof SignRequestParams)) {
      return false;
    }
    SignRequestParams other = (SignRequestParams)object;
    // Checks run from the challenge bytes, timeout and rpId to the allow list and then the
    // remaining fields, returning false at the first difference.
    if ((!Arrays.equals(challenge, other.challenge)) || (!SafeParcelHelper.equal(timeoutSeconds, other.timeoutSeconds)) || 
      (!SafeParcelHelper.equal(rpId, other.rpId))) {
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
    return (SafeParcelHelper.equal(requestId, other.requestId)) && 
      (SafeParcelHelper.equal(tokenBinding, other.tokenBinding)) && 
      (SafeParcelHelper.equal(attestation, other.attestation)) && 
      (SafeParcelHelper.equal(extensions, other.extensions));
  }
  
  /**
   * The challenge adds Arrays.hashCode of its bytes, matching the content comparison in equals.
   */
  @Override
  public int hashCode()
  {
    // The allow list is hashed as a set, as equals compares it, so its order and repeats don't
    // change the hash.
    return Arrays.hashCode(new Object[] { Integer.valueOf(Arrays.hashCode(challenge)), timeoutSeconds, rpId, allowList == null ? null : new HashSet<>(allowList), requestId, tokenBinding, attestation, extensions });
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Field ids 2 to 9 here must match the cases in SignRequestParamsCreator, or the reader will
    // skip a field or store it in the wrong place.
    int start = SafeParcelHelper.beginObjectHeader(parcel);
    SafeParcelHelper.writeByteArray(parcel, 2, challenge, false);
    SafeParcelHelper.writeDoubleObject(parcel, 3, timeoutSeconds, false);
    SafeParcelHelper.writeString(parcel, 4, rpId, false);
    SafeParcelHelper.writeTypedList(parcel, 5, allowList, false);
    SafeParcelHelper.writeIntegerObject(parcel, 6, requestId, false);
    SafeParcelHelper.writeParcelable(parcel, 7, tokenBinding, flags, false);
    AttestationOption option = attestation;
    // The option's value field is written, or null when it is unset, and the creator hands this
    // string back to the constructor's parser.
    SafeParcelHelper.writeString(parcel, 8, option == null ? null : option.value, false);
    SafeParcelHelper.writeParcelable(parcel, 9, extensions, flags, false);
    SafeParcelHelper.finishObjectHeader(parcel, start);
  }
}
