/*
 * Static integer helpers for stepping back cyclically and for flattening column/row positions.
 */
package com.dralatec.traceback.integrations.vungle;

public final class IndexMath {
    /**
     * Wraps 0 to offset-1: position 0, offset 5 gives 4.
     */
    public static int previousIndex(int position, int offset) {
        return (position + offset - 1) % offset;
    }

    public static int linearIndex(int column, int row, int columnLength) {
        return column * columnLength + row;
    }

    /**
     * Java truncates toward zero; divisor zero throws.
     */
    public static int quotient(int dividend, int divisor) {
        return dividend / divisor;
    }

    public static int remainder(int dividend, int divisor) {
        return dividend % divisor;
    }
}
