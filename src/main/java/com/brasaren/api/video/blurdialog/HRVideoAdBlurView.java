/*
 * Renders a blurred, dimmed snapshot of the activity's decor view each time it draws. onDraw draws
 * the whole window into a bitmap shrunk by downScaleFactor, blur runs two box-blur passes over it,
 * and the result is stretched back over this view with a dark tint. The setters only store a value
 * and ask for a redraw.
 */
package com.brasaren.api.video.blurdialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

/**
 * Laid over the activity behind a dialog: a blurred, dimmed copy of the activity's window. The
 * window is drawn downScaleFactor times smaller, box-blurred with blurRadius, and drawn stretched.
 */
public class HRVideoAdBlurView extends View {
    public final Activity activity;
    public float blurRadius = 2f;
    public float downScaleFactor = 10f;
    /**
     * True only while the decor view is being drawn into the small bitmap, so a nested onDraw
     * during that draw returns at once instead of capturing again.
     */
    private boolean capturing;

    public HRVideoAdBlurView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        invalidate();
    }

    public void setDownScaleFactor(float downScaleFactor) {
        this.downScaleFactor = downScaleFactor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (capturing) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Sizes are clamped to at least 1 pixel because createBitmap rejects zero; for example a
        // 1080x1920 window with factor 10 gives a 108x192 bitmap.
        int w = Math.max(1, (int) (decor.getWidth() / downScaleFactor));
        int h = Math.max(1, (int) (decor.getHeight() / downScaleFactor));
        Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas smallCanvas = new Canvas(small);
        // Scaling by the inverse factor makes the full-size decor drawing fit the small bitmap.
        smallCanvas.scale(1f / downScaleFactor, 1f / downScaleFactor);
        capturing = true;
        try {
            decor.draw(smallCanvas);
        } finally {
            capturing = false;
        }
        blur(small, Math.round(blurRadius));
        // A null source rect takes the whole small bitmap and stretches it over this view's
        // current bounds.
        canvas.drawBitmap(small, null, new Rect(0, 0, getWidth(), getHeight()), null);
        // Black at alpha 80 of 255 lays a partial dark tint over the blurred image.
        canvas.drawColor(Color.argb(80, 0, 0, 0));
        // The bitmap is made anew on every draw and freed here.
        small.recycle();
    }

    /** Box blur, one horizontal and one vertical pass. */
    static void blur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = pass(pass(pixels, w, h, radius, 1, w), w, h, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    // averages each pixel with its neighbours `radius` steps away along one axis
    private static int[] pass(int[] in, int w, int h, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        int lines = step == 1 ? h : w, length = step == 1 ? w : h;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped to the line, so n counts only real neighbours and edge
                // pixels average fewer values.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[start + k * step];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                // Each channel is averaged on its own, and integer division rounds down.
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
