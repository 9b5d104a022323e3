package com.teltenix.ViewGroup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivel.mgutil.DensityUtils;

/**
 * 贴片广告顶部的倒计时条：剩余秒数 | 跳过（VIP 可跳过）或"广告"字样
 */
public class MgmiAdTopBar extends LinearLayout {
    private TextView tvAdCountDown;
    private TextView tvAdSkip;

    public MgmiAdTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(context, 8);
        setPadding(padding, 0, padding, 0);
        tvAdCountDown = createText(context);
        addView(tvAdCountDown);
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#80FFFFFF"));
        LayoutParams lp = new LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 10));
        lp.leftMargin = padding;
        lp.rightMargin = padding;
        addView(divider, lp);
        tvAdSkip = createText(context);
        addView(tvAdSkip);
    }

    private TextView createText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setSingleLine(true);
        return textView;
    }

    public void setTvAdCountDownText(int seconds) {
        tvAdCountDown.setText(String.valueOf(seconds));
    }

    public void setTvAdSkipText(String text) {
        tvAdSkip.setText(text);
    }
}
