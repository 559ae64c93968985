package com.seltaria.ricerecipes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.Objects;

public final class NonScrollExpandableListView extends ExpandableListView {
    public NonScrollExpandableListView(Context context) {
        super(context);
        Objects.requireNonNull(context, "context");
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(attrs, "attrs");
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(attrs, "attrs");
    }

    // Measure with an effectively unbounded AT_MOST height so every row is laid out and the list never scrolls itself.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 is 2^29 - 1, a height no real list reaches.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
        // The measured full content height goes into the layout params, so the parent also sizes
        // the list to show every row.
        getLayoutParams().height = getMeasuredHeight();
    }
}
