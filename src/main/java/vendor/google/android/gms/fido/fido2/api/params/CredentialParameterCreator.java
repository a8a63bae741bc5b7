/*
 * Reads a CredentialParameter from a safe-parcel record. Field 2 is taken as the type name and
 * field 3 as the algorithm integer, and other ids are skipped. The object is then built through
 * its parsing constructor.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import support.parcel.SafeParcelHelper;

public final class CredentialParameterCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelHelper.validateObjectHeader(parcel);
    String type = null;
    Integer algorithm = null;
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
          algorithm = SafeParcelHelper.readIntegerObject(parcel, header);
        }
      }
      else {
        type = SafeParcelHelper.createString(parcel, header);
      }
    }
    SafeParcelHelper.ensureAtEnd(parcel, end);
    // algorithm is unboxed into the constructor's int parameter, so a parcel without field 3
    // throws NullPointerException here. A missing type name goes on to the constructor's
    // checkNotNull.
    return new CredentialParameter(type, algorithm);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new CredentialParameter[size];
  }
}
