// Plain stand-in for the BGAQRCode scanner library (not served here): it lets the code run and does no
// more. Only the members this app calls. No camera is opened: the view draws a dark preview with the
// scan frame, and deliverScanResult hands a decoded text to the delegate as if it had been scanned.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public abstract class QRCodeView extends View {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Delegate mDelegate;
    private boolean mCameraOn;
    private boolean mSpotting;
    private boolean mShowScanRect;
    private boolean mFlashOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#222222"));
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    /** Only QR codes are asked for, and no camera decodes here, so the type changes nothing. */
    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hintMap) {
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * No camera opens here, so onScanQRCodeOpenCameraError and onCameraAmbientBrightnessChanged
     * are never called; the library calls them when opening fails and when the brightness changes.
     */
    public void startCamera() {
        mCameraOn = true;
        invalidate();
    }

    /** Closes the camera, which also ends spotting and the flashlight. */
    public void stopCamera() {
        mCameraOn = false;
        mSpotting = false;
        mFlashOn = false;
        invalidate();
    }

    public void showScanRect() {
        mShowScanRect = true;
        invalidate();
    }

    public void startSpot() {
        mSpotting = true;
    }

    public void stopSpot() {
        mSpotting = false;
    }

    public void openFlashlight() {
        mFlashOn = true;
        invalidate();
    }

    public void closeFlashlight() {
        mFlashOn = false;
        invalidate();
    }

    /**
     * Hands a decoded text to the delegate as if the camera had read it (for tests and the start
     * script). Like a real scan it only arrives while the camera is on and spotting.
     *
     * @return whether the delegate received it
     */
    public boolean deliverScanResult(String result) {
        if (!mCameraOn || !mSpotting || mDelegate == null) {
            return false;
        }
        mDelegate.onScanQRCodeSuccess(result);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mCameraOn) {
            return;
        }
        int size = Math.min(getWidth(), getHeight()) * 3 / 5;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        if (mShowScanRect) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics()));
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(left, top, left + size, top + size, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mFlashOn ? Color.YELLOW : Color.LTGRAY);
        String hint = "将二维码放入框内，即可自动扫描";
        canvas.drawText(hint, Math.max(0f, (getWidth() - mPaint.measureText(hint)) / 2f),
                top + size + mPaint.getTextSize() * 2, mPaint);
    }
}
