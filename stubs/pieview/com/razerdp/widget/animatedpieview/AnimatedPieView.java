/*
 * Stand-in for the pie chart view of com.razerdp AnimatedPieView, which no registry here serves:
 * only the members the results screen calls. It draws one slice per value, in its colour, sized by
 * its share of the total, clockwise from the start angle, sweeping in over the set duration.
 */
package com.razerdp.widget.animatedpieview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

public class AnimatedPieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private AnimatedPieViewConfig config = new AnimatedPieViewConfig();
    private float progress = 1f;

    public AnimatedPieView(Context context) {
        super(context);
    }

    public AnimatedPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyConfig(AnimatedPieViewConfig config) {
        this.config = config;
        invalidate();
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(config.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double total = 0;
        for (SimplePieInfo info : config.data) total += info.getValue();
        if (total <= 0) return;

        float stroke = Math.min(getWidth(), getHeight()) / 6f;
        float inset = config.strokeMode ? stroke / 2 : 0;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        paint.setStyle(config.strokeMode ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(stroke);

        float angle = config.startAngle;
        for (SimplePieInfo info : config.data) {
            float sweep = (float) (360 * info.getValue() / total) * progress;
            paint.setColor(info.getColor());
            canvas.drawArc(bounds, angle, sweep, !config.strokeMode, paint);
            angle += sweep;
        }
    }
}
