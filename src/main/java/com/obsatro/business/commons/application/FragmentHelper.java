/*
 * Handles the shared lifecycle work of a fragment that uses a TaskExecutorService. It binds the
 * service when the view is created. Once the service is bound, it hands the service to the
 * fragment, reattaches the fragment's task handlers and may start an initial task on the serial
 * executor. onCreate must run before onCreateView and onDestroy, because it creates the service
 * manager that both of them use. A non-zero layout id makes the fragment visible, and only visible
 * fragments get a view, an options menu, keyboard hiding and the progress/content toggle.
 * userLeaves tells a real exit apart from a state save.
 */
package com.obsatro.business.commons.application;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.obsatro.business.commons.R;
import com.obsatro.business.commons.service.GenericBinder;
import com.obsatro.business.commons.service.GenericServiceManager;
import com.obsatro.business.commons.tools.ViewTool;

public class FragmentHelper<PARENT_ACTIVITY extends AbstractActivity, SERVICE extends TaskExecutorService, FRAGMENT extends FragmentInterface<PARENT_ACTIVITY, SERVICE>>
		implements FragmentHelperInterface<PARENT_ACTIVITY, SERVICE> {
	private FRAGMENT fragment;
	private final Class<SERVICE> serviceClass;
	public ViewTool fragmentViewTool;
	public SERVICE service;
  	private GenericServiceManager<SERVICE, GenericBinder<SERVICE>> gsm;
	private boolean isVisibleFragment;
	/**
	 * Starts true, is cleared by onSaveInstanceState and is set back to true by each onCreateView.
	 */
	private boolean userLeaves = true;

	public FragmentHelper(FRAGMENT fragment, Class<SERVICE> serviceClass) {
		this.serviceClass = serviceClass;
		this.fragment = fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A layout id of zero marks a fragment without a view; every later view branch checks this
		// flag, and showContent and hideContent throw for such fragments.
		isVisibleFragment = fragment.getViewResId() != 0;
		Log.d(getClass().getName(), "onCreate fragment helper");
		this.fragment.setRetainInstance(true);
		Activity activity = getParentActivity();
    	// The binding is made with the application context, not with the activity itself.
    	gsm = new GenericServiceManager<SERVICE, GenericBinder<SERVICE>>(activity.getApplicationContext(),
                serviceClass);
		if (isVisibleFragment) {
			fragment.setHasOptionsMenu(true);
		}
	}

	@Override
	public PARENT_ACTIVITY getParentActivity() {
		return (PARENT_ACTIVITY) fragment.getActivity();
	}

  @Override
  public void onStop() {
    hideKeyboard();
  }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
		userLeaves = true;

    Log.d(getClass().getName(), "onCreateView in fragment helper");

		PARENT_ACTIVITY parentActivity = getParentActivity();

    View fragmentView = null;
		if (isVisibleFragment) {
			if (parentActivity.getSupportActionBar() != null) {
				parentActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
				parentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}

			// Inflating with a null parent means the XML layout params of the root are not
			// resolved against the container.
			fragmentView = inflater.inflate(fragment.getViewResId(), null);
      fragmentViewTool = new ViewTool(fragmentView);
			fragment.setFragmentViewTool(fragmentViewTool);
			// The fragment starts with progress shown and content hidden until showContent is
			// called.
			fragment.hideContent();
		}

    // Non-visible fragments bind as well; they return a null view, and this helper receives the
    // bound callback.
    gsm.bindService(this);
		return fragmentView;
	}

	@Override
	public void onServiceBoundListener(SERVICE service, boolean isReady) {
		// The fragment is notified before this.service is assigned, so the helper's field still
		// holds the previous value during that callback.
		fragment.onServiceBoundListener(service, isReady);
		this.service = service;

		this.serviceReady();

	}

	/**
	 * The order is fixed: the fragment supplies its provider, handlers are attached, the optional
	 * initial task is queued, and then onPostServiceReady always runs, even without a provider.
	 */
	private void serviceReady() {
		TaskHandlerProvider<? extends OnTaskStatusUpdatedListener> taskListenerProvider = fragment.onServiceReady();
		if (taskListenerProvider == null) {
			Log.d(getClass().getName(), "no task handler provider defined, skipping...");
		} else {
			Log.d(getClass().getName(), "initiate reattachment of task handlers...");
			service.attachTaskHandlerProvider((TaskHandlerProvider<OnTaskStatusUpdatedListener>) taskListenerProvider);
			if (taskListenerProvider.initialTask != null) {
				Log.d(getClass().getName(), "service is starting to execute initial task...");
				service.serialExecutor.executeTask(
						taskListenerProvider.initialTask,
						taskListenerProvider.caller);
			}
		}
		fragment.onPostServiceReady();
	}

	public void hideKeyboard() {
		if (isVisibleFragment) {
			 InputMethodManager inputManager = (InputMethodManager)
					 getParentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			 // Uses the window token of the root view inflated in onCreateView, so it only applies
			 // to visible fragments.
			 inputManager.hideSoftInputFromWindow(fragmentViewTool.root.getWindowToken(),
					 InputMethodManager.RESULT_UNCHANGED_SHOWN);

		}
	}

  @Override
  public void onSaveInstanceState(Bundle outState) {
	  // After a state save userIsLeaving reports false until the next onCreateView.
	  userLeaves = false;
  }

	@Override
	public void onDestroy() {
		Log.d(getClass().getName(), "onDestroy in fragment helper");

		// service stays null if binding never completed; handlers are detached by this fragment's
		// caller qualifier.
		if (service != null) {
      service.detachTaskHandlerProvider(fragment.getCallerQualifier());
    }

    gsm.unbindService();
   }

 	public String getS(int resId) {
		return getParentActivity().getString(resId);
	}

	@Override
	public void showContent() {
		if (isVisibleFragment) {
			// showContent and hideContent pass the same two ids in opposite order.
			fragmentViewTool.invisibleAndVisible(R.id.progress, R.id.content);
		} else {
			throw new UnsupportedOperationException(
					"Non visible Fragment: return non zero value in getViewResId()");
		}
	}

	@Override
	public void hideContent() {
		if (isVisibleFragment) {
			fragmentViewTool.invisibleAndVisible(R.id.content, R.id.progress);
		} else {
			throw new UnsupportedOperationException(
					"Non visible Fragment: return non zero value in getViewResId()");
		}
	}

	@Override
	public void execute(ActivityRunnable<PARENT_ACTIVITY> activityRunnable) {
		Log.d(getClass().getName(), "starting to execute activity runnable '" + activityRunnable.getClass().getName() + "'...");
		PARENT_ACTIVITY parentActivity = getParentActivity();
		// A detached fragment has no activity; the runnable is then dropped with only a log line.
		if (parentActivity != null) {
			activityRunnable.setActivityRunnable(parentActivity);
			parentActivity.runOnUiThread(activityRunnable);
		} else {
			Log.d(getClass().getName(), "did not execute activity runnable '" + activityRunnable.getClass().getName() + "', reason: "
              + " parent activity is NULL");
		}
	}

	boolean userIsLeaving() {
		return this.userLeaves;
	}

}
