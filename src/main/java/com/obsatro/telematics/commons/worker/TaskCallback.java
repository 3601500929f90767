package com.obsatro.telematics.commons.worker;

import androidx.appcompat.app.AppCompatActivity;

import com.obsatro.telematics.commons.ErrorCodeRuntimeException;

/**
 * Callback to be fired when the {@link Task} returns a result or an error is thrown.
 * <p>
 * The result or the error is forwarded first to the task, which is later forwarded
 * to a {@link TaskCallback} implemented by one of the activity's using the fragment.
 * <p>
 * Each activity using the fragment passes its own {@link TaskCallback} object,
 * and not implements the worker fragment's {@link TaskCallback}. It's a way of
 * forcing the worker fragment to implement its own rules when assigning and
 * removing listeners.
 */
public interface TaskCallback<RESULT, CONTROLLER extends AppCompatActivity> {

    /**
     * This method should take care of updating the UI. It's called when the
     * {@link Task} returns the result of the process() function. See
     * {@link WorkerFragment} to get information about Tasks lifecycle.
     */
    void onResult(final RESULT result, final CONTROLLER controller);

    /**
     * This method should take care of presenting to the user the error. It's
     * called when the {@link Task}'s thrown an error. See {@link WorkerFragment}
     * to get information about Tasks lifecycle.
     */
    void onFailure(final ErrorCodeRuntimeException errorCode, final CONTROLLER controller);
}
