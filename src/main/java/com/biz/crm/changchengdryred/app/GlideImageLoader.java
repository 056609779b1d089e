/*
 * Loads images into views and bitmaps through Glide. The display methods set FIT_XY on the view,
 * then hand Glide a center-inside or circle-crop request with a placeholder drawn until the load
 * finishes. getBitmap instead runs a blocking 60×60 bitmap load inside an Observable and passes
 * the result or the error to the given actions. The class holds no fields, so one instance can
 * serve any number of callers.
 */
package com.biz.crm.changchengdryred.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.biz.crm.changchengdryred.R;
import com.biz.util.RxUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class GlideImageLoader  {

    /**
     * path goes straight to Glide.load, so it may be any model Glide accepts, such as a URL string
     * or a resource id; defRes is shown until the image arrives.
     */
    public  void displayImage(Context appContext, Object path, ImageView imageView, int defRes) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        Glide.with(appContext)
                .load(path)
                .apply(RequestOptions
                        .centerInsideTransform().placeholder(defRes))//设置占位图
                .into(imageView);

    }
    /**
     * Same as the four-argument form, with the app's default image as the placeholder.
     */
    public  void displayImage(Context appContext, Object path, ImageView imageView) {
        displayImage(appContext,path,imageView, R.mipmap.default_img_ic);
    }

    public  void displayCircleImage(Context appContext, @Nullable Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(appContext)
                .load(path)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.selector_ic_user_default))
                .into(imageView);
    }

    public  void displayImageWithoutPlace(Context appContext, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(appContext)
                .load(path)
                .apply(RequestOptions
                        .centerInsideTransform().placeholder(R.mipmap.default_img_ic))//设置占位图
                .into(imageView);

    }

    public void getBitmap(Context context, String url, Action1<? super Bitmap> action1, Action1<Throwable> throwable) {
        RxUtil.newThreadSubscribe(
                Observable.create((Subscriber<? super Bitmap> subscriber)->{
                    FutureTarget<Bitmap> futureBitmap = Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .submit(60, 60);
                    try {
                        // get() blocks until Glide delivers the 60×60 bitmap or fails; a failure
                        // reaches the throwable action through onError.
                        Bitmap bitmap = futureBitmap.get();
                        subscriber.onNext(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }),action1,throwable);
    }
}
