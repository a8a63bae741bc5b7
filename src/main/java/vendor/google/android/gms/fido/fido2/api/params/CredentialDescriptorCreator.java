/*
 * Reads a PublicKeyCredentialDescriptor from a safe-parcel record. The header check gives an end
 * position, and fields are taken by id until that position is reached. Field 2 is the type string,
 * 3 the id bytes and 4 the list of Transport values. Any other id is skipped, so a writer with
 * extra fields can still be read. The collected values then go to the descriptor's constructor.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.common.Transport;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;

import java.util.ArrayList;

import support.parcel.SafeParcelHelper;

public final class CredentialDescriptorCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelHelper.validateObjectHeader(parcel);
    // A field the writer left out keeps its null start value and reaches the constructor as null.
    String type = null;
    byte[] id = null;
    ArrayList transports = null;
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
            transports = SafeParcelHelper.createTypedList(parcel, header, Transport.CREATOR);
          }
        }
        else {
          id = SafeParcelHelper.createByteArray(parcel, header);
        }
      }
      else {
        type = SafeParcelHelper.createString(parcel, header);
      }
    }
    SafeParcelHelper.ensureAtEnd(parcel, end);
    return new PublicKeyCredentialDescriptor(type, id, transports);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new PublicKeyCredentialDescriptor[size];
  }
}
