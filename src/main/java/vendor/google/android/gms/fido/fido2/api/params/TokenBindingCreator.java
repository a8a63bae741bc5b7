/*
 * Rebuilds a TokenBinding from a safe-parcel record whose field 2 is a status string and field 3 a
 * token binding id. It then picks between a new instance holding the id and the two shared
 * constants.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.TokenBinding;

import support.parcel.SafeParcelHelper;

public final class TokenBindingCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelHelper.validateObjectHeader(parcel);
    String status = null;
    String tokenBindingId = null;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // the low 16 bits of the header hold the field id
      int fieldId = 0xFFFF & header;
      if (fieldId != 2)
      {
        if (fieldId != 3) {
          SafeParcelHelper.skipUnknownField(parcel, header);
        } else {
          tokenBindingId = SafeParcelHelper.createString(parcel, header);
        }
      }
      else {
        status = SafeParcelHelper.createString(parcel, header);
      }
    }
    SafeParcelHelper.ensureAtEnd(parcel, end);
    // An id wins over the status: id "abc" gives new TokenBinding("abc") whatever the status says.
    // With no id, status "supported" gives SUPPORTED, and any other status, null included, gives
    // NOT_SUPPORTED.
    return tokenBindingId != null ? new TokenBinding(tokenBindingId) : "supported".equals(status) ? TokenBinding.SUPPORTED : TokenBinding.NOT_SUPPORTED;
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new TokenBinding[size];
  }
}
