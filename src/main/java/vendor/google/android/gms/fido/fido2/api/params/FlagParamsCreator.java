/*
 * Reads a FlagParams back from a safe parcel, skipping every id but 1.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import support.parcel.SafeParcelHelper;

/**
 * Reads a FlagParams: id 1 is its boolean, as FlagParams.writeToParcel writes it.
 */
public final class FlagParamsCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelHelper.validateObjectHeader(parcel);
    // Stays false when id 1 is absent from the parcel.
    boolean value = false;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      if ((0xFFFF & header) == 1) {
        value = SafeParcelHelper.readBoolean(parcel, header);
      } else {
        SafeParcelHelper.skipUnknownField(parcel, header);
      }
    }
    SafeParcelHelper.ensureAtEnd(parcel, end);
    return new FlagParams(value);
  }

  @Override
  public final Object[] newArray(int size)
  {
    // Typed as FlagParams[] so the array can be cast back to that type.
    return new FlagParams[size];
  }
}
