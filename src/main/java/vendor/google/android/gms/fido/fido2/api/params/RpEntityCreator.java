/*
 * Reads an RpEntity from a safe-parcel record. Ids 2, 3 and 4 are taken as id, name and icon, and
 * any other id is skipped. Once the record end is reached, the entity is built through its
 * constructor.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import support.parcel.SafeParcelHelper;

public final class RpEntityCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelHelper.validateObjectHeader(parcel);
    // A missing id or name stays null and reaches the constructor's checkNotNull, while a missing
    // icon is stored as null.
    String id = null;
    String name = null;
    String icon = null;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // the low 16 bits of the header hold the field id
      int fieldId = 0xFFFF & header;
      if (fieldId != 2)
      {
        if (fieldId != 3)
        {
          if (fieldId != 4) {
            SafeParcelHelper.skipUnknownField(parcel, header);
          } else {
            icon = SafeParcelHelper.createString(parcel, header);
          }
        }
        else {
          name = SafeParcelHelper.createString(parcel, header);
        }
      }
      else {
        id = SafeParcelHelper.createString(parcel, header);
      }
    }
    SafeParcelHelper.ensureAtEnd(parcel, end);
    return new RpEntity(id, name, icon);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new RpEntity[size];
  }
}
