/*
 * Stand-in for the old support library's FastOutLinearInInterpolator, which the week view
 * (android-week-view 1.2.6) calls and which is not served under that name: androidx's one.
 */
package android.support.v4.view.animation;

public class FastOutLinearInInterpolator extends androidx.interpolator.view.animation.FastOutLinearInInterpolator {
}
