/*
 * Launches the camera or the gallery with startActivityForResult. For the camera, photo creates a
 * timestamped JPEG path and passes its file Uri to the caller before the camera starts. The camera
 * then writes to that file through a FileProvider content uri. getPath later turns a returned uri
 * into a filesystem path by its scheme or through the media store.
 */
package com.biz.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.biz.base.BaseActivity;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;

/**
 * Camera and gallery picks; their results reach the activity's onActivityResult.
 */
public class PhotoUtil {
    public static final int REQUEST_CODE_PHOTO = 2082;

    /**
     * Hands the file the camera will write to onNext, then starts the camera.
     */
    public static void photo(BaseActivity activity, Action1<Uri> onNext) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the app cache
        // directory is used instead.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        dir.mkdirs();
        // The current time in milliseconds names the file, so successive shots do not overwrite
        // each other.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // just() emits synchronously, so onNext has the uri before the camera opens and can keep
        // it for onActivityResult.
        Observable.just(Uri.fromFile(file)).subscribe(onNext);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        // Lets the camera app write into the provider uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    /**
     * The picked image comes back under the caller's requestCode, not REQUEST_CODE_PHOTO.
     */
    public static void gallery(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The file path behind a picked uri, or null when it can't be found.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File uris already carry the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Asks the resolver for the DATA column; try-with-resources closes the cursor, and a null
        // cursor, an empty result or a runtime error gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
