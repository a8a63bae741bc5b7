/*
 * Rebuilds an Attachment from a parcel that holds it as one plain string with no field header, and
 * builds typed arrays for Parcel's array reads.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.Attachment;

public final class AttachmentCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    String value = parcel.readString();
    try
    {
      return Attachment.fromString(value);
    }
    catch (Attachment.UnsupportedAttachmentException e)
    {
      // createFromParcel cannot declare the checked parse exception, so it is rethrown unchecked
      // and an unrecognised string ends the read.
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new Attachment[size];
  }
}
