package com.obsatro.business.commons.api;

/**
 * Marker interface to denote the field describing the complete action column set.
 */
public interface CompleteActionColumnSet {
}
