/*
 * Thin int arithmetic wrappers, where previousWrapped steps back one within 0..wrapLimit-1.
 */
package com.dralatec.traceback.internal;

public final class IntMath
{
    public static int divide( int dividend , int divisor )
    {
        return (dividend / divisor);
    }

    public static int multiplyAdd(int multiplicand, int addend, int multiplier)
    {
        return ((multiplicand * multiplier) + addend);
    }

    public static int remainder(int dividend, int divisor)
    {
        return (dividend % divisor);
    }

    public static int previousWrapped(int value, int wrapLimit)
    {
        // Adding wrapLimit-1 and then taking the remainder steps back one with wraparound: value 0
        // with limit 5 gives 4.
        int adjusted = value + wrapLimit - 1;
        int x = adjusted % wrapLimit;
        return x;
    }
}
