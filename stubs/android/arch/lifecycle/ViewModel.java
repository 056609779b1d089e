// Stand-in for android.arch.lifecycle.ViewModel (the viewmodel library is not served): a screen's
// model, kept by its owner (com.biz.base's BaseLiveDataFragment / BaseLiveDataActivity), which
// calls onCleared when the owner is destroyed.
package android.arch.lifecycle;

public abstract class ViewModel {

    /**
     * Called once when the owner no longer needs this model.
     */
    protected void onCleared() {
    }
}
