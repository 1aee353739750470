// Stands in for AndroidProgressView's ProgressView (com.github.shimaami:AndroidProgressView).
package com.progress.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded horizontal bar filled to progress (0 to 1) with a left-to-right gradient of the
 * colours given to applyGradient.
 */
public class ProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int[] gradient;
    private float progress;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        trackPaint.setColor(Color.LTGRAY);
        barPaint.setColor(Color.DKGRAY);
    }

    public void applyGradient(int[] colors) {
        gradient = colors.clone();
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) return;
        float radius = height / 2f;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (progress <= 0f) return;
        if (gradient != null && gradient.length > 1) {
            barPaint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, gradient, null, Shader.TileMode.CLAMP));
        } else {
            barPaint.setShader(null);
            if (gradient != null && gradient.length == 1) barPaint.setColor(gradient[0]);
        }
        rect.right = rect.left + width * progress;
        canvas.drawRoundRect(rect, radius, radius, barPaint);
    }
}
