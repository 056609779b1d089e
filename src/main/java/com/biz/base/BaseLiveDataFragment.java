package com.biz.base;

/**
 * A fragment with a view model: initViewModel makes the model once for this fragment, gives it the
 * hosting activity, and shows its error messages with error(String). The model is cleared when the
 * fragment is destroyed.
 */
public class BaseLiveDataFragment<VM extends BaseViewModel> extends BaseFragment {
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
        // The observer is added only when the model is first made, so calling this again doesn't
        // show each error twice.
        boolean created = !viewModels.contains(cls);
        mViewModel = viewModels.get(cls);
        mViewModel.mActivity = (BaseActivity) getActivity();
        if (created) {
            mViewModel.errorLiveData.observe(this, this::error);
        }
    }

    @Override
    public void onDestroy() {
        // The models live in this instance, so a recreated fragment starts with new models.
        viewModels.clear();
        super.onDestroy();
    }
}
