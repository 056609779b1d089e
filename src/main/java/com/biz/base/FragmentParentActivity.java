package com.biz.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.biz.crm.changchengdryred.R;

/**
 * Hosts one fragment, whose class comes in extra "KEY_FRAGMENT"; its arguments travel in the
 * activity's intent ("KEY_PARAMS1", "KEY_PARAMS2"), where the fragment reads them. Screens started
 * for a result use request code 4096, and every result that reaches this activity for its own
 * requests goes on to the fragment. Back asks the fragment first.
 */
public class FragmentParentActivity extends BaseActivity {
    public static final String KEY_FRAGMENT = "KEY_FRAGMENT";
    public static final String KEY_PARAMS1 = "KEY_PARAMS1";
    public static final String KEY_PARAMS2 = "KEY_PARAMS2";
    /**
     * false hides the hosted fragment's toolbar (see BaseFragment).
     */
    public static final String KEY_SHOW_TOOLBAR = "KEY_SHOW_TOOLBAR";
    /**
     * Must fit in 16 bits: FragmentActivity rejects larger codes and keeps the upper bits for
     * requests that fragments make.
     */
    public static final int REQUEST_CODE = 4096;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_parent);
        // After a restart the fragment manager brings the fragment back itself.
        if (savedInstanceState == null) {
            // KEY_FRAGMENT is required; without it fragmentClass is null and the next line throws.
            Class<?> fragmentClass = (Class<?>) getIntent().getSerializableExtra(KEY_FRAGMENT);
            // Needs a public no-argument constructor; no arguments are set, so the fragment reads
            // its parameters from the activity's intent.
            Fragment fragment = Fragment.instantiate(this, fragmentClass.getName());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    private Fragment getFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests started by a fragment itself (code with the fragment index in its upper bits)
        // were already handed to that fragment by super.
        if ((requestCode >> 16) == 0) {
            // For example 4096 >> 16 is 0, so the result is passed on here; the same code sent by
            // a fragment comes back with a nonzero value in the upper bits, and super has already
            // delivered it.
            Fragment fragment = getFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragment();
        // Only a BaseFragment can keep the screen; any other fragment always lets back through.
        if (fragment instanceof BaseFragment && !((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private static Intent newIntent(Activity activity, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(activity, FragmentParentActivity.class);
        // The Class goes in as a Serializable extra, and onCreate reads it back.
        intent.putExtra(KEY_FRAGMENT, fragmentClass);
        return intent;
    }

    public static void startActivity(Activity activity, Class<? extends Fragment> fragmentClass) {
        activity.startActivity(newIntent(activity, fragmentClass));
    }

    public static void startActivityWithInt(Activity activity, Class<? extends Fragment> fragmentClass, int value) {
        // KEY_PARAMS1 holds an int, a Bundle or a Parcelable depending on the starter; the
        // fragment must read it with the matching getter, since a wrong type gives the default or
        // null.
        activity.startActivity(newIntent(activity, fragmentClass).putExtra(KEY_PARAMS1, value));
    }

    public static void startActivityWithBundle(Activity activity, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        activity.startActivity(newIntent(activity, fragmentClass).putExtra(KEY_PARAMS1, bundle));
    }

    /**
     * showToolbar false hides the fragment's toolbar, for screens with their own back button.
     */
    public static void startActivityWithBundle(Activity activity, Class<? extends Fragment> fragmentClass, Bundle bundle,
                                               boolean showToolbar) {
        activity.startActivity(newIntent(activity, fragmentClass).putExtra(KEY_PARAMS1, bundle)
                .putExtra(KEY_SHOW_TOOLBAR, showToolbar));
    }

    public static void startActivityWithParcelable(Activity activity, Class<? extends Fragment> fragmentClass, Parcelable value) {
        activity.startActivity(newIntent(activity, fragmentClass).putExtra(KEY_PARAMS1, value));
    }

    public static void startActivityWithIntAndString(Activity activity, Class<? extends Fragment> fragmentClass, int value,
                                                     String text) {
        activity.startActivity(newIntent(activity, fragmentClass).putExtra(KEY_PARAMS1, value)
                .putExtra(KEY_PARAMS2, text));
    }

    public static void startActivityForResult(Activity activity, Class<? extends Fragment> fragmentClass) {
        // The result reaches the caller's onActivityResult with REQUEST_CODE; if the caller is a
        // FragmentParentActivity, it passes the result on to its fragment.
        activity.startActivityForResult(newIntent(activity, fragmentClass), REQUEST_CODE);
    }

    public static void startActivityForResult(Activity activity, Class<? extends Fragment> fragmentClass, int value) {
        activity.startActivityForResult(newIntent(activity, fragmentClass).putExtra(KEY_PARAMS1, value), REQUEST_CODE);
    }

    public static void startActivityForResult(Activity activity, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        activity.startActivityForResult(newIntent(activity, fragmentClass).putExtra(KEY_PARAMS1, bundle), REQUEST_CODE);
    }

    public static void startActivityForResult(Activity activity, Class<? extends Fragment> fragmentClass, Parcelable value) {
        activity.startActivityForResult(newIntent(activity, fragmentClass).putExtra(KEY_PARAMS1, value), REQUEST_CODE);
    }
}
