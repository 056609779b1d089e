// Plain stand-in for the Alibaba mobile analytics (MAN) SDK (not served here): it lets the code run
// and does no more. Only the members this app calls.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

/**
 * Collects and sends nothing.
 */
public class MANAnalytics {

    public void turnOnDebug() {
    }

    public void init(Application application, Context context) {
    }
}
