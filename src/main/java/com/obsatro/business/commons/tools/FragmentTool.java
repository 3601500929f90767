package com.obsatro.business.commons.tools;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obsatro.business.commons.R;

/**
 * Null safe helpers for finding, running, showing, hiding and replacing the fragments of a
 * {@link FragmentManager}.
 */
public class FragmentTool {

  /**
   * Implemented by callers in need of running tasks against a fragment.
   * 
   * @param <FRAGMENT_TYPE> Type of fragment to ultimately work against.
   * @see FragmentTool#runNullSafe(String, FragRun)
   */
  public interface FragRun<FRAGMENT_TYPE> {

    /**
     * Dispatched with the fragment that was looked up.
     * 
     * @param fragment
     */
    void run(FRAGMENT_TYPE fragment);

  }

  /** Fragment manager to manage things with. */
  private final FragmentManager fm;

  /**
   * Construct this fragment tool ready to run against a given fragment manager.
   * 
   * @param fm fragment manager to run against.
   */
  public FragmentTool(FragmentManager fm) {
    this.fm = fm;
  }

  /**
   * Skipped when no fragment has the tag. The cast is unchecked, so a wrong FRAGMENT_TYPE fails
   * inside run.
   */
  public <FRAGMENT_TYPE> void runNullSafe(String tag, FragRun<FRAGMENT_TYPE> run) {
    Fragment fragment = fm.findFragmentByTag(tag);
    if (fragment != null) {
      run.run((FRAGMENT_TYPE) fragment);
    }
  }

  public <FRAGMENT_TYPE extends Fragment> void runNullSafe(FRAGMENT_TYPE fragment,
      FragRun<FRAGMENT_TYPE> run) {
    // Also skipped when the fragment is not added to a manager.
    if (fragment != null && fragment.isAdded()) {
      run.run(fragment);
    }
  }

  /**
   * Returns the first match in the manager's list order, including subclasses of clazz. Returns
   * null when none is found.
   */
  public <FRAGMENT extends Fragment> FRAGMENT findByClass(Class<FRAGMENT> clazz) {
    for (Fragment f : fm.getFragments()) {
      Class<? extends Fragment> fragmentClass = f.getClass();
      if (clazz.isAssignableFrom(fragmentClass)) {
        return (FRAGMENT) f;
      }
    }
    return null;
  }

  /**
   * -1 means no custom animation.
   */
  public void hide(int id) {
    showOrHide(id, -1, -1, false);
  }

  public void show(int id) {
    show(id, -1, -1);
  }

  public void show(int id, int enterAnim, int exitAnim) {
    showOrHide(id, enterAnim, exitAnim, true);
  }

  private void showOrHide(int id, int enterAnim, int exitAnim, boolean showingNotHiding) {
    Fragment fragment = byId(id);
    if (fragment != null) {
      FragmentTransaction fragmentTransaction = fm.beginTransaction();
      // Custom animations are applied only when both ids are given.
      if (enterAnim != -1 && exitAnim != -1) {
        fragmentTransaction.setCustomAnimations(enterAnim, exitAnim);
      }
      if (showingNotHiding) {
        fragmentTransaction.show(fragment);
      } else {
        fragmentTransaction.hide(fragment);
      }
      // Allows committing after state was saved. The show or hide may then be lost when the state
      // is restored.
      fragmentTransaction.commitAllowingStateLoss();
    }
  }

  /**
   * Replace any present fragment using the given fragment at the given viewId and return the given
   * fragment again for when client code needs the replaced fragment.
   * 
   * @param fragment fragment to replace any present fragment with.
   * @param viewId id of the future parent view of the fragment.
   * @return fragment.
   */
  public <FRAGMENT extends Fragment> FRAGMENT replace(FRAGMENT fragment, int viewId) {
    // the added fragment tag is the fragment class name.
    return replace(fragment, viewId, fragment.getClass().getName());
  }

  /**
   * Replace any present fragment using the given fragment at the given viewId and return the given
   * fragment again for when client code needs the replaced fragment.
   * 
   * @param fragment fragment to replace any present fragment with.
   * @param viewId id of the future parent view of the fragment.
   * @param tag tag to bind to the given fragment.
   * @return fragment.
   */
  public <FRAGMENT extends Fragment> FRAGMENT replace(FRAGMENT fragment, int viewId, String tag) {
    fm.beginTransaction().replace(viewId, fragment, tag).commitAllowingStateLoss();
    // synchronously add the fragment so that code after this one can find the fragment immediately.
    fm.executePendingTransactions();
    return fragment;
  }

  public void show(String tag) {
    final Fragment appLayerInfoViewFragment = byTag(tag);
    if (appLayerInfoViewFragment != null) {
      // Uses commit(), which throws if the activity state was already saved.
      fm.beginTransaction().show(appLayerInfoViewFragment).commit();
    }
  }

  public <FRAGMENT_TYPE extends Fragment> FRAGMENT_TYPE byId(int id) {
    return (FRAGMENT_TYPE) fm.findFragmentById(id);
  }

  /** @see #byTag(Class) */
  public <FRAGMENT_TYPE extends Fragment> FRAGMENT_TYPE byTag(String tag) {
    return (FRAGMENT_TYPE) fm.findFragmentByTag(tag);
  }

  /** Handles fragment lookup for any fragment using frag1.class.name as a tag. */
  public <FRAGMENT_TYPE extends Fragment> FRAGMENT_TYPE byTag(
      Class<? extends Fragment> frag1) {
    return (FRAGMENT_TYPE) fm.findFragmentByTag(frag1.getName());
  }

  public <FRAGMENT_TYPE> void run(String fragmentTag, FragRun<FRAGMENT_TYPE> todo) {
    FRAGMENT_TYPE fragment = (FRAGMENT_TYPE) fm.findFragmentByTag(fragmentTag);
    todo.run(fragment);
  }

  /**
   * Adds the given fragment as the single child fragment of the given parent fragment, replacing a
   * present child fragment of another class. Nothing is added if a child fragment of the same class
   * is already present.
   *
   * @param substituteCalendarFragment the fragment that will be set directly as the contents of the
   *        fragment that can manage fragments.
   * @param managerOfFragments the fragment that knows how to manage other fragments, and thus is
   *        the parent of the given substituteCalendarFragment.
   */
  public static void runAsSingleChildFragment(Fragment managerOfFragments,
      Fragment substituteCalendarFragment) {
    // Requires the parent's view to exist, because getView() is dereferenced.
    int managerViewId = getFragmentRootViewId(managerOfFragments);
    FragmentManager fragmentManager = managerOfFragments.getChildFragmentManager();
    boolean isNotVisible = isSingleChildFragmentNotVisible(fragmentManager, substituteCalendarFragment);

    if (isNotVisible) {
      FragmentTransaction ft = fragmentManager.beginTransaction();
      // All single children share one tag, so only one can be found at a time.
      ft.add(managerViewId, substituteCalendarFragment, CHILD_FRAGMENT_TAG);
      // Added to the back stack so that popBackStack removes it again.
      ft.addToBackStack(null);
      ft.commit();
    }

    // Runs even when nothing was added, so a pop queued by the check above is carried out now.
    fragmentManager.executePendingTransactions();
  }

  private static final String CHILD_FRAGMENT_TAG = FragmentTool.class.getName() + ".child";

  private static int getFragmentRootViewId(Fragment managerOfFragments) {
    int managerViewId = managerOfFragments.getView().getId();
    // the root view has no id yet.
    final int defaultViewId = -1;
    // -1 equals View.NO_ID, so a fixed id is assigned to let the child be added into this view.
    if (managerViewId == defaultViewId) {
      managerViewId = R.id.parentFragmentViewId;
      managerOfFragments.getView().setId(managerViewId);
    }
    return managerViewId;
  }

  private static boolean isSingleChildFragmentNotVisible(FragmentManager fragmentManager,
      Fragment substituteCalendarFragment) {
    Fragment currentCalendarFragment = fragmentManager.findFragmentByTag(CHILD_FRAGMENT_TAG);

    if (currentCalendarFragment != null) {
      if (currentCalendarFragment.getClass().equals(substituteCalendarFragment.getClass())) {
        return false;
      }
      // Side effect: a child of another class is popped here. The pop is queued before the
      // caller's add, so it runs first.
      fragmentManager.popBackStack();
    }
    return true;
  }

  /** Removes the single child fragment if it is of the given fragment class. */
  public static void cancelSingleChildFragment(Fragment managerOfFragments, Class<? extends Fragment> tagClass) {

    FragmentManager fragmentManager = managerOfFragments.getChildFragmentManager();
    Fragment currentCalendarFragment = fragmentManager.findFragmentByTag(CHILD_FRAGMENT_TAG);
    // Requires an exact class match; subclasses of tagClass are left in place.
    if (currentCalendarFragment != null && currentCalendarFragment.getClass().equals(tagClass)) {
      fragmentManager.popBackStack();
    }

    fragmentManager.executePendingTransactions();
  }
}
