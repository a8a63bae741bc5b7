/*
 * Joins byte arrays end to end into one new array, in argument order.
 */
package app.model;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public class ByteArrays {
    private static final String TAG = ByteArrays.class.getSimpleName();

    public static byte[] concat(@NonNull final byte[]... arrays) {
        int size = 0;
        // Summing the lengths first sizes the buffer exactly, so array() returns no spare bytes;
        // with no arguments the result is an empty array.
        for (byte[] array : arrays) size += array.length;

        ByteBuffer target = ByteBuffer.allocate(size);
        for (byte[] array : arrays) target.put(array);

        return target.array();
    }
}
