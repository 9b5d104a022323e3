/*
 * Draws a disc, a full background ring around it, and, once progress is above zero, a clockwise
 * arc from the top plus a centred label taken from a string resource. Sizes and colours come from
 * XML attributes and are turned into paints once, at construction. onDraw recomputes the centre
 * from the current size on each pass, setProgress triggers a redraw, and setAppearAnim fades the
 * view in.
 */
package com.renvivel.dynamicview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teltenix.R;

/**
 * 圆形进度条
 */
public class CircleProgressView extends View {

    private int centerX;
    private int centerY;

    private float radius;
    private float arcRadius;

    private float strokeWidth;
    private int circleColor;
    private int ringColor;
    private int ringBgColor;

    private int textColor;

    private float textWidth;
    private float textHeight;

    /**
     * Progress is drawn as progress / maxProgress of a full turn; values are not clamped.
     */
    private int maxProgress = 100;
    private int progress = 0;

    private Paint fillPaint;
    private Paint ringPaint;

    private Paint progressPaint;


    private Paint textPaint;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read first, because initPaints uses the colours and sizes they set.
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();
        TypedArray attributes = theme.obtainStyledAttributes(attrs,
                R.styleable.CircleProgressViewStyle, 0, 0);

        // These defaults are in pixels, since getDimension returns its default value unchanged.
        radius = attributes.getDimension(R.styleable.CircleProgressViewStyle_mgradius, 80);
        strokeWidth = attributes.getDimension(R.styleable.CircleProgressViewStyle_mgstrokeWidth, 10);

        circleColor = attributes.getColor(R.styleable.CircleProgressViewStyle_mgcircleColor, Color.WHITE);
        ringColor = attributes.getColor(R.styleable.CircleProgressViewStyle_mgringColor, Color.WHITE);
        textColor = attributes.getColor(R.styleable.CircleProgressViewStyle_mgtextColor, Color.WHITE);
        ringBgColor = attributes.getColor(R.styleable.CircleProgressViewStyle_mgringBgColor, Color.WHITE);
        // Centres the stroke so its inner edge meets the disc: with the 80 px and 10 px defaults,
        // arcRadius is 85 and the ring covers 80 to 90 px from the centre.
        arcRadius = radius + strokeWidth / 2;
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(circleColor);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringBgColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(ringColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        // Text size is three fifths of the radius, 48 px for the default 80 px radius.
        textPaint.setTextSize((radius * 3) / 5);
        textPaint.setShadowLayer(2, 1, 1, Color.parseColor("#000000"));

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Full glyph height, used in onDraw to place the baseline.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // 绘制底-垫色
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        // 绘制底-环
        RectF oval = new RectF();
        oval.left = (centerX - arcRadius);
        oval.top = (centerY - arcRadius);
        oval.right = arcRadius * 2 + (centerX - arcRadius);
        oval.bottom = arcRadius * 2 + (centerY - arcRadius);
        // The background ring uses ringBgColor; the progress arc below uses ringColor.
        canvas.drawArc(oval, 0, 360, false, ringPaint);

        // 绘制进度环 和 进度字
        if (progress > 0) {
            RectF oval1 = new RectF();
            oval1.left = (centerX - arcRadius);
            oval1.top = (centerY - arcRadius);
            oval1.right = arcRadius * 2 + (centerX - arcRadius);
            oval1.bottom = arcRadius * 2 + (centerY - arcRadius);
            // Starts at -90 degrees, the top, and sweeps clockwise: progress 25 of 100 gives 90
            // degrees. Above maxProgress the sweep reaches 360 or more, which Canvas draws as a
            // full ring; zero or negative progress skips this block.
            canvas.drawArc(oval1, -90, ((float) progress) / maxProgress * 360, false, progressPaint);

            String mString = getContext().getResources().getString(R.string.mgmi_boot_ad_skip);
            textWidth = textPaint.measureText(mString, 0,mString.length());

            // Centred horizontally by the measured width; the baseline sits a quarter of the text
            // height below the centre.
            canvas.drawText(mString, centerX - textWidth / 2,
                    centerY + textHeight / 4, textPaint);
        }
    }

    public void setProgress(int prog) {
        progress = prog;
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }

    public void setAppearAnim(int duration) {
        try {
            // Only the instant branches set visibility; the fade changes alpha alone. Any error
            // falls back to showing the view fully.
            if (duration > 0) {
                this.setAlpha(0f);
                ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
                animator.setDuration(duration);
                animator.start();
            } else {
                this.setAlpha(1f);
                this.setVisibility(VISIBLE);
            }
        } catch (Throwable throwable) {
            this.setAlpha(1f);
            this.setVisibility(VISIBLE);
        }
    }
}
