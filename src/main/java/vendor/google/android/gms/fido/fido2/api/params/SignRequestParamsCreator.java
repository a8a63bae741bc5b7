/*
 * Reads a SignRequestParams from a safe-parcel record. Each known field id fills one local and
 * other ids are skipped. After the end check, the values go to the params constructor, which
 * checks the challenge and rpId and parses the attestation name.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;
import com.google.android.gms.fido.fido2.api.common.TokenBinding;

import java.util.ArrayList;

import support.parcel.SafeParcelHelper;

public final class SignRequestParamsCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelHelper.validateObjectHeader(parcel);
    // Absent fields stay null, and a missing challenge or rpId reaches the constructor's
    // checkNotNull.
    byte[] challenge = null;
    Double timeoutSeconds = null;
    String rpId = null;
    ArrayList allowList = null;
    Integer requestId = null;
    TokenBinding tokenBinding = null;
    String attestation = null;
    RequestExtensions extensions = null;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xFFFF & header)
      {
      // The cases are listed from 9 down to 2, but each header's id picks exactly one case, so the
      // fields may arrive in any order within the record.
      default: 
        SafeParcelHelper.skipUnknownField(parcel, header);
        break;
      case 9: 
        extensions = SafeParcelHelper.createParcelable(parcel, header, RequestExtensions.CREATOR);
        break;
      case 8: 
        // The attestation is stored as the raw string and parsed by the constructor, where an
        // unknown value raises IllegalArgumentException.
        attestation = SafeParcelHelper.createString(parcel, header);
        break;
      case 7: 
        tokenBinding = SafeParcelHelper.createParcelable(parcel, header, TokenBinding.CREATOR);
        break;
      case 6: 
        requestId = SafeParcelHelper.readIntegerObject(parcel, header);
        break;
      case 5: 
        allowList = SafeParcelHelper.createTypedList(parcel, header, PublicKeyCredentialDescriptor.CREATOR);
        break;
      case 4: 
        rpId = SafeParcelHelper.createString(parcel, header);
        break;
      case 3: 
        timeoutSeconds = SafeParcelHelper.readDoubleObject(parcel, header);
        break;
      case 2: 
        challenge = SafeParcelHelper.createByteArray(parcel, header);
      }
    }
    SafeParcelHelper.ensureAtEnd(parcel, end);
    return new SignRequestParams(challenge, timeoutSeconds, rpId, allowList, requestId, tokenBinding, attestation, extensions);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new SignRequestParams[size];
  }
}
