/*
 * Holds a user's id bytes, name, optional icon and display name as a safe-parcelable value. The
 * fields are written as ids 2 to 5, matching what UserEntityCreator reads. Equality compares the
 * id by content and the strings through SafeParcelHelper.equal, and hashCode uses the id's content
 * hash. Two entities that differ only in which array holds the same id bytes are therefore equal
 * and hash alike.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import support.parcel.SafeParcelHelper;
import vendor.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class UserEntity
  extends AbstractSafeParcelable
{
  public static final Parcelable.Creator<UserEntity> CREATOR = new UserEntityCreator();
  public final byte[] id;
  public final String name;
  public final String icon;
  public final String displayName;
  
  /**
   * id, name and displayName go through checkNotNull, and only icon is stored unchecked. The id
   * array is kept by reference, so a later change by the caller shows through.
   */
  public UserEntity(byte[] id, String name, String icon, String displayName)
  {
    SafeParcelHelper.checkNotNull(id);
    this.id = id;
    SafeParcelHelper.checkNotNull(name);
    this.name = name;
    this.icon = icon;
    SafeParcelHelper.checkNotNull(displayName);
    this.displayName = displayName;
  }
  
  @Override
  public boolean equals(Object object)
  {
    if (!(object instanceof UserEntity)) {
      return false;
    }
    UserEntity other = (UserEntity)object;
    if ((!Arrays.equals(id, other.id)) || (!SafeParcelHelper.equal(name, other.name)) || (!SafeParcelHelper.equal(icon, other.icon)) || (!SafeParcelHelper.equal(displayName, other.displayName))) {
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode()
  {
    return Arrays.hashCode(new Object[] { Integer.valueOf(Arrays.hashCode(id)), name, icon, displayName });
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    int start = SafeParcelHelper.beginObjectHeader(parcel);
    SafeParcelHelper.writeByteArray(parcel, 2, id, false);
    SafeParcelHelper.writeString(parcel, 3, name, false);
    SafeParcelHelper.writeString(parcel, 4, icon, false);
    SafeParcelHelper.writeString(parcel, 5, displayName, false);
    SafeParcelHelper.finishObjectHeader(parcel, start);
  }
}
