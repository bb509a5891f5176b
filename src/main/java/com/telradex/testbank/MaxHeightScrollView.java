/*
 * A ScrollView whose measured height never exceeds a limit read from the maxHeight layout
 * attribute. It grows with its content up to that height and then scrolls.
 */
package com.telradex.testbank;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView
{
    /**
     * Used as a pixel size: getDimensionPixelSize returns this fallback unchanged, so the default
     * is 200 px rather than 200 dp.
     */
    private final int defaultHeight = 200;
    private int maxHeight = defaultHeight;

    /**
     * When built from code, init never runs and the limit stays at the default.
     */
    public MaxHeightScrollView(Context context)
    {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Skipped in the layout editor preview, where maxHeight then stays at the default.
        if (isInEditMode() == false)
        {
            init(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        if (isInEditMode() == false)
        {
            init(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr,defStyleRes);
        if (isInEditMode() == false)
        {
            init(context, attrs);
        }
    }

    /**
     * With no attributes, or without the dimension among them, maxHeight stays at the 200 default.
     */
    private void init(Context context, AttributeSet a)
    {
        if (a != null)
        {
            TypedArray ta = context.obtainStyledAttributes(a, R.styleable.MaxHeightScrollView);
            maxHeight = ta.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, defaultHeight);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Replaces the parent's height constraint outright with AT_MOST maxHeight, so the view can
        // be shorter than the limit but never taller, even when the parent offers more or less
        // room.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
