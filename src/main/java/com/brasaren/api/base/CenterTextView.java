/*
 * Sets centre gravity after the superclass has applied the XML attributes, so the text is centred
 * both ways whatever gravity the layout gives it.
 */
package com.brasaren.api.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text is centred.
 */
public class CenterTextView extends AppCompatTextView {
    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
