/*
 * Base dialog fragment that hands its lifecycle callbacks to a FragmentHelper built in the
 * constructor. The helper also supplies the parent activity, runs ActivityRunnable tasks and
 * answers userIsLeaving. The FragmentInterface callbacks setFragmentViewTool and
 * onServiceBoundListener store the view tool and the bound service in public fields that
 * subclasses read. Showing content, hiding content and the post-service hook do nothing here,
 * unlike AbstractFragment, which passes showContent and hideContent to the helper.
 */
package com.obsatro.business.commons.application;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.obsatro.business.commons.tools.ViewTool;

public abstract class AbstractDialogFragment<PARENT_ACTIVITY extends AbstractActivity, SERVICE extends TaskExecutorService>
        extends DialogFragment implements FragmentInterface<PARENT_ACTIVITY, SERVICE> {

    public SERVICE service;
    public ViewTool fragmentViewTool;

    private final FragmentHelper<PARENT_ACTIVITY, SERVICE, FragmentInterface<PARENT_ACTIVITY, SERVICE>> fh;

    public AbstractDialogFragment() {
        // getServiceClass() is called while the constructor runs, before any subclass field
        // initializers, so an override must not read instance fields of the subclass.
        fh = new FragmentHelper<>(this, getServiceClass());
    }

    @SuppressWarnings("unchecked")
    @Override
    public PARENT_ACTIVITY getParentActivity() {
        return fh.getParentActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(this.getClass().getName(), "onCreate fragmentdialog");
        super.onCreate(savedInstanceState);
        // The helper runs after the platform onCreate, so the fragment's own state is restored
        // before the helper sees the bundle.
        fh.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(this.getClass().getName(), "onCreateView fragmentdialog");
        super.onCreateView(inflater, container, savedInstanceState);
        // The view from super.onCreateView is discarded; only the helper's view is returned.
        return fh.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper writes its entries into outState before the superclass saves its own state
        // into the same bundle.
        fh.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        fh.onStop();
    }

    @Override
    public void setFragmentViewTool(ViewTool fragmentViewTool) {
        this.fragmentViewTool = fragmentViewTool;
    }

    @Override
    public void onServiceBoundListener(SERVICE service, boolean isBound) {
        // isBound is not checked; the field takes whatever service is passed.
        this.service = service;
    }

    @Override
    public void onDestroyView() {
        // keep a retained dialog from being dismissed together with its view
        if ((getDialog() != null) && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(this.getClass().getName(), "onDestroy in fragmentdialog");
        super.onDestroy();
        // The helper's cleanup runs after the platform teardown of the fragment.
        fh.onDestroy();
    }

    @Override
    public FragmentHelper<PARENT_ACTIVITY, SERVICE, ? extends FragmentInterface<PARENT_ACTIVITY, SERVICE>> getFragmentHelper() {
        return fh;
    }

    @Override
    public void execute(ActivityRunnable<PARENT_ACTIVITY> runnable) {
        fh.execute(runnable);
    }

    @Override
    public String getCallerQualifier() {
        // Only the simple class name is used, so two subclasses with the same name in different
        // packages get the same qualifier.
        return this.getClass().getSimpleName();
    }

    protected boolean userIsLeaving() {
        return fh.userIsLeaving();
    }

    @Override
    public void onPostServiceReady() {
        // do nothing
    }

    @Override
    public void showContent() {
        // Do nothing
    }

    @Override
    public void hideContent() {
        // Do nothing
    }

}
