/*
 * Draws a rounded progress bar: a background round rect, then a progress fill overlaid with a
 * bitmap, then centred text. Attributes are read in the constructor, but paints, the progress
 * rectangle and an offscreen buffer are built in the first onMeasure, because their sizes come
 * from the measured size; later measures rebuild the buffer when the size changes. onDraw relies
 * on that setup having run. setProgress shows a percentage capped at maxProgress, and
 * updateProgress shows fixed text instead. A progress of 0 switches the background and text to a
 * second colour scheme.
 */
package com.renvivel.viewgroup.dynamicview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.teltenix.R;

public class CommonDownloadProgress extends View {

    /**
     * SRC_ATOP keeps the flicker bitmap only where the buffer already has pixels, so it appears
     * over the filled part alone.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    /**
     * Height used under AT_MOST measuring, and the basis of the default corner radius.
     */
    private int defaultSizeDp = 28;
    private int textSize;
    private int loadingColor;
    private int stopColor;
    private int radius;
    private Paint borderPaint, fillPaint, textPaint;
    private Rect textBounds;
    private RectF progressRect;
    BitmapShader flickerShader;
    private Bitmap bufferBitmap;
    private Bitmap flickerBitmap;
    private int bgColorPrimary;
    private int textColor;
    private int bgColorSecondary;
    private int borderWidth;
    private int currentColor;
    private float progress;
    /**
     * Horizontal position of the flicker bitmap inside the buffer; it starts at minus the bitmap
     * width, placing the bitmap just left of the buffer.
     */
    private float flickerOffset;
    private float maxProgress = 100f;
    private Canvas bufferCanvas;
    // 面板默认进度使用字符串控制
    private String staticText;
    // 为true时显示百分比，否则显示staticText
    private boolean progressSet = false;




    public CommonDownloadProgress(Context context) {
        this(context, null);
    }

    public CommonDownloadProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonDownloadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }



    /**
     * Each attribute falls back to the default shown beside it, and the TypedArray is recycled in
     * finally even if reading fails.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.DownloadProgressViewStyle);
        try {
            textSize = (int) attributes.getDimension(R.styleable.DownloadProgressViewStyle_dP_textSize, dpToPx(13));
            loadingColor = attributes.getColor(
                    R.styleable.DownloadProgressViewStyle_dP_loadingColor,
                    Color.parseColor("#F06000")
            );
            stopColor = attributes.getColor(
                    R.styleable.DownloadProgressViewStyle_dP_stopColor,
                    Color.parseColor("#ffEEEFEF")
            );
            // The default radius is half the default height, e.g. 28dp at density 2 gives 56px and
            // a 28px radius, so the ends are semicircles.
            radius = (int) attributes.getDimension(
                    R.styleable.DownloadProgressViewStyle_dP_radius,
                    dpToPx(defaultSizeDp) / 2
            );
            // The 2f default is used as pixels with no dp conversion.
            borderWidth = (int) attributes.getDimension(
                    R.styleable.DownloadProgressViewStyle_dP_borderWidth,
                    2f
            );
            textColor = attributes.getColor(
                    R.styleable.DownloadProgressViewStyle_dP_textColor,
                    Color.parseColor("#33ff4500")
            );

            bgColorPrimary = attributes.getColor(
                    R.styleable.DownloadProgressViewStyle_dP_bgColor1,
                    Color.parseColor("#F06000")
            );

            bgColorSecondary = attributes.getColor(
                    R.styleable.DownloadProgressViewStyle_dP_bgColor2,
                    Color.parseColor("#0F000000")
            );
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            attributes.recycle();
        }
    }

    /**
     * Runs from onMeasure only while progressRect is null, after setMeasuredDimension, so the
     * measured size is available; the rect is inset by borderWidth on each side.
     */
    private void initPaints() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textBounds = new Rect();

        progressRect = new RectF(
                borderWidth,
                borderWidth,
                getMeasuredWidth() - borderWidth,
                getMeasuredHeight() - borderWidth
        );
        currentColor = loadingColor;
        flickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flicker);
        flickerOffset = -flickerBitmap.getWidth();
        initBitmaps();
    }

    private void initBitmaps() {
        // With no room there is no buffer; bufferCanvas then stays null and onDraw skips the
        // flicker pass.
        if (getMeasuredWidth() - borderWidth <= 0 || getMeasuredHeight() - borderWidth <= 0) {
            return;
        }
        bufferBitmap = Bitmap.createBitmap(
                getMeasuredWidth() - borderWidth,
                getMeasuredHeight() - borderWidth,
                Bitmap.Config.ARGB_8888
        );
        bufferCanvas = new Canvas(bufferBitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = 0;
        // AT_MOST ignores the offered size and uses the default height, e.g. 28dp at density 3
        // gives 84px; the width always comes from the spec size.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                height = dpToPx(defaultSizeDp);
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
        }
        setMeasuredDimension(width, height);
        // The first measure builds everything; later ones rebuild only the rect and buffer, and
        // only when the new size differs from the buffer's.
        if (progressRect == null) {
            initPaints();
        } else if (bufferBitmap == null || bufferBitmap.getWidth() != width - borderWidth
                || bufferBitmap.getHeight() != height - borderWidth) {
            progressRect.set(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
            initBitmaps();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        // The fill is drawn only when progress is nonzero and a buffer exists.
        if (progress != 0 && bufferCanvas != null){
            drawFlicker(canvas);
        }
        drawText(canvas);
    }

    private void drawBackground(Canvas canvas) {
        // borderPaint is switched to FILL here, so this draws a solid track: stopColor while
        // progress is nonzero, bgColorSecondary at zero.
        if (progress != 0){
            borderPaint.setColor(stopColor);
            borderPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(progressRect, radius, radius, borderPaint);
        }else{
            borderPaint.setColor(bgColorSecondary);
            borderPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(progressRect, radius, radius, borderPaint);
        }

    }

    private void drawFlicker(Canvas canvas) {
        fillPaint.setColor(currentColor);
        // Scales progress to the view width, e.g. progress 40 of 100 on a 300px view fills 120px.
        float rectWidth = (progress / maxProgress) * getMeasuredWidth();
        //填充已完成的部分
        bufferCanvas.save();
        // The clip limits drawColor to the filled part, and save and restore drop the clip before
        // the bitmap pass.
        bufferCanvas.clipRect(0, 0, rectWidth, getMeasuredHeight());
        bufferCanvas.drawColor(currentColor);
        bufferCanvas.restore();
        //为后续操作设置image模式
        fillPaint.setXfermode(xfermode);
        bufferCanvas.drawBitmap(flickerBitmap, flickerOffset, 0, fillPaint);
        fillPaint.setXfermode(null);
        // Drawing the buffer through a shader on the round rect gives the fill the same rounded
        // corners as the background.
        flickerShader = new BitmapShader(bufferBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        fillPaint.setShader(flickerShader);
        canvas.drawRoundRect(progressRect, radius, radius, fillPaint);
    }

    private void drawText(Canvas canvas) {
        if (progress != 0){
            textPaint.setColor(textColor);
        }else {
            textPaint.setColor(bgColorPrimary);
        }
        String progressTxt = getProgressText();
        textPaint.getTextBounds(progressTxt, 0, progressTxt.length(), textBounds);


        // Centres the text horizontally by its bounds. The baseline centres the font's
        // ascent-to-descent box: with height 84, ascent -30 and descent 8, it is (84 - 38) / 2 +
        // 30 = 53.
        int textX = (getMeasuredWidth() - textBounds.width()) / 2;
        int textY = textBounds.height();
        canvas.drawText(progressTxt, textX,
                (getMeasuredHeight() - (textPaint.descent() - textPaint.ascent())) / 2
                        - textPaint.ascent(), textPaint);
    }

    /**
     * 设置进度并显示百分比，超过最大值时取最大值
     * @param percent 百分比
     */
    public void setProgress(float percent) {
        progressSet = true;
        // Values at or above maxProgress are stored as maxProgress, e.g. 150 becomes 100.
        if (percent < maxProgress) {
            progress = percent;
        } else {
            progress = maxProgress;
        }
        invalidate();
    }

    /**
     * 获取当前进度
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 获取进度文字：已设置进度时格式为 6%，否则为staticText
     */
    private String getProgressText() {
        if(progressSet){
            // The cast truncates, so 45.9 is shown as 45%.
            return (int) progress + "%";
        }
        return staticText == null ? "" : staticText;
    }

    /**
     * 设置进度，并改为显示给定文字（text为null时保留原文字）
     */
    public void updateProgress(float percent,CharSequence text){
        // Stores percent as given and clears progressSet, so getProgressText returns staticText
        // instead of a percentage.
        progress = percent;
        progressSet = false;
        if(text != null)
            staticText = text.toString();
        invalidate();
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // The result is truncated, e.g. 13dp at density 2.625 is 34.125 and gives 34px.
        return (int) (dp * density);
    }


}
