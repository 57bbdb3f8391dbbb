/*
 * Custom view that records touch input as one growing Path and repaints it on each event. A down
 * event starts a new stroke and marks the pad as signed, moves add line segments, and clear resets
 * both. getBitmap renders the current drawing, white background included, for saving.
 */
package com.elletra.ctrunk.outwards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: records the finger's strokes as one path and draws it in black on white.
 */
public class SignatureView extends View {

    /**
     * Anti-aliased so diagonal strokes draw smoothly.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Becomes true on the first touch and false only through clear.
     */
    private boolean signed = false;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Width scales with screen density: at density 2.0 the stroke is 6 px wide.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted on every draw, so a saved bitmap is white rather than
        // transparent.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo starts a new stroke without a line from the end of the previous one.
                path.moveTo(event.getX(), event.getY());
                // Set on touch down, so even a single tap counts as signed.
                signed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Android batches the points since the last event; drawing them keeps fast strokes
                // curved instead of cut into straight chords.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(event.getX(), event.getY());
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the view keeps getting the move events that follow
        // a down.
        return true;
    }

    public boolean isSigned() {
        return signed;
    }

    public void clear() {
        path.reset();
        signed = false;
        invalidate();
    }

    /**
     * Draws the pad at its laid-out size onto a new bitmap.
     */
    public Bitmap getBitmap() {
        // createBitmap throws when width or height is 0, as it is before layout.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // draw runs onDraw, so the white background and strokes land in the bitmap.
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
