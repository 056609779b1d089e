// Stand-in for the RxPermissions library's Permission (RxJava 1 flavour; not served): one
// permission and whether it was granted.
package com.tbruyelle.rxpermissions;

/**
 * The library's Permission also carries shouldShowRequestPermissionRationale. This stub does not.
 */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
