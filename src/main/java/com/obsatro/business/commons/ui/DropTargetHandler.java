package com.obsatro.business.commons.ui;

import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.View;

import com.obsatro.business.commons.api.Identifiable;

/**
 * Accepts a drag only if the local state's class is exactly one of acceptedDataClasses and the
 * plain-text clip label contains tag.
 */
public abstract class DropTargetHandler {

    private final String tag;
    private final Class<? extends Identifiable>[] acceptedDataClasses;

    public DropTargetHandler(String tag, Class<? extends Identifiable>... acceptedDataClasses) {
        this.tag = tag;
        this.acceptedDataClasses = acceptedDataClasses;
    }

    public boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                boolean processed = false;
                for (Class<? extends Identifiable> type : acceptedDataClasses) {
                    // equals compares exact classes, so an instance of a subclass of an accepted
                    // type is rejected.
                    if (event.getLocalState().getClass().equals(type)) {
                        processed = true;
                        break;
                    }
                }
                if (!processed) { //not our business, let someone else handle it
                    return false;
                }
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    if (event.getClipDescription().getLabel().toString().contains(tag)) {
                        onStartDrag(view);
                        // Returning true at DRAG_STARTED signals interest in this drag; returning
                        // false declines it.
                        return true; //we consumed the drag event
                    }
                }
                break;
            case DragEvent.ACTION_DROP:
                // process decides whether the drop counts as handled.
                return process((Identifiable)event.getLocalState(), event.getX(), event.getY());
            case DragEvent.ACTION_DRAG_ENTERED:
                onEnterView(view);
                return true; // we consumed the drag event
            case DragEvent.ACTION_DRAG_EXITED:
                onExitView(view);
                return true; // we consumed the drag event
            case DragEvent.ACTION_DRAG_LOCATION:
                onLocationChanged(view, event.getX(), event.getY());
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                onEndDrag(view);
                return true; // we consumed the drag event
            default:
        }
        return false; // we didn't consume the event
    }

    protected void onLocationChanged(View v, float x, float y) {
    }

    protected void onStartDrag(View v) {
    }

    protected void onEndDrag(View v) {
    }

    protected void onEnterView(View v) {
    }

    protected void onExitView(View v) {
    }

    /**
     * Called only in case a shiny thing is dropped on us.
     * 
     * @param modelObject
     * @return true if the shiny thing was dropped on top of us, so you can consume the event.
     */
    protected abstract boolean process(Identifiable modelObject, float x, float y);

}
