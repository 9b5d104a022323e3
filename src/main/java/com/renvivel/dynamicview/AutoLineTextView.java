/*
 * Fits a TextView's line count to its height once, on the first draw, so the text is cut to as
 * many whole lines as the measured space holds.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class AutoLineTextView extends TextView {
    private boolean linesCalculated = false;
    public AutoLineTextView(Context context) {
        super(context);
    }

    public AutoLineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 首次绘制时根据可用高度计算行数
        if (!linesCalculated) {
            adjustLines();
            // Set after the first adjustment, so later size changes never recompute the lines.
            linesCalculated = true;
        }
        super.onDraw(canvas);
    }

    private void adjustLines() {
        ViewGroup.LayoutParams p = this.getLayoutParams();
        RelativeLayout.LayoutParams mp = null;
        if (p != null && p instanceof RelativeLayout.LayoutParams) {
            mp = (RelativeLayout.LayoutParams) p;
        }

        int maxHeight = this.getMeasuredHeight();
        // Margins are subtracted only when the params are RelativeLayout ones; under other parents
        // the full measured height is used.
        if (mp != null) {
            maxHeight -= (mp.topMargin + mp.bottomMargin);
        }

        // Integer division drops partial lines: a 100 px height with 10 px top and bottom margins
        // and 20 px lines gives 80 / 20 = 4 lines.
        int lines = maxHeight / this.getLineHeight();
        this.setLines(lines);
    }
}
