/*
 * A touch stroke grows in a Path while the finger moves. When the finger lifts, the Path is
 * painted into an offscreen bitmap and reset, so onDraw layers the background colour, the cached
 * strokes and the live path. The cache exists only after onSizeChanged gives the view a size;
 * strokes finished before then are lost. save composes the background and the cache into a new
 * bitmap and can crop it with clearBlank. Pen width and colour live on the one shared Paint, so
 * changing them affects the live stroke and later ones but not strokes already cached.
 */
package com.biz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad: the finger draws strokes in the pen colour on the background colour, and save()
 * writes the drawing to a PNG file.
 */
public class LinePathView extends View {

    /**
     * One paint for the live path and for strokes copied into the cache.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The stroke under the finger; it is empty between strokes.
     */
    private final Path mPath = new Path();
    /**
     * Finished strokes, on a transparent bitmap; the background is drawn under it.
     */
    private Bitmap cacheBitmap;
    /**
     * Draws into cacheBitmap; it stays null until the view first has a non-zero size.
     */
    private Canvas cacheCanvas;
    /**
     * mX and mY hold the previous touch point, used as the control point of the next curve.
     */
    private float mX;
    private float mY;
    private boolean isTouched = false;
    /**
     * Default stroke width in pixels; setPaintWidth also falls back to it.
     */
    private int mPaintWidth = 10;
    private int mPenColor = Color.BLACK;
    /**
     * Transparent by default, so a pad saved without setBackColor gives a PNG with a transparent
     * background.
     */
    private int mBackColor = Color.TRANSPARENT;

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        // Round caps and joins keep short segments and sharp turns from showing corners.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(mPaintWidth);
        mPaint.setColor(mPenColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-size bitmap cannot be created, so the old cache is kept until a real size
        // arrives.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = cacheBitmap;
        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        // Earlier strokes are copied at the top-left, so a resize keeps them; parts beyond the new
        // size are cut off and new area stays transparent.
        if (old != null) {
            cacheCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is painted every frame, not stored in the cache, so setBackColor also
        // recolours behind strokes already drawn.
        canvas.drawColor(mBackColor);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        // The live path goes on top of the cached strokes.
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mX = x;
                mY = y;
                // Starts a new subpath at the touch point.
                mPath.moveTo(x, y);
                // keep the dialog (or a scrolling parent) from taking the stroke
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The curve ends at the midpoint between the previous and current points, with the
                // previous point as control: from (0,0) to (10,20), the curve ends at (5,10).
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
                // Moving marks the pad as drawn; a tap with no move is also marked, on ACTION_UP.
                isTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                // Joins the last midpoint to the lift point, and gives a tap a round dot.
                mPath.lineTo(x, y);
                // Without a cache the stroke is dropped by the reset that follows.
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(mPath, mPaint);
                }
                mPath.reset();
                isTouched = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is thrown away and does not change isTouched.
                mPath.reset();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps move and up events coming after the down.
        return true;
    }

    /**
     * Whether anything has been drawn since the pad was made or cleared.
     */
    public boolean getTouched() {
        return isTouched;
    }

    /**
     * Erases the drawing.
     */
    public void clear() {
        if (cacheCanvas != null) {
            // CLEAR mode wipes the cache to fully transparent; drawing a transparent colour in the
            // default mode would leave it unchanged.
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        mPath.reset();
        isTouched = false;
        invalidate();
    }

    public void setBackColor(int backColor) {
        mBackColor = backColor;
        invalidate();
    }

    public void setPaintWidth(int paintWidth) {
        // Zero or negative widths fall back to 10.
        mPaintWidth = paintWidth > 0 ? paintWidth : 10;
        // Only the paint changes, so cached strokes keep their old width.
        mPaint.setStrokeWidth(mPaintWidth);
    }

    public void setPenColor(int penColor) {
        mPenColor = penColor;
        mPaint.setColor(penColor);
    }

    /**
     * Writes the drawing on its background as a PNG.
     *
     * @param clearBlank cut the picture down to the drawn part
     * @param blank      margin in pixels kept around the drawn part when cutting
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        if (cacheBitmap == null) {
            throw new IOException("nothing to save: the pad has no size");
        }
        // A new bitmap is made so the background and cropping do not touch the cache the pad keeps
        // drawing on.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mBackColor);
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
        if (clearBlank) {
            bitmap = clearBlank(bitmap, blank);
        }
        File file = new File(path);
        // Missing parent directories are created first, since FileOutputStream does not create
        // them.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        }
    }

    /**
     * The part of the picture holding the strokes (pixels that differ from the background),
     * with blank pixels around it where the picture allows.
     */
    private Bitmap clearBlank(Bitmap bitmap, int blank) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one int per pixel, so a 1000 x 500 pad needs 500000 ints here.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Any pixel that differs exactly from the background counts as stroke, including faint
        // anti-aliased edges.
        int background = backgroundPixel(bitmap);
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (pixels[y * width + x] != background) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        // right stays -1 when no pixel differs, and then the whole picture is returned uncropped.
        if (right < 0) {
            return bitmap;
        }
        // The margin is clamped to the picture: strokes spanning x 40..120 with blank 20 in a
        // 150-wide picture give left 20 and right min(149, 140) = 140.
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(width - 1, right + blank);
        bottom = Math.min(height - 1, bottom + blank);
        // The bounds are inclusive, hence + 1: from the example, 140 - 20 + 1 = 121 pixels wide.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * The background colour as it lands in a bitmap pixel.
     */
    private int backgroundPixel(Bitmap like) {
        // A colour written to a pixel of this config and read back may not equal the int passed
        // in, for example after premultiplying translucent colours, so the comparison uses the
        // read-back value.
        Bitmap one = Bitmap.createBitmap(1, 1, like.getConfig());
        one.eraseColor(mBackColor);
        return one.getPixel(0, 0);
    }
}
