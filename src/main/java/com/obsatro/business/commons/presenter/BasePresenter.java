package com.obsatro.business.commons.presenter;

import androidx.fragment.app.FragmentActivity;

import com.obsatro.business.commons.view.ViewFragment;

/**
 * This Class need to be used with {@link ViewPresenterConnector}.
 *
 * <br>E.g. placing the following code line into your Activity:
 * <pre>ViewPresenterConnector.connectPresenterAndView(this, &lt;yourFragmentInstance&gt;, &lt;yourPresenterInstance&gt;);</pre>
 * <br>will call you onCreate() method.
 *
 * @param <VIEW> View interface, which will be used by the presenter to display his content.
 *
 */
public abstract class BasePresenter<VIEW extends ViewFragment<?>> {

  /**
   * never override or call this method.
   *
   * <br><b>    MUST   be   connected   via  {@link ViewPresenterConnector}
   * @param view will be provided by
   * {@link ViewPresenterConnector#connectPresenterAndView(FragmentActivity, ViewFragment, BasePresenter)}
   * method. next step would be {@link #onCreate(ViewFragment)} method.
   */
  final void create(Object view) {
    // The cast is unchecked because of erasure. It holds only when connectPresenterAndView paired
    // this presenter with a view of type VIEW. A mismatch fails later, where the view is used.
    onCreate((VIEW) view);
  }

  /**
   * never override or call this method.
   * <br><b>      MUST MUST MUST be connected via  {@link ViewPresenterConnector}
   * @param activity From {@link ViewPresenterConnector}
   * @param view will be provided by
   * {@link ViewPresenterConnector#connectPresenterAndView(FragmentActivity, ViewFragment, BasePresenter)}
   * method.
   */
  final void resumeView(FragmentActivity activity, Object view) {
    // Unchecked for the same reason as create: the view passed in is the fragment registered with
    // this presenter.
    onViewResume(activity, (VIEW) view);
  }

  /**
   * Called always after {@link BasePresenter} was initialized. Means after {@link #onCreate(ViewFragment)} method.
   * @param activity On which this presenter has to be registered
   * @param view the {@link ViewFragment} that invoked this method
   */
  public void onViewResume(FragmentActivity activity, VIEW view) {

  }

  /**
   * Called once after instantiating from {@link ViewPresenterConnector#connectPresenterAndView(FragmentActivity, ViewFragment, BasePresenter)}.
   * @param view the {@link ViewFragment} that invoked this method
   */
  public void onCreate(VIEW view) {

  }

  /**
   * Called from the connector's onDestroy for every registered presenter.
   */
  public void onDestroy() {

  }

  /**
   * Called from the connector's onPause for every registered presenter, before its super.onPause.
   */
  public void onViewPause() {

  }
}
