/*
 * Base for protocol structs that gives subclasses two encode-time checks: checkRequired fails on a
 * null attribute, and checkRange turns a RangeViolationException from the given Range into an
 * AttributeAccessException naming the struct and attribute.
 */
package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.range.Range;
import com.elririo.bp4javadevs.range.RangeViolationException;

import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class ProtocolStruct extends ProtocolContainer implements IProtocolStruct {

	@Override
	protected void toStringContainer(ToStringBuilder tsb) {
	}

	protected void checkRequired(Object object, String fullName, String attribName) throws AttributeAccessException {
		if (object == null) {
			throw new AttributeAccessException("/encode: struct '" + fullName + "': required attribute '" + attribName + "' not set");
		}
	}

	protected void checkRange(Range range, Object object, String type, String attrib) throws AttributeAccessException {
		try {
			range.checkRange(object);
		} catch (RangeViolationException e) {
			// The range violation is kept as the cause, and its message follows the permitted
			// range in the new message text.
			throw new AttributeAccessException("/encode: struct '" + type + "': attribute '" + attrib + "' outside permitted range; permitted: " + range + ", details: " + e.getMessage(),
					e);
		}
	}

}
