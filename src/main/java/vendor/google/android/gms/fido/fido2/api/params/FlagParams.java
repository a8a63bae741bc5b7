/*
 * Wraps a single boolean as a safe-parcelable value whose equality and hash depend on that boolean
 * alone. It is written inside an object header as field 1, so a reader has to look for that same
 * id.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import support.parcel.SafeParcelHelper;
import vendor.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class FlagParams
  extends AbstractSafeParcelable
{
  public static final Parcelable.Creator<FlagParams> CREATOR = new FlagParamsCreator();
  public final boolean value;
  
  public FlagParams(boolean value)
  {
    this.value = value;
  }
  
  @Override
  public boolean equals(Object object)
  {
    if (!(object instanceof FlagParams)) {
      return false;
    }
    FlagParams other = (FlagParams)object;
    return value == other.value;
  }
  
  @Override
  public int hashCode()
  {
    return Arrays.hashCode(new Object[] { Boolean.valueOf(value) });
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    int start = SafeParcelHelper.beginObjectHeader(parcel);
    // This record uses field id 1, whereas RpEntity, UserEntity, CredentialParameter and the
    // request classes start their ids at 2.
    SafeParcelHelper.writeBoolean(parcel, 1, value);
    SafeParcelHelper.finishObjectHeader(parcel, start);
  }
}
