package ie.solrono.driverintelligence.scheduler;

import android.content.Context;
import android.util.AttributeSet;

import com.alamkanak.weekview.WeekView;

/**
 * The week-view library's WeekView under the project's name. The listener types are named here
 * too, because Kotlin does not reach a superclass's nested interfaces through a subclass.
 */
public class CWeekView extends WeekView {

    public interface EventClickListener extends WeekView.EventClickListener {
    }

    public interface EventLongPressListener extends WeekView.EventLongPressListener {
    }

    public interface EmptyViewLongPressListener extends WeekView.EmptyViewLongPressListener {
    }

    public CWeekView(Context context) {
        super(context);
    }

    public CWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
