/*
 * Reads a RegisterRequestParams from a safe-parcel record. Each known field is collected by id
 * into a local and unrecognised ids are skipped. After reading stops, the record's end is checked.
 * All values then go to the params constructor, which runs the null checks and parses the
 * attestation preference name.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;
import com.google.android.gms.fido.fido2.api.common.TokenBinding;

import java.util.ArrayList;

import support.parcel.SafeParcelHelper;

public final class RegisterRequestParamsCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelHelper.validateObjectHeader(parcel);
    // Every field starts null, so one the writer left out reaches the constructor as null. For
    // rpEntity, userEntity, challenge and parameters, that null meets the constructor's
    // checkNotNull.
    RpEntity rpEntity = null;
    UserEntity userEntity = null;
    byte[] challenge = null;
    ArrayList parameters = null;
    Double timeoutSeconds = null;
    ArrayList allowList = null;
    AuthenticatorSelection authenticatorSelection = null;
    Integer requestId = null;
    TokenBinding tokenBinding = null;
    String attestationPreference = null;
    RequestExtensions extensions = null;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xFFFF & header)
      {
      // Ids without a case go to skipUnknownField with their header, so the loop can move past
      // that field and read the next header.
      default: 
        SafeParcelHelper.skipUnknownField(parcel, header);
        break;
      case 2: 
        rpEntity = SafeParcelHelper.createParcelable(parcel, header, RpEntity.CREATOR);
        break;
      case 3: 
        userEntity = SafeParcelHelper.createParcelable(parcel, header, UserEntity.CREATOR);
        break;
      case 4: 
        challenge = SafeParcelHelper.createByteArray(parcel, header);
        break;
      case 5: 
        // Both lists are built with their element type's CREATOR, so each CredentialParameter goes
        // through its parsing constructor again on the way in.
        parameters = SafeParcelHelper.createTypedList(parcel, header, CredentialParameter.CREATOR);
        break;
      case 6: 
        timeoutSeconds = SafeParcelHelper.readDoubleObject(parcel, header);
        break;
      case 7: 
        allowList = SafeParcelHelper.createTypedList(parcel, header, PublicKeyCredentialDescriptor.CREATOR);
        break;
      case 8: 
        authenticatorSelection = 
          SafeParcelHelper.createParcelable(parcel, header, AuthenticatorSelection.CREATOR);
        break;
      case 9: 
        requestId = SafeParcelHelper.readIntegerObject(parcel, header);
        break;
      case 10: 
        tokenBinding = SafeParcelHelper.createParcelable(parcel, header, TokenBinding.CREATOR);
        break;
      case 11: 
        // The preference is kept as the raw name here. The params constructor parses it, so an
        // unknown name fails there with IllegalArgumentException.
        attestationPreference = SafeParcelHelper.createString(parcel, header);
        break;
      case 12: 
        extensions = SafeParcelHelper.createParcelable(parcel, header, RequestExtensions.CREATOR);
      }
    }
    SafeParcelHelper.ensureAtEnd(parcel, end);
    return new RegisterRequestParams(rpEntity, userEntity, challenge, parameters, timeoutSeconds, allowList, authenticatorSelection, requestId, tokenBinding, attestationPreference, extensions);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new RegisterRequestParams[size];
  }
}
