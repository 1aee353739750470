// Stands in for info.androidhive:fontawesome's FontDrawable: draws the glyph of an fa_* string in the library's font.
package info.androidhive.fontawesome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * The icon text centred in the bounds, as large as the bounds allow. Its intrinsic size is 24dp.
 * Fonts: assets/fonts/fa-solid-900.ttf (solid icons) and assets/fonts/fa-regular-400.ttf (the
 * others). The app draws no brand icon, so no brands font is shipped and isBrand picks nothing.
 */
public class FontDrawable extends Drawable {
    private static final float INTRINSIC_SIZE_DP = 24f;
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String icon;
    private final int intrinsicSize;

    public FontDrawable(Context context, int iconRes, boolean isSolid, boolean isBrand) {
        icon = context.getString(iconRes);
        paint.setTypeface(typeface(context, isSolid));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        intrinsicSize = Math.round(INTRINSIC_SIZE_DP * context.getResources().getDisplayMetrics().density);
    }

    static synchronized Typeface typeface(Context context, boolean solid) {
        String file = solid ? "fonts/fa-solid-900.ttf" : "fonts/fa-regular-400.ttf";
        Typeface typeface = TYPEFACES.get(file);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), file);
            TYPEFACES.put(file, typeface);
        }
        return typeface;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty() || icon.isEmpty()) return;
        float size = Math.min(bounds.width(), bounds.height());
        paint.setTextSize(size);
        float width = paint.measureText(icon);
        if (width > bounds.width()) paint.setTextSize(size * bounds.width() / width);
        float baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(icon, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicSize;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
