/*
 * Declares a view that inherits all of its behavior from FlipRelative and only forwards the three
 * standard view constructors, so it can be built in code or inflated from XML.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FlingCornerView extends FlipRelative {


    public FlingCornerView(@NonNull Context context) {
        super(context);
    }

    public FlingCornerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingCornerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
