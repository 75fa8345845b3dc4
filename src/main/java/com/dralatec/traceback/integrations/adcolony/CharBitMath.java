package com.dralatec.traceback.integrations.adcolony;

import com.dralatec.traceback.internal.IntMath;

/**
 * Grid arithmetic for the letter-pair decoding of {@link JsonFieldChecker}: a char is a cell of a square grid
 * with the given side.
 */
final class CharBitMath {
    private CharBitMath() {
    }

    static int high(int value, int side) {
        return IntMath.divide(value, side);
    }

    static int low(int value, int side) {
        return IntMath.remainder(value, side);
    }

    static int mix(int row, int column, int side) {
        return IntMath.multiplyAdd(row, column, side);
    }

    static int shift(int value, int side) {
        return IntMath.previousWrapped(value, side);
    }
}
