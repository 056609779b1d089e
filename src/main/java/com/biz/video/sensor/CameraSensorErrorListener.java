/*
 * Declares the error codes CameraSensorEventListener reports and the onError callback receiving
 * each code with its message.
 */
package com.biz.video.sensor;

public interface CameraSensorErrorListener {

    public static final int CODE_SHAKE = 11;//晃动
    public static final int CODE_PLACEMENT_ANGLE = 12;//手机摆放角度不正确
    public static final int CODE_SPEED_MOVE = 13;//移动速度太快
    public static final int CODE_SPEED_MOVE_LEVEL = 14;//移动方向偏斜

    public void onError(int code, String error);
}
