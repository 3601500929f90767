/*
 * Immutable pair that binds a table name to an enum class, both exposed as final public fields.
 */
package com.obsatro.business.commons.database;

public class TableNameToColumnEnumMapping {
	
	public final String tableName;
	public final Class<? extends Enum<?>> columnEnum;

	public TableNameToColumnEnumMapping( String tableName, Class<? extends Enum<?>> columnEnum ) {
		this.tableName = tableName;
		this.columnEnum = columnEnum;
	}

}
