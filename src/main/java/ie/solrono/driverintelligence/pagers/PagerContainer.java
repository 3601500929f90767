/*
 * Sizing is left to the layout. The container only turns off clipping and finds its pager once
 * inflation has finished.
 */
package ie.solrono.driverintelligence.pagers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds a CustomViewPager narrower than itself, so the neighbouring pages show at its sides.
 */
public class PagerContainer extends FrameLayout {

    private CustomViewPager pager;

    public PagerContainer(Context context) {
        super(context);
        // Without this, the neighbouring pages drawn outside the pager's bounds would be cut off.
        setClipChildren(false);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child must be a CustomViewPager, or this cast throws. Before inflation
        // finishes, getViewPager returns null.
        pager = (CustomViewPager) getChildAt(0);
    }

    public CustomViewPager getViewPager() {
        return pager;
    }
}
