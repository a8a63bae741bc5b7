/*
 * Carries one optional nested FlagParams for the user verification method through a safe parcel.
 * writeToParcel nests it as its own object, and CREATOR reads it back with FlagParams.CREATOR.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import support.parcel.SafeParcelHelper;
import vendor.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * The extensions of a request; id 2 is the user verification method flag, or absent.
 */
public class RequestExtensions
  extends AbstractSafeParcelable
{
  public static final Parcelable.Creator<RequestExtensions> CREATOR = new Parcelable.Creator<RequestExtensions>()
  {
    @Override
    public RequestExtensions createFromParcel(Parcel parcel)
    {
      int end = SafeParcelHelper.validateObjectHeader(parcel);
      // Stays null when id 2 is absent, which is what a null value wrote.
      FlagParams userVerificationMethod = null;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        if ((0xFFFF & header) == 2) {
          // The nested object has its own header, so FlagParams' creator reads its fields, not
          // this loop.
          userVerificationMethod = SafeParcelHelper.createParcelable(parcel, header, FlagParams.CREATOR);
        } else {
          SafeParcelHelper.skipUnknownField(parcel, header);
        }
      }
      SafeParcelHelper.ensureAtEnd(parcel, end);
      return new RequestExtensions(userVerificationMethod);
    }

    @Override
    public RequestExtensions[] newArray(int size)
    {
      return new RequestExtensions[size];
    }
  };
  public final FlagParams userVerificationMethod;

  public RequestExtensions(FlagParams userVerificationMethod)
  {
    this.userVerificationMethod = userVerificationMethod;
  }

  @Override
  public boolean equals(Object object)
  {
    return object instanceof RequestExtensions
      && SafeParcelHelper.equal(userVerificationMethod, ((RequestExtensions) object).userVerificationMethod);
  }

  @Override
  public int hashCode()
  {
    // Equal flags give equal hashes, matching equals; a null flag hashes to 31.
    return Arrays.hashCode(new Object[] { userVerificationMethod });
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    int start = SafeParcelHelper.beginObjectHeader(parcel);
    // flags is passed on to the nested object's write; writeNull false leaves id 2 out when the
    // value is null.
    SafeParcelHelper.writeParcelable(parcel, 2, userVerificationMethod, flags, false);
    SafeParcelHelper.finishObjectHeader(parcel, start);
  }
}
