/*
 * Wraps one inflated drawer row and sets its label, icon and click target; the owner adds
 * getView() to its own layout.
 */
package com.obsatro.business.commons.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.business.commons.R;

public class NavigationDrawerItem {

    private final View view;


    public NavigationDrawerItem(Context context) {
        // Inflated with no parent, so the layout params are the ones the caller passes to addView.
        view = View.inflate(context, R.layout.navigation_drawer_list_item, null);
    }

    public void setLabel(int label) {
        TextView labelView = (TextView) view.findViewById(R.id.drawerItem_label);
        labelView.setText(label);
    }

    public void setIcon(int icon) {
        ImageView iconView = (ImageView) view.findViewById(R.id.drawerItem_icon);

        // -1 means the item has no icon
        if (icon == -1) {
            iconView.setVisibility(View.GONE);
        }
        else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(icon);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        // The listener is attached to the inner panel view, not to the root that getView returns.
        view.findViewById(R.id.navigation_drawer_list_item_panel).setOnClickListener(onClickListener);
    }

    public View getView() {
        return view;
    }

}
