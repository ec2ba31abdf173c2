/*
 * Wraps a LiveData so that the returned MediatorLiveData passes on the first value it receives
 * and, after that, only values that differ by equals from the one it currently holds.
 */
package com.bralefen.bossclub.wish.my.modify;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public class DistinctUntilChanged {

    @MainThread
    @NonNull
    public static <X> LiveData<X> distinctUntilChanged(@NonNull LiveData<X> source) {
        final MediatorLiveData<X> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<X>() {
            boolean initial = true;
            @Override
            public void onChanged(X x) {
                Object origin = result.getValue();
                // The first value always passes, even null; after that, null to non-null passes,
                // and a non-null value passes only when it is not equal to x. For example, A, A,
                // null, null, B emits A, null, B.
                if (initial || (origin == null && x != null) || (origin != null && !origin.equals(x))) {
                    initial = false;
                    result.setValue(x);
                }
            }
        });
        return result;
    }
}
