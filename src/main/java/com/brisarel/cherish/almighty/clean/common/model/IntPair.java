/*
 * A pair of public, mutable ints, both set by the constructor and changeable directly afterwards.
 */
package com.brisarel.cherish.almighty.clean.common.model;

public class IntPair
{
    public int first = 0;
    public int second = 0;

    public IntPair(int first, int second)
    {
        this.second = second;
        this.first = first;
    }
}
