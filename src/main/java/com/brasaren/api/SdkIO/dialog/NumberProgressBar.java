/*
 * Draws a 4 px tall bar, centred vertically, in three pieces: the reached part, the percentage
 * text, and the unreached part. The setters store a value or colour and invalidate, so onDraw
 * repaints.
 */
package com.brasaren.api.SdkIO.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress bar with its percentage drawn at the end of the reached part.
 */
public class NumberProgressBar extends View {
    public int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedPaint.setColor(Color.parseColor("#B35900"));
        unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setColor(Color.parseColor("#B35900"));
        // 12 sp, scaled by the user's font size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Meant for 0..100, since onDraw scales the reached part by progress / 100.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setReachedBarColor(int color) {
        reachedPaint.setColor(color);
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        // The bar leaves out the text width plus 8 px of gap, 4 on each side of the text. Example:
        // width 208 and text 40 px wide give barWidth 160. At 50% the reached part ends at 80, the
        // text starts at 84, and the grey part starts at 128.
        float barWidth = getWidth() - textWidth - 8;
        float reached = barWidth * progress / 100f;
        float top = getHeight() / 2f - 2, bottom = getHeight() / 2f + 2;
        canvas.drawRect(0, top, reached, bottom, reachedPaint);
        // Shifting the baseline by half of descent plus ascent puts the text's middle on the bar's
        // centre line.
        canvas.drawText(text, reached + 4, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.drawRect(reached + textWidth + 8, top, getWidth(), bottom, unreachedPaint);
    }
}
