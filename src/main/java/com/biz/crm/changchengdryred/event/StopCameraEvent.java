/*
 * Carries one int id in a public field set by the constructor.
 */
package com.biz.crm.changchengdryred.event;

public class StopCameraEvent {
    public int id;

    public StopCameraEvent(int id) {
        this.id = id;
    }
}
