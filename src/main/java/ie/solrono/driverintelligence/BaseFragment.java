/*
 * Subclasses implement the two hooks and the cancel and in-progress pair. postRequest sends every
 * Retrofit outcome to exactly one hook. displayErrorDialog shows a one-button dialog on the host
 * activity and does nothing once the fragment is detached.
 */
package ie.solrono.driverintelligence;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the screens that make one server request at a time. postRequest enqueues the call and
 * hands the response or the failure to the two hooks.
 */
public abstract class BaseFragment<T> extends Fragment {

    protected void postRequest(Call<T> request) {
        request.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit calls onResponse for any HTTP reply, including error status codes, so
                // onSuccessfulRequest must check the status itself.
                onSuccessfulRequest(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A Throwable that is not an Exception, such as an Error, is wrapped so that the
                // hook always receives an Exception.
                onFailedRequest(call, t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    protected abstract void onSuccessfulRequest(Response<T> response);

    protected abstract void onFailedRequest(Call<T> call, Exception ex);

    protected void displayErrorDialog(String message) {
        // A detached fragment has no activity for the dialog builder to use, so the dialog is
        // silently skipped.
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    public abstract void cancelRequest();

    public abstract boolean isRequestInProgress();
}
