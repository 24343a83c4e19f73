package com.ralrizo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ralrizo.callbacks.PositionListener;

/**
 * EditText that reports a tap on its right compound drawable (the password eye) as RIGHT to the
 * listener; other touches behave as usual.
 */
public class CustomEditText extends EditText {

    private PositionListener drawableClickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(PositionListener listener) {
        this.drawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (event.getAction() == MotionEvent.ACTION_UP && drawableClickListener != null && right != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            drawableClickListener.onPositionChanged(PositionListener.Position.RIGHT);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
