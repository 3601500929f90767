/*
 * Base fragment that hands its lifecycle callbacks to a FragmentHelper created in the constructor.
 * It relies on the helper for the parent activity, for running ActivityRunnable tasks, for showing
 * and hiding content and for userIsLeaving. The callbacks setFragmentViewTool and
 * onServiceBoundListener keep the view tool and the bound service in public fields for subclasses.
 * onPostServiceReady is an empty hook for subclasses to override.
 */
package com.obsatro.business.commons.application;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obsatro.business.commons.tools.ViewTool;

public abstract class AbstractFragment<PARENT_ACTIVITY extends AbstractActivity, SERVICE extends TaskExecutorService> extends Fragment implements FragmentInterface<PARENT_ACTIVITY, SERVICE> {

    public SERVICE service;
    public ViewTool fragmentViewTool;

    private final FragmentHelper<PARENT_ACTIVITY, SERVICE, FragmentInterface<PARENT_ACTIVITY, SERVICE>> fh;

    public AbstractFragment() {
        // Because getServiceClass() runs inside the base constructor, subclass fields are still
        // unset when an override of it executes.
        fh = new FragmentHelper<>(this, getServiceClass());
    }

    @SuppressWarnings("unchecked")
    @Override
    public PARENT_ACTIVITY getParentActivity() {
        return fh.getParentActivity();
    }

    @Override
    public void execute(ActivityRunnable<PARENT_ACTIVITY> activityRunnable) {
        fh.execute(activityRunnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(this.getClass().getName(), "onCreate fragment");
        super.onCreate(savedInstanceState);
        fh.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(this.getClass().getName(), "onCreateView fragment");
        super.onCreateView(inflater, container, savedInstanceState);
        // The superclass result is ignored; the helper builds the view that is returned.
        return fh.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        fh.onSaveInstanceState(outState);
        // Helper state goes into outState first, then the fragment's own saved state.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Helper stop logic runs after the platform has stopped the fragment.
        fh.onStop();
    }

    @Override
    public void setFragmentViewTool(ViewTool fragmentViewTool) {
        this.fragmentViewTool = fragmentViewTool;
    }

    @Override
    public void onServiceBoundListener(SERVICE service, boolean isBound) {
        // The isBound flag is ignored; the service reference is stored as received.
        this.service = service;
    }

    @Override
    public void onDestroy() {
        Log.d(this.getClass().getName(), "onDestroy in fragment");
        super.onDestroy();
        // The helper is released only after super.onDestroy has completed.
        fh.onDestroy();
    }

    @Override
    public void showContent() {
        fh.showContent();
    }

    @Override
    public void hideContent() {
        fh.hideContent();
    }

    @Override
    public FragmentHelper<PARENT_ACTIVITY, SERVICE, ? extends FragmentInterface<PARENT_ACTIVITY, SERVICE>> getFragmentHelper() {
        return fh;
    }

    @Override
    public String getCallerQualifier() {
        // This is the simple class name, so it is not unique across packages.
        return this.getClass().getSimpleName();
    }

    protected boolean userIsLeaving() {
        return fh.userIsLeaving();
    }

    @Override
    public void onPostServiceReady() {
        // do nothing
    }

}
