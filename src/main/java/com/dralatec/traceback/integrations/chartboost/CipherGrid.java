package com.dralatec.traceback.integrations.chartboost;

import com.dralatec.traceback.internal.IntMath;

/**
 * Grid arithmetic for the letter-pair decoding of {@link ChartboostAdListener}: a char is a cell of a square grid
 * with the given side.
 */
final class CipherGrid {
    private CipherGrid() {
    }

    static int row(int value, int side) {
        return IntMath.divide(value, side);
    }

    static int column(int value, int side) {
        return IntMath.remainder(value, side);
    }

    static int next(int value, int side) {
        return IntMath.previousWrapped(value, side);
    }

    static int index(int row, int column, int side) {
        return IntMath.multiplyAdd(row, column, side);
    }
}
