/*
 * Declares what a fragment supplies so that FragmentHelper can drive it: its layout id (zero for
 * none), a task handler provider once the service is ready, a post-ready hook and a slot for the
 * view tool. As a Task.Caller, its qualifier is used to detach its handlers.
 */
package com.obsatro.business.commons.application;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.obsatro.business.commons.tools.ViewTool;

public interface FragmentInterface<
  PARENT_ACTIVITY extends AbstractActivity, SERVICE extends TaskExecutorService>
  extends
  FragmentHelperInterface<PARENT_ACTIVITY, SERVICE>, Task.Caller {

	/**
	 * Specifies the layout XML resource ID.
	 *
	 * @return The layout XML resource ID.
	 */
	public int getViewResId();

	public void setRetainInstance(boolean retainInstance);

	FragmentManager getFragmentManager();

	Activity getActivity();

	Class<SERVICE> getServiceClass();

	public void setHasOptionsMenu(boolean hasMenu);

	FragmentHelper<PARENT_ACTIVITY, SERVICE, ? extends FragmentInterface<PARENT_ACTIVITY, SERVICE>>
		getFragmentHelper();

	/**
	 * May return null; the helper then skips handler attachment and the initial task.
	 */
	TaskHandlerProvider<OnTaskStatusUpdatedListener> onServiceReady();

  void onPostServiceReady();

	public void setFragmentViewTool(ViewTool fragmentViewTool);

}
