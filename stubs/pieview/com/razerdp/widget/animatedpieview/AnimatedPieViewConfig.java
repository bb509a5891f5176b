/*
 * Stand-in for the pie chart settings of com.razerdp AnimatedPieView (see AnimatedPieView): the
 * slices, the start angle in degrees, fill or ring, and the sweep-in time in milliseconds.
 */
package com.razerdp.widget.animatedpieview;

import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

import java.util.ArrayList;
import java.util.List;

public class AnimatedPieViewConfig {
    final List<SimplePieInfo> data = new ArrayList<>();
    float startAngle;
    boolean strokeMode = true;
    long duration;

    public AnimatedPieViewConfig startAngle(float startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public AnimatedPieViewConfig addData(SimplePieInfo info) {
        data.add(info);
        return this;
    }

    /**
     * The stand-in's slices take no touches whatever this says.
     */
    public AnimatedPieViewConfig canTouch(boolean canTouch) {
        return this;
    }

    public AnimatedPieViewConfig strokeMode(boolean strokeMode) {
        this.strokeMode = strokeMode;
        return this;
    }

    public AnimatedPieViewConfig duration(long duration) {
        this.duration = duration;
        return this;
    }
}
