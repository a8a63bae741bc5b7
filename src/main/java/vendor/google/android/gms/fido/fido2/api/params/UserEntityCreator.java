/*
 * Reads a UserEntity from a safe-parcel record. Id 2 is taken as the id bytes and ids 3, 4 and 5
 * as name, icon and display name, and any other id is skipped. The entity is built after the end
 * check.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import support.parcel.SafeParcelHelper;

public final class UserEntityCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelHelper.validateObjectHeader(parcel);
    // Missing fields stay null. Only a missing icon gets past the constructor, because the other
    // three go through its checkNotNull.
    byte[] id = null;
    String name = null;
    String icon = null;
    String displayName = null;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // the low 16 bits of the header hold the field id
      int fieldId = 0xFFFF & header;
      if (fieldId != 2)
      {
        if (fieldId != 3)
        {
          if (fieldId != 4)
          {
            if (fieldId != 5) {
              SafeParcelHelper.skipUnknownField(parcel, header);
            } else {
              displayName = SafeParcelHelper.createString(parcel, header);
            }
          }
          else {
            icon = SafeParcelHelper.createString(parcel, header);
          }
        }
        else {
          name = SafeParcelHelper.createString(parcel, header);
        }
      }
      else {
        id = SafeParcelHelper.createByteArray(parcel, header);
      }
    }
    SafeParcelHelper.ensureAtEnd(parcel, end);
    return new UserEntity(id, name, icon, displayName);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new UserEntity[size];
  }
}
