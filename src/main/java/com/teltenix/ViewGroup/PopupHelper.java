package com.teltenix.ViewGroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvivel.mgutil.DensityUtils;
import com.teltenix.R;

/**
 * 信息流广告的"不感兴趣"弹窗，点击后由 PopupListener 关闭广告
 */
public class PopupHelper extends PopupWindow {

    public interface PopupListener {
        void onAction();

        boolean isFullScreen();
    }

    private PopupListener listener;

    public PopupHelper(Context context, PopupListener listener, int width) {
        super(context);
        this.listener = listener;
        TextView actionView = new TextView(context);
        int padding = DensityUtils.dip2px(context, 12);
        actionView.setPadding(padding, padding, padding, padding);
        actionView.setGravity(Gravity.CENTER);
        actionView.setTextColor(Color.WHITE);
        actionView.setBackgroundColor(Color.parseColor("#CC191A1B"));
        actionView.setText(R.string.mgmi_banner_not_interested);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PopupHelper.this.listener != null) {
                    PopupHelper.this.listener.onAction();
                }
            }
        });
        setContentView(actionView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * 半屏时弹在锚点下方；全屏时广告贴着屏幕底部，弹在锚点上方
     */
    public void showAt(View anchor) {
        if (listener != null && listener.isFullScreen()) {
            View content = getContentView();
            content.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
        } else {
            showAsDropDown(anchor);
        }
    }
}
