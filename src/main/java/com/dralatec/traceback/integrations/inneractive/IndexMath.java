/*
 * Integer index helpers; quotient and remainder truncate toward zero and throw ArithmeticException
 * when the divisor is zero.
 */
package com.dralatec.traceback.integrations.inneractive;

public final class IndexMath {

    public static int quotient(int dividend, int divisor) {
        return dividend / divisor;
    }

    /**
     * Wraps backward: x = 0, size = 5 gives 4.
     */
    public static int previousIndex(int x, int size) {
        return (x + size - 1) % size;
    }

    public static int linearIndex(int row, int col, int numCols) {
        return row * numCols + col;
    }

    public static int remainder(int dividend, int divisor) {
        return dividend % divisor;
    }
}
