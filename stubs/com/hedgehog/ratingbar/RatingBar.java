// Stand-in for the hedgehog RatingBar library, which no registry reached here serves: the platform
// RatingBar, showing as many stars as setStar is given.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class RatingBar extends android.widget.RatingBar {
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        setRating(star);
    }
}
