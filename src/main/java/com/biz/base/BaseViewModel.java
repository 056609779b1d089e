package com.biz.base;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;

import com.biz.application.BaseApplication;
import com.biz.http.ResponseJson;
import com.biz.http.ResponseListJson;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's view models: runs requests off the main thread and hands their results back
 * on it, sends the user to the login screen when the token is lost, and passes error messages to
 * the screen that owns the model (BaseLiveDataFragment / BaseLiveDataActivity show them).
 */
public class BaseViewModel extends ViewModel {
    /**
     * Set by initViewModel of the owning screen; null until then.
     */
    protected BaseActivity mActivity;

    /**
     * Error messages for the owning screen.
     */
    final MutableLiveData<String> errorLiveData = new MutableLiveData<>();

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Subscribes on the io scheduler and calls onNext on the main thread; a failure becomes an
     * error message.
     */
    protected <T> void submitRequest(Observable<T> observable, Action1<? super T> onNext) {
        // Kept in subscriptions so that onCleared unsubscribes pending requests and their
        // callbacks don't run after the screen is gone.
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, throwable -> sendError(throwable.getMessage())));
    }

    /**
     * If the answer says the token is lost, starts the given (login) activity in a new task with
     * the message in "KEY_PARAMS5" and returns true.
     */
    protected boolean isTokenLose(ResponseJson r, Class<? extends Activity> cls) {
        if (r.isTokenLose()) {
            startTokenLost(cls, r.msg);
            return true;
        }
        return false;
    }

    protected boolean isTokenLose(ResponseListJson r, Class<? extends Activity> cls) {
        if (r.isTokenLose()) {
            startTokenLost(cls, r.msg);
            return true;
        }
        return false;
    }

    private void startTokenLost(Class<? extends Activity> cls, String msg) {
        // The model has no activity of its own, so it uses the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity; CLEAR_TASK drops the screens below.
        Context context = BaseApplication.getAppContext();
        Intent intent = new Intent(context, cls);
        intent.putExtra("KEY_PARAMS5", msg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    protected void sendError(ResponseJson r) {
        sendError(r.msg);
    }

    protected void sendError(ResponseListJson r) {
        sendError(r.msg);
    }

    protected void sendError(@StringRes int resId) {
        sendError(getString(resId));
    }

    protected void sendError(String msg) {
        // postValue works from any thread; several posts before the main thread runs deliver only
        // the last one.
        errorLiveData.postValue(msg);
    }

    /**
     * Sends the string resource as an error message, like sendError.
     */
    protected void getError(@StringRes int resId) {
        sendError(resId);
    }

    protected String getString(@StringRes int resId) {
        return BaseApplication.getAppContext().getString(resId);
    }

    @Override
    protected void onCleared() {
        // clear rather than unsubscribe, so the composite still accepts requests if the model is
        // used again.
        subscriptions.clear();
    }
}
