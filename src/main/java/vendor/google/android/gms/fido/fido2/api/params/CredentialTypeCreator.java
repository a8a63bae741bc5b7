/*
 * Rebuilds a PublicKeyCredentialType from a parcel that holds just its name as one plain string,
 * and builds typed arrays for Parcel's array reads.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialType;

public final class CredentialTypeCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    String value = parcel.readString();
    try
    {
      return PublicKeyCredentialType.fromString(value);
    }
    catch (PublicKeyCredentialType.UnsupportedPublicKeyCredTypeException e)
    {
      // The parse exception is checked and createFromParcel cannot declare it, so it is wrapped in
      // an unchecked exception.
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new PublicKeyCredentialType[size];
  }
}
