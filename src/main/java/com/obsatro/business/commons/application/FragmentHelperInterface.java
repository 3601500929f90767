/*
 * Declares the lifecycle calls a fragment forwards to its helper, the progress/content toggle,
 * UI-thread execution and the inherited service-bound callback. FragmentHelper implements it, and
 * FragmentInterface extends it so that fragments expose the same calls.
 */
package com.obsatro.business.commons.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsatro.business.commons.service.GenericServiceManager;

public interface FragmentHelperInterface<
  PARENT_ACTIVITY extends Activity, SERVICE extends TaskExecutorService>
  extends
  GenericServiceManager.OnServiceBoundListener<SERVICE> {

  PARENT_ACTIVITY getParentActivity();

  void onCreate(Bundle savedInstanceState);

  void onStop();

  View onCreateView(
    LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

  void onDestroy();

  void showContent();

  void hideContent();

  public void execute(ActivityRunnable<PARENT_ACTIVITY> activityRunnable);
  
  void onSaveInstanceState(Bundle outState);

}
