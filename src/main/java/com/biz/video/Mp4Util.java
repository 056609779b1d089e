package com.biz.video;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class Mp4Util {


    /**
     * Failures, including no app able to play video/mp4, are ignored silently.
     */
    public static void playMp4(Activity act, String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(path), "video/mp4");
            act.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Same as the Activity overload but starts from a Fragment.
     */
    public static void playMp4(Fragment fragment, String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(path), "video/mp4");
            fragment.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Saves a JPEG thumbnail of the video to the given file.
     *
     * @param videoPath video file path
     * @param fileName  target image file path
     * @return true if the thumbnail was written
     */
    public static boolean saveVideoThumbnail(String videoPath, String fileName) {
        // A null thumbnail makes this return false without touching the file.
        return bitmap2BytesFile(getVideoThumbnail(videoPath), fileName);
    }

    /**
     * Writes the bitmap as JPEG (quality 85) and recycles it on success.
     *
     * @param bm       bitmap to write
     * @param fileName target file path
     * @return true if the file was written
     */
    private static boolean bitmap2BytesFile(Bitmap bm, String fileName) {
        boolean written = false;
        if (bm != null) {
            File file = null;
            FileOutputStream out = null;
            try {
                file = new File(fileName);
                out = new FileOutputStream(file);
                // The result of compress is not checked, so true only means no exception was
                // thrown.
                bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                // On failure the stream may stay open and the bitmap is not recycled.
                return written;
            } catch (Exception e) {
                return written;
            }
            // Recycled only after a successful write; the bitmap must not be used by callers after
            // this.
            bm.recycle();
            written = true;
        }
        return written;
    }

    /**
     * 根据指定的视频文件路径获取缩略图
     *
     * @param filePath 视频文件路径
     * @return 缩略图 Bitmap对象
     */
    private static Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // With no time given the retriever picks a representative frame; null if none can be
            // decoded.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Always released, even after a failed setDataSource.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return bitmap;
    }
}
