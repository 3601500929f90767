/*
 * Converts an object into a ContentValues row through mapTo.
 */
package com.obsatro.business.commons.database;

import android.content.ContentValues;

public interface TransactionalReplace {

	ContentValues mapTo();
	
}
