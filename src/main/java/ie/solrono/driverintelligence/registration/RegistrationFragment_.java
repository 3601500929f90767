/*
 * Extends RegistrationFragment by supplying its client objects and moving work between threads.
 * init_ fills clientManager and profileClient from their shared instances before the parent
 * onCreate runs. sendRegistrationRequest is run on a background executor, while the result
 * handlers and the error dialog are posted back to the UI thread. This way the parent's view and
 * dialog logic runs on the main thread. The root view is held from onCreateView to onDestroyView
 * for lookups by id.
 */
package ie.solrono.driverintelligence.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ie.solrono.client.manager.ClientManager_;
import ie.solrono.client.models.responses.RegistrationResponse;
import ie.solrono.client.profile.ProfileClient_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit2.Call;
import retrofit2.Response;

public final class RegistrationFragment_
    extends RegistrationFragment
    implements BeanHolder, HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only during creation, so registrations made in init_ go to
        // this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // This uses getActivity(), so it relies on the fragment being attached when onCreate runs.
        clientManager = ClientManager_.getInstance_(getActivity());
        profileClient = ProfileClient_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RegistrationFragment_.FragmentBuilder_ builder() {
        return new RegistrationFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_ .get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    // Ui-thread Methods
    @Override
    protected void onSuccessfulRequest(final Response<RegistrationResponse> responseResponse) {
        // Posting with zero delay hands the parent handler to the UI thread, whichever thread
        // delivered the response.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegistrationFragment_.super.onSuccessfulRequest(responseResponse);
            }
        }, 0L);
    }

    @Override
    protected void onFailedRequest(final Call<RegistrationResponse> responseCall, final Exception ex) {
        // Failures are also moved to the UI thread, because the parent dismisses a dialog and
        // shows an error.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegistrationFragment_.super.onFailedRequest(responseCall, ex);
            }
        }, 0L);
    }

    @Override
    protected void displayErrorDialog(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegistrationFragment_.super.displayErrorDialog(message);
            }
        }, 0L);
    }

    @Override
    public void sendRegistrationRequest(final String phoneNumber, final String driverAccNumber, final String imei) {
        // The task id equals the parent's REGISTRATION_REQUEST_ID constant, which is what
        // cancelRequest passes to BackgroundExecutor.cancelAll.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("REGISTRATION_REQUEST_ID", 0L, "") {
            @Override
            public void execute() {
                try {
                    RegistrationFragment_.super.sendRegistrationRequest(phoneNumber, driverAccNumber, imei);
                } catch (Throwable e) {
                    // The parent already catches Exception, so what reaches here is anything else
                    // thrown. It goes to the process default handler so it is not silently lost on
                    // the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RegistrationFragment_.FragmentBuilder_, RegistrationFragment>
    {


        @Override
        public RegistrationFragment build() {
            RegistrationFragment_ fragment_ = new RegistrationFragment_();
            // The builder's arguments are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
