/*
 * Wraps an optional Play services Attachment and moves it through a safe parcel as a string field.
 * writeToParcel writes the string, and CREATOR passes what it reads to the constructor, which
 * turns the string back into an Attachment.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.Attachment;

import java.util.Arrays;

import support.parcel.SafeParcelHelper;
import vendor.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * The authenticator attachment a registration asks for; id 2 is its string value, or absent for
 * any attachment.
 */
public class AuthenticatorSelection
  extends AbstractSafeParcelable
{
  public static final Parcelable.Creator<AuthenticatorSelection> CREATOR = new Parcelable.Creator<AuthenticatorSelection>()
  {
    @Override
    public AuthenticatorSelection createFromParcel(Parcel parcel)
    {
      int end = SafeParcelHelper.validateObjectHeader(parcel);
      String attachment = null;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        // The low 16 bits of a field header hold its id; fields with other ids are skipped.
        if ((0xFFFF & header) == 2) {
          attachment = SafeParcelHelper.createString(parcel, header);
        } else {
          SafeParcelHelper.skipUnknownField(parcel, header);
        }
      }
      SafeParcelHelper.ensureAtEnd(parcel, end);
      return new AuthenticatorSelection(attachment);
    }

    @Override
    public AuthenticatorSelection[] newArray(int size)
    {
      return new AuthenticatorSelection[size];
    }
  };
  public final Attachment attachment;

  public AuthenticatorSelection(String attachmentName)
  {
    try
    {
      // An unknown string makes Attachment.fromString throw, rethrown unchecked, so
      // createFromParcel fails on it too.
      attachment = attachmentName == null ? null : Attachment.fromString(attachmentName);
    }
    catch (Attachment.UnsupportedAttachmentException e)
    {
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public boolean equals(Object object)
  {
    return object instanceof AuthenticatorSelection && SafeParcelHelper.equal(attachment, ((AuthenticatorSelection) object).attachment);
  }

  @Override
  public int hashCode()
  {
    // A null attachment hashes to 31, the hash of a one-element array holding null; equal
    // attachments give equal hashes, as equals needs.
    return Arrays.hashCode(new Object[] { attachment });
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    int start = SafeParcelHelper.beginObjectHeader(parcel);
    // Relies on toString giving a string fromString accepts; a null attachment writes nothing, so
    // the reader passes null.
    SafeParcelHelper.writeString(parcel, 2, attachment == null ? null : attachment.toString(), false);
    SafeParcelHelper.finishObjectHeader(parcel, start);
  }
}
