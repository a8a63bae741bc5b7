/*
 * Checks that ByteArrays.concat joins arrays in argument order, adds nothing for empty ones and
 * returns an empty array when given none.
 */
package app.model;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ByteArraysTest {
    @Test
    public void concatKeepsTheOrder() {
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, ByteArrays.concat(new byte[]{1, 2}, new byte[]{}, new byte[]{3, 4, 5}));
        assertArrayEquals(new byte[0], ByteArrays.concat());
    }
}
