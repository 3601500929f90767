/*
 * Three-way choice between future, past, or either, with no behaviour of its own.
 */
package com.obsatro.business.commons.api;

public enum RangeIndicator
{
    FUTURE, PAST, PAST_OR_FUTURE
}
