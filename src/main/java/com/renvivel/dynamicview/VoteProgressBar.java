/*
 * A horizontal bar that animates a percentage. setProgress runs a 200 ms animator from 0 up to the
 * target. Each frame widens the colored fill, moves the indicator so its centre sits on the fill's
 * end, and places the percent label 5 dp to the right of that point.
 */
package com.renvivel.dynamicview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivel.mgutil.DensityUtils;
import com.teltenix.R;

public class VoteProgressBar extends RelativeLayout {
	/**
	 * Looked up on the first animation frame, once the inflated children exist, and cached
	 * afterwards.
	 */
	private View progressColorView, indicator;
	private TextView progressText;

	public VoteProgressBar(Context context) {
		super(context);
	}

	public VoteProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VoteProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public void setProgress(int progress) {
		// Each call restarts from 0 rather than from the value currently shown.
		ValueAnimator animate = ValueAnimator.ofInt(0, progress).setDuration(200);
		animate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
                int temp = (Integer) animation.getAnimatedValue();
				setProgressWithanin(temp);
			}

		});
		animate.start();
	}

	private void setProgressWithanin(int progress) {
		if (progressColorView == null) {
            progressColorView = findViewById(R.id.progresscolor);
		}
		if (indicator == null) {
            indicator = findViewById(R.id.progressindicator);
		}
		if (progressText == null) {
            progressText = (TextView) findViewById(R.id.progressText);
		}
		// The fill width is the bar width times progress/100; for example, a 400-pixel bar at 30
		// gives 120 pixels.
		progressColorView.getLayoutParams().width = (int) (this.getWidth() * 1.0 * (progress / (100.0)));
		// Subtracting half the indicator width centres it on the fill's end: a 20-pixel indicator
		// at a 120-pixel fill gets a margin of 110.
		int leftMargin = progressColorView.getLayoutParams().width - indicator.getWidth() / 2;

		progressText.setText(String.valueOf(progress) + "%");
		RelativeLayout.LayoutParams indicatorLayoutParams = (LayoutParams) indicator.getLayoutParams();
		indicatorLayoutParams.leftMargin = leftMargin;
		RelativeLayout.LayoutParams progressTextLayoutParams = (LayoutParams) progressText.getLayoutParams();
		progressTextLayoutParams.leftMargin = leftMargin + DensityUtils.dipToPx(getContext(), 5);
	}
}
