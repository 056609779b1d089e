// Stand-in for the RxPermissions library (RxJava 1 flavour; not served): asks the system for
// runtime permissions and emits the answers. Permissions already granted are answered at once;
// the others are requested with ActivityCompat.requestPermissions, and their answers arrive when
// the activity hands its onRequestPermissionsResult to this object (com.biz.base.BaseActivity
// does). Nothing is asked before an Observable is subscribed.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {
    static final int REQUEST_CODE = 0x2A;

    private final Activity activity;
    private final Map<String, PublishSubject<Permission>> pending = new HashMap<>();

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * One Permission for each name, then completes.
     */
    public Observable<Permission> requestEach(String... permissions) {
        // With no names this emits nothing and completes, so request gives true. The library
        // throws IllegalArgumentException instead.
        return Observable.defer(() -> {
            List<Observable<Permission>> answers = new ArrayList<>();
            List<String> toAsk = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    answers.add(Observable.just(new Permission(permission, true)));
                    continue;
                }
                PublishSubject<Permission> subject = pending.get(permission);
                if (subject == null) {
                    subject = PublishSubject.create();
                    pending.put(permission, subject);
                    toAsk.add(permission);
                }
                answers.add(subject);
            }
            if (!toAsk.isEmpty()) {
                // The answers come later, through onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, toAsk.toArray(new String[0]), REQUEST_CODE);
            }
            return Observable.merge(answers);
        });
    }

    /**
     * true when every one of the permissions is granted.
     */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission permission : list) {
                if (!permission.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            PublishSubject<Permission> subject = pending.remove(permissions[i]);
            if (subject != null) {
                subject.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
                subject.onCompleted();
            }
        }
    }
}
