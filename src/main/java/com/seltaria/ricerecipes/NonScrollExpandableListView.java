package com.seltaria.ricerecipes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import kotlin.jvm.internal.Intrinsics;

public final class NonScrollExpandableListView extends ExpandableListView {
    public NonScrollExpandableListView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    // Measure with an effectively unbounded AT_MOST height so every row is laid out and the list never scrolls itself.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE is the bit pattern of MeasureSpec.AT_MOST, and 536870911 is 2^29 - 1,
        // a height no real list reaches.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
        // The measured full content height goes into the layout params, so the parent also sizes
        // the list to show every row.
        getLayoutParams().height = getMeasuredHeight();
    }
}
