/*
 * Runnable that makes a content layout visible and then starts the given slide-in animation on it.
 * The video view passed to the constructor is not stored.
 */
package listener;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

public class SlideInRunnable implements Runnable {

    public final LinearLayout content;
    public final TranslateAnimation slideIn;

    public SlideInRunnable(HRFullScreenVideoAdView video, LinearLayout content, TranslateAnimation slideIn) {
        this.content = content;
        this.slideIn = slideIn;
    }

    @Override
    public void run() {
        // The layout is made visible before the animation starts, so the slide plays on a shown
        // view.
        content.setVisibility(View.VISIBLE);
        content.startAnimation(slideIn);
    }
}
