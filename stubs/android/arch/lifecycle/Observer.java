// Stand-in for android.arch.lifecycle.Observer (the livedata-core library is not served): the
// callback that a LiveData hands its values to.
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
