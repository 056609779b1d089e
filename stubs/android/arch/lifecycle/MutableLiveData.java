// Stand-in for android.arch.lifecycle.MutableLiveData (the livedata-core library is not served):
// a LiveData whose value anyone may post.
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {

    /**
     * Unlike the library, setValue stays protected here.
     */
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }
}
