package com.biz.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.biz.crm.changchengdryred.R;
import com.biz.util.ToastUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * Base of the app's fragments: a lifecycle owner for LiveData (support library 25 fragments are
 * not), the toolbar of the fragment's layout (id "toolbar", with a back arrow; null when the layout
 * has none), titles, progress, a divider line for lists, and error toasts.
 */
public class BaseFragment extends Fragment implements LifecycleOwner {
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    protected Toolbar mToolbar;
    protected BaseActivity baseActivity;
    protected RecyclerView.ItemDecoration decoration;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other activity fails this cast.
        baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same order as BaseActivity: events going up follow super, and pause, stop and destroy
        // come before it.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar = view.findViewById(R.id.toolbar);
        if (mToolbar != null) {
            Drawable back = AppCompatResources.getDrawable(view.getContext(), R.drawable.abc_ic_ab_back_material);
            if (back != null) {
                // Mutated first, so tinting it white doesn't change the shared drawable that other
                // screens load from the same resource.
                back = DrawableCompat.wrap(back.mutate());
                DrawableCompat.setTint(back, Color.WHITE);
            }
            mToolbar.setNavigationIcon(back);
            // Goes through the activity's onBackPressed, so FragmentParentActivity still asks this
            // fragment's onBackPressed before closing.
            mToolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
            // A screen started with its toolbar hidden (FragmentParentActivity's KEY_SHOW_TOOLBAR
            // false) has its own way back; a page inside another fragment shows its host's toolbar.
            if (getParentFragment() != null || !getActivity().getIntent().getBooleanExtra(FragmentParentActivity.KEY_SHOW_TOOLBAR, true)) {
                mToolbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public <T extends View> T findViewById(@IdRes int id) {
        // Works only while the fragment has a view; before onCreateView or after onDestroyView,
        // getView() is null and this throws.
        return getView().findViewById(id);
    }

    public void setTitle(@StringRes int resId) {
        if (mToolbar != null) {
            mToolbar.setTitle(resId);
        }
    }

    public void setTitle(String title) {
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    public void finish() {
        // getActivity() is null once the fragment is detached, and then this call throws.
        getActivity().finish();
    }

    public void setProgressVisible(boolean visible) {
        // Uses the host activity's single dialog, so all fragments of one activity share it.
        getBaseActivity().setProgressVisible(visible);
    }

    public void showProgress() {
        setProgressVisible(true);
    }

    public void dissmissProgress() {
        setProgressVisible(false);
    }

    public int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /**
     * Adds a one-pixel divider under each row (and the last) and keeps it in decoration.
     */
    public void addItemDecorationLine(RecyclerView recyclerView) {
        // Each call replaces the kept reference, so removeItemDecorationLine removes only the
        // decoration added last.
        decoration = new HorizontalDividerItemDecoration.Builder(recyclerView.getContext())
                .colorResId(R.color.color_divider).size(1).showLastDivider()
                .build();
        recyclerView.addItemDecoration(decoration);
    }

    public void removeItemDecorationLine(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(decoration);
    }

    /**
     * Called by the hosting activity on back: true lets it go back, false keeps the screen.
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Ends the progress the failed work showed and tells the message.
     */
    public void error(String msg) {
        setProgressVisible(false);
        ToastUtils.showLong(getContext(), msg);
    }
}
