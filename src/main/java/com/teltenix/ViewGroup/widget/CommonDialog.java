/*
 * A dialog with a title and buttons, built from a fixed layout in a transparent style. The
 * constructor inflates the layout and looks up its views, and the setters store the title, the
 * button texts and a ButtonCallback. showIfNotFinishing picks the two-button or single-button row
 * at show time, so button texts must be set before that call. Clicks are forwarded to the
 * callback, and DismissListener is a ready-made callback that closes the dialog on either button.
 * Tapping the background view dismisses the dialog, but a touch outside the window does not cancel
 * it unless setOutsideCancelable(true) is called.
 */
package com.teltenix.ViewGroup.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.teltenix.R;

public final class CommonDialog extends Dialog {
    public interface ButtonCallback {
        void onRightClick();
        void onLeftClick();
    }

    /**
     * Dismisses its dialog on either button and then drops its reference. Later clicks do nothing
     * and it no longer holds the dialog.
     */
    public static class DismissListener implements ButtonCallback {
        private CommonDialog dialog;

        public DismissListener(CommonDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onRightClick() {
            // Checking isShowing skips the dismiss when the dialog is already closed.
            if (null != dialog && dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }

        @Override
        public void onLeftClick() {
            if (null != dialog && dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }

    public TextView leftButton;
    public TextView rightButton;
    public TextView singleButton;
    public TextView bigTitleView;
    public TextView titleView;
    public LinearLayout oneButtonLayout;
    public LinearLayout twoButtonLayout;
    private View backgroundView;

    @Nullable
    private CharSequence leftText;
    @Nullable
    private CharSequence rightText;

    @Nullable
    private ButtonCallback callback;

    public CommonDialog(Context context) {
        super(context, R.style.MgmiTransparentDialog);
        initView();
    }

    public void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.mgmi_common_dialog);

        leftButton = (TextView) findViewById(R.id.left_button);
        rightButton = (TextView) findViewById(R.id.right_button);
        bigTitleView = (TextView) findViewById(R.id.tv_big_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        oneButtonLayout = (LinearLayout) findViewById(R.id.ll_one_button);
        twoButtonLayout = (LinearLayout) findViewById(R.id.ll_two_button);
        singleButton = (TextView) findViewById(R.id.right_button1);
        backgroundView = findViewById(R.id.dialogBgOfBaseExtend);

        // A tap on the background view closes the dialog whatever callback or cancelable setting
        // is in place.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Outside-touch cancel starts off; setOutsideCancelable can turn it on.
        setCanceledOnTouchOutside(false);
    }

    @Deprecated
    public CommonDialog setTitleResource(@StringRes int id) {
        return setTitleText(getStringRes(id));
    }

    /**
     * The title view becomes visible only once a title is set.
     */
    public CommonDialog setTitleText(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CommonDialog setLeftTextResource(@StringRes int resId) {
        return setLeftText(getStringRes(resId));
    }

    /**
     * Only stored here; showWithButtons applies it to the button.
     */
    public CommonDialog setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public CommonDialog setRightTextResource(@StringRes int resId) {
        return setRightText(getStringRes(resId));
    }

    public CommonDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public CommonDialog setCallback(ButtonCallback callback) {
        this.callback = callback;
        return this;
    }

    public CommonDialog setCancelableOn(boolean on) {
        setCancelable(on);
        return this;
    }

    public CommonDialog setOutsideCancelable(boolean on) {
        setCanceledOnTouchOutside(on);
        return this;
    }

    /**
     * Returns false without showing when the context is an Activity that is finishing. A
     * non-Activity context always goes on to show.
     */
    public boolean showIfNotFinishing() {
        if (getContext() instanceof Activity
                && ((Activity) getContext()).isFinishing()) {
            return false;
        }
        return showWithButtons();
    }

    /**
     * Chooses the button row from the stored texts. If both texts are non-empty, the two-button
     * row is used with left and right callbacks; if only the right text is set, the single button
     * is used; otherwise neither row's visibility is touched. Always returns true.
     */
    private boolean showWithButtons() {
        if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
            twoButtonLayout.setVisibility(View.VISIBLE);
            oneButtonLayout.setVisibility(View.GONE);
            leftButton.setText(leftText);
            // The listeners read the callback field at click time, so a callback set after showing
            // still takes effect.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonDialog.this.callback != null) {
                        CommonDialog.this.callback.onLeftClick();
                    }
                }
            });
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonDialog.this.callback != null) {
                        CommonDialog.this.callback.onRightClick();
                    }
                }
            });
        } else if (!TextUtils.isEmpty(rightText)) {
            // With only a right text, the single button stands in for the right one and reports
            // onRightClick. A lone left text is ignored.
            twoButtonLayout.setVisibility(View.GONE);
            oneButtonLayout.setVisibility(View.VISIBLE);
            singleButton.setText(rightText);
            singleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonDialog.this.callback != null) {
                        CommonDialog.this.callback.onRightClick();
                    }
                }
            });
        }
        this.show();

        return true;
    }

    @NonNull
    private String getStringRes(@StringRes int id) {
        return getContext().getString(id);
    }
}
