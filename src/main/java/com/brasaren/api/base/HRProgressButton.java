/*
 * A button that draws its own background: a full-width track, then a bar whose width is progress
 * percent of the view, then the usual button text on top.
 */
package com.brasaren.api.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that fills with its download progress (0..100) behind its text.
 */
public class HRProgressButton extends AppCompatButton {
    public int progress;
    private final Paint trackPaint = new Paint();
    private final Paint progressPaint = new Paint();

    public HRProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#1E6EC8"));
        progressPaint.setColor(Color.parseColor("#B35900"));
        // The background is made transparent so the two rectangles drawn in onDraw are the only
        // visible background.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Use this instead of writing the public field, since only this call asks the view to redraw.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        // Width scales linearly with progress, and progress is not clamped: on a 300 px wide
        // button, 40 gives 300 * 40 / 100 = 120 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        // The superclass draws last so the label ends up over both bars.
        super.onDraw(canvas);
    }
}
