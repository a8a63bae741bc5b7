/*
 * Maps each attestation option to its string and back. fromString compares case-sensitively, so
 * "None" or null throws UnsupportedAttestationOptionException rather than giving a default.
 */
package vendor.google.android.gms.fido.fido2.api.params;

/**
 * The attestation a sign request asks for, sent over a parcel by its string value.
 */
public enum AttestationOption {
  NONE("none"), INDIRECT("indirect"), DIRECT("direct");

  public final String value;

  AttestationOption(String value)
  {
    this.value = value;
  }

  public static AttestationOption fromString(String value) throws UnsupportedAttestationOptionException
  {
    for (AttestationOption option : values()) {
      if (option.value.equals(value)) {
        return option;
      }
    }
    throw new UnsupportedAttestationOptionException(value);
  }

  public static class UnsupportedAttestationOptionException extends Exception
  {
    public UnsupportedAttestationOptionException(String value)
    {
      // The message names the refused value, null included.
      super("Attestation option " + value + " not supported");
    }
  }
}
