// Part of the play-services-maps stand-in: the plain view that shows a GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Draws the map's polylines and markers (their image with its bottom centre on the point, or a
 * red dot when there is none) and turns taps into map clicks.
 */
class MapCanvas extends View {
    private static final int BACKGROUND = 0xFFE8E6DF;
    private static final int DEFAULT_MARKER = 0xFFE53935;

    private final GoogleMap map;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int touchSlop;
    private float downX;
    private float downY;
    private Point tap;

    MapCanvas(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setStyle(Paint.Style.STROKE);
        // The library's polylines default to mitered joins and butt caps instead.
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A flat colour replaces the library's map tiles.
        canvas.drawColor(BACKGROUND);
        Projection projection = map.getProjection();
        for (PolylineOptions line : map.polylineSnapshot()) {
            path.reset();
            boolean first = true;
            for (LatLng point : line.getPoints()) {
                Point screen = projection.toScreenLocation(point);
                if (first) path.moveTo(screen.x, screen.y);
                else path.lineTo(screen.x, screen.y);
                first = false;
            }
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, linePaint);
        }
        float density = getResources().getDisplayMetrics().density;
        for (MarkerOptions marker : map.markerSnapshot()) {
            if (marker.getPosition() == null) continue;
            Point screen = projection.toScreenLocation(marker.getPosition());
            Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().getBitmap(getContext()) : null;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, screen.x - bitmap.getWidth() / 2f, screen.y - bitmap.getHeight(), null);
            } else {
                markerPaint.setColor(DEFAULT_MARKER);
                // The library draws a red pin here; this stub draws an 8dp dot.
                canvas.drawCircle(screen.x, screen.y, 8 * density, markerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    tap = new Point(Math.round(event.getX()), Math.round(event.getY()));
                    performClick();
                }
                return true;
            // Unlike the library's map, drags and pinches neither pan nor zoom.
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        Point point = tap;
        tap = null;
        map.click(point);
        return handled;
    }
}
