package ie.solrono.driverintelligence.bluetooth;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Shows rows in black text whatever the theme's default colour is.
 */
class TextColourArrayAdapter extends ArrayAdapter {
	final AvailableDevicesFragment fragment;

	/**
	 * Constructor
	 *
	 * @param context  The current context.
	 * @param resource The resource ID for a layout file containing a layout to use when instantiating views.
	 * @param objects  The objects to represent in the ListView.
	 */
	TextColourArrayAdapter(AvailableDevicesFragment fragment, Context context, int resource, List objects) {
		super(context, resource, objects);
		this.fragment = fragment;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView text = view.findViewById(android.R.id.text1);
		// The colour is set on every call because rows can be recycled through convertView.
		text.setTextColor(Color.BLACK);
		return view;
	}
}
