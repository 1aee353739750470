// Stands in for com.ebanx:swipe-button's SwipeButton.
package com.ebanx.swipebtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A centred text and a knob at the start that shows the disabled drawable. Dragging the knob to
 * the end (or a click) shows the enabled drawable and fires OnActiveListener.onActive(); the knob
 * then goes back to the start. Does nothing while disabled.
 */
public class SwipeButton extends RelativeLayout {
    private static final float ACTIVATE_FRACTION = 0.85f;
    private static final int KNOB_WIDTH_DP = 56;
    private static final long RESET_DELAY_MS = 300;

    private TextView textView;
    private ImageView knob;
    private Drawable enabledDrawable;
    private Drawable disabledDrawable;
    private OnActiveListener onActiveListener;
    private float touchOffset;
    private boolean dragging;

    public SwipeButton(Context context) {
        super(context);
        init(null);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /** The label is the layout's android:text. */
    private void init(AttributeSet attrs) {
        setClickable(true);
        textView = new TextView(getContext());
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        textView.setText(a.getText(0));
        a.recycle();
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(textView, textParams);

        knob = new ImageView(getContext());
        knob.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int knobWidth = Math.round(KNOB_WIDTH_DP * getResources().getDisplayMetrics().density);
        LayoutParams knobParams = new LayoutParams(knobWidth, LayoutParams.MATCH_PARENT);
        knobParams.addRule(ALIGN_PARENT_LEFT);
        addView(knob, knobParams);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setEnabledDrawable(Drawable drawable) {
        enabledDrawable = drawable;
    }

    public void setDisabledDrawable(Drawable drawable) {
        disabledDrawable = drawable;
        if (!dragging) knob.setImageDrawable(drawable);
    }

    public void setOnActiveListener(OnActiveListener listener) {
        onActiveListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float travel = getWidth() - knob.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() > knob.getX() + knob.getWidth()) return false;
                dragging = true;
                touchOffset = event.getX() - knob.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                knob.setX(Math.max(0, Math.min(travel, event.getX() - touchOffset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && travel > 0 && knob.getX() >= travel * ACTIVATE_FRACTION) {
                    knob.setX(travel);
                    activate();
                } else {
                    knob.animate().x(0).start();
                }
                return true;
            default:
                return dragging;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (isEnabled()) activate();
        return true;
    }

    private void activate() {
        knob.setImageDrawable(enabledDrawable);
        if (onActiveListener != null) onActiveListener.onActive();
        // Unlike the library, which by default keeps an activated button in its active state until
        // it is swiped back, this stub always restores the disabled drawable and returns the knob
        // to the start after RESET_DELAY_MS.
        postDelayed(() -> {
            knob.setImageDrawable(disabledDrawable);
            knob.animate().x(0).start();
        }, RESET_DELAY_MS);
    }
}
