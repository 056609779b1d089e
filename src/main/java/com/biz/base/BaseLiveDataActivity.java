package com.biz.base;

/**
 * An activity with a view model: initViewModel makes the model once for this activity, gives it
 * the activity, and shows its error messages with error(String). The model is cleared when the
 * activity is destroyed.
 */
public class BaseLiveDataActivity<VM extends BaseViewModel> extends BaseActivity {
    protected VM mViewModel;

    private final ViewModelHolder viewModels = new ViewModelHolder();

    protected void initViewModel(Class<VM> cls) {
        initViewModel(cls, false, true);
    }

    /**
     * The two flags came with the maker's framework; the app always passes (false, true), and this
     * form does what the one-argument form does.
     */
    protected void initViewModel(Class<VM> cls, boolean flag1, boolean flag2) {
        // The observer is added only when the model is first made, so a second initViewModel
        // doesn't show each error twice.
        boolean created = !viewModels.contains(cls);
        mViewModel = viewModels.get(cls);
        mViewModel.mActivity = this;
        if (created) {
            mViewModel.errorLiveData.observe(this, this::error);
        }
    }

    @Override
    protected void onDestroy() {
        // The models live in this instance, so an activity that is recreated starts with new ones.
        viewModels.clear();
        super.onDestroy();
    }
}
