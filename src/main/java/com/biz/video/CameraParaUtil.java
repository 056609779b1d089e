package com.biz.video;

import android.hardware.Camera.Size;

import java.util.List;

/**
 * 选取相机的图片和预览尺寸
 * Camera sizes are landscape, so a size's width / height is compared with the portrait screen's
 * height / width.
 */
public class CameraParaUtil {
    /**
     * A size counts as the wanted shape within this much of rate. For example, 1.75 matches 1.78.
     */
    private static final float RATE_TOLERANCE = 0.03f;
    private static CameraParaUtil instance;

    private CameraParaUtil() {
    }

    /**
     * Lazily created, with one instance kept for the whole process.
     */
    public static CameraParaUtil getInstance() {
        if (instance == null) {
            instance = new CameraParaUtil();
        }
        return instance;
    }

    /**
     * The widest size not wider than maxSize whose shape matches rate; without one, the size of
     * the nearest shape among those not wider than maxSize; without any, the narrowest size.
     */
    public Size getPropPictureSize(List<Size> list, float rate, int maxSize) {
        return pick(list, rate, maxSize);
    }

    /**
     * Like getPropPictureSize, but the preview follows the shape of the chosen picture size, so
     * the preview shows what is recorded.
     */
    public Size getPropPreviewSize(List<Size> list, float rate, int maxSize, int pictureWidth, int pictureHeight) {
        // A picture height of 0 or less falls back to rate.
        float pictureRate = pictureHeight > 0 ? (float) pictureWidth / pictureHeight : rate;
        return pick(list, pictureRate, maxSize);
    }

    private Size pick(List<Size> list, float rate, int maxSize) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        Size sameRate = null;
        Size nearest = null;
        float nearestDiff = Float.MAX_VALUE;
        Size smallest = null;
        for (Size size : list) {
            // The smallest size is tracked over all sizes, including those wider than maxSize.
            if (smallest == null || size.width < smallest.width) {
                smallest = size;
            }
            // Skipping height 0 avoids a division by zero.
            if (size.width > maxSize || size.height <= 0) {
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - rate);
            if (diff <= RATE_TOLERANCE && (sameRate == null || size.width > sameRate.width)) {
                sameRate = size;
            }
            // Equal differences go to the wider size.
            if (diff < nearestDiff || (diff == nearestDiff && size.width > nearest.width)) {
                nearest = size;
                nearestDiff = diff;
            }
        }
        if (sameRate != null) {
            return sameRate;
        }
        return nearest != null ? nearest : smallest;
    }
}
