/*
 * Holds a relying party's id, name and optional icon string as a safe-parcelable value. It is
 * written as fields 2, 3 and 4, which RpEntityCreator reads back into this constructor. Equality
 * and hash cover all three strings, including a null icon.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import support.parcel.SafeParcelHelper;
import vendor.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class RpEntity
  extends AbstractSafeParcelable
{
  public static final Parcelable.Creator<RpEntity> CREATOR = new RpEntityCreator();
  public final String id;
  public final String name;
  public final String icon;
  
  /**
   * id and name go through checkNotNull, while icon is stored without a check and may be null.
   */
  public RpEntity(String id, String name, String icon)
  {
    SafeParcelHelper.checkNotNull(id);
    this.id = id;
    SafeParcelHelper.checkNotNull(name);
    this.name = name;
    this.icon = icon;
  }
  
  @Override
  public boolean equals(Object object)
  {
    if (!(object instanceof RpEntity)) {
      return false;
    }
    RpEntity other = (RpEntity)object;
    // All three strings are compared through SafeParcelHelper.equal, and icon is the one that may
    // be null on either side.
    if ((!SafeParcelHelper.equal(id, other.id)) || (!SafeParcelHelper.equal(name, other.name)) || (!SafeParcelHelper.equal(icon, other.icon))) {
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode()
  {
    return Arrays.hashCode(new Object[] { id, name, icon });
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    int start = SafeParcelHelper.beginObjectHeader(parcel);
    SafeParcelHelper.writeString(parcel, 2, id, false);
    SafeParcelHelper.writeString(parcel, 3, name, false);
    SafeParcelHelper.writeString(parcel, 4, icon, false);
    SafeParcelHelper.finishObjectHeader(parcel, start);
  }
}
