/*
 * Receives the position of a selected grid item.
 */
package com.obsatro.business.commons.ui;

public interface OnGridItemSelectedListener {
	
	void onGridItemSelected(int position);

}
