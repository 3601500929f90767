package com.obsatro.business.commons.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obsatro.business.commons.view.ViewFragment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * will catch the information where an view was invoked with an presenter and connect the view with the presenter even
 * after screen rotation and so on.
 */
public class ViewPresenterConnector extends Fragment {

  /**
   * The tag is the class name, so each FragmentManager holds at most one connector, and it is
   * found again after the activity is recreated.
   */
  private static final String FRAGMENT_TAG = ViewPresenterConnector.class.getName();
  /**
   * Maps each presenter to its view's class name. That name is also the key in the bundle below,
   * so there is one stored view per view class.
   */
  private final Map<BasePresenter<?>, String> presenterMap = new HashMap<BasePresenter<?>, String>();
  /**
   * Stores fragment references through putFragment, so getFragment resolves them to the current
   * fragment instances after recreation.
   */
  private final Bundle viewFragmentInformationBundle = new Bundle();
  private boolean isStarted = false;
  /**
   * Presenters registered before onStart. Their create call is deferred to onStart.
   */
  private final Set<BasePresenter<?>> presentersNeedCreateCall = new HashSet<BasePresenter<?>>();

  /**
   * Instantiate an connection between a View which is implemented in an {@link Fragment} and a presenter. <b>This
   * always has to be called before {@link FragmentActivity#onPostCreate(Bundle)} method is called.</b>
   * @param activity your {@link FragmentActivity} which includes the Fragment with may need a {@link BasePresenter} to
   * be initialized
   * @param view the {@link Fragment} with should be connected to a {@link BasePresenter}
   * @param presenter the {@link BasePresenter}, which should be installed on the {@link Fragment}.
   * @param VIEW style of View have to implement {@link ViewFragment}
   * @param PRESENTER You have to provide an instance of an interface model which extends {@link BasePresenter}
   */
  public static <PRESENTER extends BasePresenter<VIEW>, VIEW extends ViewFragment<?>> void connectPresenterAndView(
      FragmentActivity activity, VIEW view, PRESENTER presenter) {
    ViewPresenterConnector viewPresenterConnectorFormActivity = getViewPresenterConnectorFormActivity(activity);
    // Runs the connector's pending add now. putFragment in addViewWithPresenter needs the
    // connector attached and the view fragment added.
    activity.getSupportFragmentManager().executePendingTransactions();

    viewPresenterConnectorFormActivity.addViewWithPresenter(view, presenter);
  }

  /**
   * Will look for an instance of itself. If not found it will add a new one to the {@link FragmentManager} from the
   * provided {@link FragmentActivity}
   * @param activity from which we will search the FragmentManager for an instance of an {@link ViewPresenterConnector} placed
   * into it.
   * @return the existing or newly created {@link ViewPresenterConnector} instance.
   */
  private static ViewPresenterConnector getViewPresenterConnectorFormActivity(FragmentActivity activity) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    ViewPresenterConnector viewHelperFragment = (ViewPresenterConnector) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    if (viewHelperFragment == null) {
      viewHelperFragment = new ViewPresenterConnector();
      FragmentTransaction beginTransaction = activity.getSupportFragmentManager().beginTransaction();
      beginTransaction.add(viewHelperFragment, FRAGMENT_TAG);
      beginTransaction.commit();
    }
    return viewHelperFragment;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A retained instance keeps presenterMap and the bundle across configuration changes.
    // Returning null makes this a fragment with no UI.
    setRetainInstance(true);
    return null;
  }

  /**
   * Adds a connection between the presenter and the view. an Invocation on the call back methods of ViewFragment will
   * have now effect.
   * @param fragment the {@link ViewFragment} which should receive the callbacks from the {@link BasePresenter}
   * @param presenter the {@link BasePresenter}, could be any kind of {@link BasePresenter}. It is important that the
   * {@link BasePresenter} is fitting the {@link ViewFragment}.
   */
  private synchronized void addViewWithPresenter(ViewFragment<?> fragment, BasePresenter<?> presenter) {
    // A presenter that is already registered is ignored, so create never runs twice for it.
    if (!presenterMap.containsKey(presenter)) {
      // This cycle's onStart (and maybe onResume) has already run, so create, attach and resume
      // are done here.
      if (isStarted) {
        presenter.create(fragment);
        setPresenter(fragment, presenter);
        if (isResumed()) {
          presenter.resumeView(getActivity(), fragment);
        }
      } else {
        presentersNeedCreateCall.add(presenter);
      }

      presenterMap.put(presenter, fragment.getClass().getName());
      // putFragment requires the fragment to be added to this FragmentManager.
      getFragmentManager().putFragment(viewFragmentInformationBundle, fragment.getClass().getName(), fragment);
    }
  }

  @Override
  public synchronized void onStart() {
    // Synchronized with addViewWithPresenter, so no registration falls between setting the flag
    // and the loop.
    isStarted = true;
    super.onStart();
    // On every start each presenter is re-attached to its view, which may be a recreated instance.
    // create runs only for deferred presenters.
    for (BasePresenter<?> presenter : presenterMap.keySet()) {
      ViewFragment<?> viewFragment = (ViewFragment<?>) getViewFragment(presenter);
      setPresenter(viewFragment, presenter);
      if (presentersNeedCreateCall.contains(presenter)) {
        presenter.create(viewFragment);
      }
    }
    // Cleared so that deferred create calls run exactly once.
    presentersNeedCreateCall.clear();
  }

  private <PRESENTER> void setPresenter(ViewFragment<PRESENTER> viewFragment, Object object) {
    viewFragment.setPresenter((PRESENTER) object);
  }

  @Override
  public void onResume() {
    super.onResume();
    for (BasePresenter<?> presenter : presenterMap.keySet()) {
      presenter.resumeView(getActivity(), getViewFragment(presenter));
    }
  }

  /**
   * returns the {@link ViewFragment} which is connected to the given {@link BasePresenter}
   * @param presenter which was registered on that tool with {@link #connectPresenterAndView(FragmentActivity, ViewFragment, BasePresenter)}
   * @return the {@link ViewFragment} which is bound to provided {@link BasePresenter}
   */
  public Fragment getViewFragment(BasePresenter<?> presenter) {
    return getFragmentManager().getFragment(viewFragmentInformationBundle, presenterMap.get(presenter));
  }

  @Override
  public void onPause() {
    // Presenters are paused before the fragment's own pause.
    for (BasePresenter<?> presenter : presenterMap.keySet()) {
      presenter.onViewPause();
    }
    super.onPause();
  }

  @Override
  public void onStop() {
    // After this, new registrations are deferred until the next onStart.
    isStarted = false;
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Because the instance is retained, this runs when the activity is finished, not on a
    // configuration change.
    super.onDestroy();
    for (BasePresenter<?> presenter : presenterMap.keySet()) {
      presenter.onDestroy();
    }
  }

}
