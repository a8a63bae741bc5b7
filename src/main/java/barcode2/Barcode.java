package barcode2;

import java.util.UUID;

/**
 * Parses barcode strings, returning null when they are not valid v2 barcodes.
 */
public final class Barcode {
    private static final String className = BarcodeNameLookup.class.getEnclosingClass().getSimpleName();

    public static BarcodeV2 parse(String barcode) {
        if (barcode == null
                || barcode.isEmpty()
                || !barcode.contains("|"))
            return null;

        // The regex escapes "|" because split takes a pattern; for example "2|a|b" gives three
        // parts.
        String[] parts = barcode.split("\\|");
        try {
            // A non-numeric prefix throws NumberFormatException, which is an
            // IllegalArgumentException and so returns null below.
            int version = Integer.parseInt(parts[0]);

            if (version == 2) {
                // The string check rejects prefixes like "02" or "+2" that parse to 2 but are not
                // the exact v2 tag.
                if (parts.length != 3 || !parts[0].equals("2"))
                    throw new IllegalArgumentException("Not a barcode v2");
                try {
                    UUID userId = UUID.fromString(parts[1]);
                    UUID deviceId = UUID.fromString(parts[2]);

                    return new BarcodeV2(userId, deviceId);
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }

            // Any version other than 2 is not understood here and yields null.
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Only used to look up the simple name of the enclosing class.
     */
    public static final class BarcodeNameLookup {
    }
}
