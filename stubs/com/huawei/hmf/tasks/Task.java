// Stand-in for HMS's task type (not served by any registry): a result that completes later on
// the main thread and is handed to the listeners added to it.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {

    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean done;
    private T result;
    private Exception exception;

    /**
     * For the stand-ins: a task that fails with exception when it is not null, else succeeds
     * with result, once the main thread gets to it.
     */
    public static <T> Task<T> complete(final T result, final Exception exception) {
        final Task<T> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.done = true;
                task.result = result;
                task.exception = exception;
                task.dispatch();
            }
        });
        return task;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        successListeners.add(listener);
        dispatch();
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        dispatch();
        return this;
    }

    private void dispatch() {
        if (!done) {
            return;
        }
        if (exception == null) {
            for (OnSuccessListener<T> listener : successListeners) {
                listener.onSuccess(result);
            }
        } else {
            for (OnFailureListener listener : failureListeners) {
                listener.onFailure(exception);
            }
        }
        successListeners.clear();
        failureListeners.clear();
    }
}
