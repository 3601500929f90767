package com.obsatro.business.commons.ui;

import android.content.ClipData;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;

import com.obsatro.business.commons.api.Identifiable;

public class DragSourceHandler<ENTITY extends Identifiable> {

    private final String[] tags;

    public DragSourceHandler(String... tags) {
        this.tags = tags;
    }

    /**
     * Convenience function which sets up the boiler plate for starting a drag.
     * 
     * @param view
     * @param modelObject
     * @return true only if a drag is started, call via OnItemLongClickListener.onItemLongClick
     */
    public boolean onSingleItemLongClick(View view, ENTITY modelObject) {
        if (view.isInTouchMode()) {
            // The clip label is all tags joined with no separator, e.g. "a" and "b" give "ab".
            // DropTargetHandler accepts the drag when its tag is contained in that label. A drag
            // starts only in touch mode.
            view.startDrag(ClipData.newPlainText(TextUtils.join("", tags), "ops"), getDragShadowBuilder(view),
                modelObject, 0);
            return true;
        }
        return false;
    }

    protected View.DragShadowBuilder getDragShadowBuilder(View view) {
        return new View.DragShadowBuilder(view);
    }

    public boolean onDrag(View v, DragEvent event, ENTITY modelObject) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Only the view whose model object is being dragged is selected. Every view that
                // receives DRAG_ENDED is deselected.
                if (modelObject == event.getLocalState()) {
                    onStartDrag(v);
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                onEndDrag(v);
                return true; // we processed the event
            default:
        }
        return false; // we didn't process the event, so let someone else do it
    }

    protected void onStartDrag(View v) {
        v.setSelected(true); // change background of the view when the dragging starts
    }

    protected void onEndDrag(View v) {
        v.setSelected(false); // change background back after dragging ends
    }

}
