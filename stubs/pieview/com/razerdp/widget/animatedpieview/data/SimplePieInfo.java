/*
 * Stand-in for one slice of com.razerdp AnimatedPieView (see AnimatedPieView): its value and
 * colour.
 */
package com.razerdp.widget.animatedpieview.data;

public class SimplePieInfo {
    private final double value;
    private final int color;

    public SimplePieInfo(double value, int color) {
        this.value = value;
        this.color = color;
    }

    public double getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
