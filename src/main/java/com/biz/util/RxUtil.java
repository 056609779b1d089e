/*
 * RxJava 1 helpers: throttled click streams and text streams from views, and one call that runs an
 * observable on a new thread and delivers results on the main thread.
 */
package com.biz.util;

import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Rx helpers for views and background work.
 */
public class RxUtil {

    /**
     * Clicks on the view, a second click within a second being dropped.
     */
    public static Observable<Void> click(View view) {
        return RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS);
    }

    public static Observable<String> textChanges(TextView textView) {
        // Each change is copied to a String, since the emitted CharSequence may be the view's
        // live, mutable text.
        return RxTextView.textChanges(textView).map(CharSequence::toString);
    }

    /**
     * Every subscription starts its own thread; onError must be given so that a failure reaches
     * the caller instead of being raised as an unhandled error.
     */
    public static <T> Subscription newThreadSubscribe(Observable<T> observable, Action1<? super T> onNext,
                                                      Action1<Throwable> onError) {
        return observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }
}
