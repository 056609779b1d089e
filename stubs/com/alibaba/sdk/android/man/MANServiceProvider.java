// Plain stand-in for the Alibaba mobile analytics (MAN) SDK (not served here): it lets the code run
// and does no more. Only the members this app calls.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {

    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
