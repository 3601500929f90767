/*
 * Callback whose block runs a unit of work that may throw any exception.
 */
package com.obsatro.business.commons.database;

public interface Transactional {

	void block() throws Exception;

}
