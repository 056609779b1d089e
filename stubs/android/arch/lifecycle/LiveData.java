// Stand-in for android.arch.lifecycle.LiveData (the livedata-core library is not served): holds the
// latest value and hands it to observers whose owner is at least STARTED, on the main thread.
// An observer gets the latest value when its owner becomes active, and is removed when its owner
// is DESTROYED. postValue may be called from any thread; values posted before the main thread
// delivers them are merged, and only the last is delivered. setValue runs on the main thread.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Observer<T>, OwnedObserver> observers = new LinkedHashMap<>();
    private final Object pendingLock = new Object();
    private Object pendingData = NOT_SET;
    private Object data = NOT_SET;
    private int version = -1;

    private final Runnable postValueRunnable = () -> {
        Object newValue;
        synchronized (pendingLock) {
            newValue = pendingData;
            pendingData = NOT_SET;
        }
        //noinspection unchecked
        setValue((T) newValue);
    };

    /**
     * The owner is a LifecycleOwner. It is declared as Object because, with support library 25,
     * the FragmentActivity that fragments pass as getActivity() is not typed as one; the app's
     * activities (com.biz.base.BaseActivity) are owners at run time.
     */
    public void observe(Object owner, Observer<T> observer) {
        LifecycleOwner lifecycleOwner = (LifecycleOwner) owner;
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // An observer that is already registered is ignored here even under another owner; the
        // library throws IllegalArgumentException in that case.
        if (observers.containsKey(observer)) {
            return;
        }
        OwnedObserver wrapper = new OwnedObserver(lifecycleOwner, observer);
        observers.put(observer, wrapper);
        // The lifecycle brings the new observer up to the owner's state at once, which delivers
        // the latest value if the owner is already started.
        lifecycleOwner.getLifecycle().addObserver(wrapper);
    }

    protected void postValue(T value) {
        boolean post;
        synchronized (pendingLock) {
            post = pendingData == NOT_SET;
            pendingData = value;
        }
        if (post) {
            mainHandler.post(postValueRunnable);
        }
    }

    /**
     * Nothing checks the thread here, whereas the library's setValue throws IllegalStateException
     * off the main thread.
     */
    protected void setValue(T value) {
        version++;
        data = value;
        for (OwnedObserver wrapper : new ArrayList<>(observers.values())) {
            considerNotify(wrapper);
        }
    }

    private void considerNotify(OwnedObserver wrapper) {
        if (!wrapper.active || data == NOT_SET || wrapper.lastVersion >= version) {
            return;
        }
        wrapper.lastVersion = version;
        //noinspection unchecked
        wrapper.observer.onChanged((T) data);
    }

    private void removeObserver(Observer<T> observer) {
        OwnedObserver wrapper = observers.remove(observer);
        if (wrapper != null) {
            wrapper.owner.getLifecycle().removeObserver(wrapper);
        }
    }

    private class OwnedObserver implements GenericLifecycleObserver {
        final LifecycleOwner owner;
        final Observer<T> observer;
        boolean active;
        int lastVersion = -1;

        OwnedObserver(LifecycleOwner owner, Observer<T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            Lifecycle.State state = owner.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
                return;
            }
            boolean nowActive = state.isAtLeast(Lifecycle.State.STARTED);
            if (nowActive != active) {
                active = nowActive;
                if (active) {
                    considerNotify(this);
                }
            }
        }
    }
}
