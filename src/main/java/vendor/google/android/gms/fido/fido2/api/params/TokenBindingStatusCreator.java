/*
 * Rebuilds a TokenBindingStatus from a parcel that holds only its name as one plain string, and
 * builds typed arrays for Parcel's array reads.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.TokenBinding;

public final class TokenBindingStatusCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    String value = parcel.readString();
    try
    {
      return TokenBinding.TokenBindingStatus.fromString(value);
    }
    catch (TokenBinding.UnsupportedTokenBindingStatusException e)
    {
      // The checked parse exception is wrapped because createFromParcel cannot declare it.
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new TokenBinding.TokenBindingStatus[size];
  }
}
