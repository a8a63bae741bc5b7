/*
 * Holds one pair of credential type and COSE algorithm, parsed from a type name and an integer
 * algorithm value when it is built. writeToParcel writes the pair back as that name (field 2) and
 * integer (field 3), the ids CredentialParameterCreator reads before it calls this same
 * constructor. Equality and hash use only the two parsed values.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.COSEAlgorithmIdentifier;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialType;

import java.util.Arrays;

import support.parcel.SafeParcelHelper;
import vendor.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class CredentialParameter
  extends AbstractSafeParcelable
{
  public static final Parcelable.Creator<CredentialParameter> CREATOR = new CredentialParameterCreator();
  public final PublicKeyCredentialType type;
  public final COSEAlgorithmIdentifier algorithm;
  
  /**
   * Both inputs are parsed here. An unknown type name or algorithm value turns the checked parse
   * exception into IllegalArgumentException, so construction fails rather than storing an
   * unsupported value.
   */
  public CredentialParameter(String typeName, int algorithmId)
  {
    SafeParcelHelper.checkNotNull(typeName);
    try
    {
      type = PublicKeyCredentialType.fromString(typeName);
    }
    catch (PublicKeyCredentialType.UnsupportedPublicKeyCredTypeException e)
    {
      throw new IllegalArgumentException(e);
    }
    SafeParcelHelper.checkNotNull(algorithmId);
    try
    {
      algorithm = COSEAlgorithmIdentifier.fromCoseValue(algorithmId);
      return;
    }
    catch (COSEAlgorithmIdentifier.UnsupportedAlgorithmIdentifierException e)
    {
      throw new IllegalArgumentException(e);
    }
  }
  
  @Override
  public boolean equals(Object object)
  {
    if (!(object instanceof CredentialParameter)) {
      return false;
    }
    CredentialParameter other = (CredentialParameter)object;
    return (type.equals(other.type)) && (algorithm.equals(other.algorithm));
  }
  
  @Override
  public int hashCode()
  {
    return Arrays.hashCode(new Object[] { type, algorithm });
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    int start = SafeParcelHelper.beginObjectHeader(parcel);
    SafeParcelHelper.writeString(parcel, 2, type.toString(), false);
    // The algorithm is written as its COSE integer, not as the enum, so the reader can pass it
    // straight back to the int constructor parameter.
    SafeParcelHelper.writeIntegerObject(parcel, 3, algorithm.toCoseValue(), false);
    SafeParcelHelper.finishObjectHeader(parcel, start);
  }
}
