/*
 * Checks IntMath with small numbers: 7 divided by 2 truncates to 3 with remainder 1, and
 * previousIndex wraps 0 around to 4 for a size of 5.
 */
package app.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntMathTest {

    @Test
    public void divideRemainderMultiplyAddAndPreviousIndex() {
        assertEquals(3, IntMath.divide(7, 2));
        assertEquals(1, IntMath.remainder(7, 2));
        assertEquals(11, IntMath.multiplyAdd(2, 3, 4));
        assertEquals(4, IntMath.previousIndex(0, 5));
        assertEquals(2, IntMath.previousIndex(3, 5));
    }
}
