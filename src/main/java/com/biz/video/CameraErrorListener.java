/*
 * Callback with no arguments, invoked on a camera error; it carries no failure detail.
 */
package com.biz.video;

public interface CameraErrorListener {
    void onError();
}
