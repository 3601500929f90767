package com.obsatro.business.webfleet.connect.common;

import com.obsatro.business.commons.api.GenericDataEntity;

import java.io.Closeable;
import java.util.Iterator;

/**
 * Any iterators which iterate over a number of GenericDataEntity
 */
public interface GenericDataEntityIterator extends Iterator<GenericDataEntity>, Closeable {
}
