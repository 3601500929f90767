/*
 * Returns an optional single value first, then the elements of a set. The single value is skipped
 * when it is null or already in the set, so no element is returned twice, and remove is not
 * supported.
 */
package com.obsatro.business.ubi.core.util;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

public class FieldAndSetIterator<T> implements Iterator<T> {

	/**
	 * Holds the element that the next call to next returns; null means iteration has ended.
	 */
	private T next;

	private final Iterator<T> setIterator;

	public FieldAndSetIterator(T field, Set<T> set) {
		if (field != null && !set.contains(field)) {
			next = field;
		}
		setIterator = set.iterator();
		if (next == null && setIterator.hasNext()) next = setIterator.next();
	}

	public boolean hasNext() {
		return next != null;
	}

	public T next() {
		if (!hasNext()) throw new NoSuchElementException();
		T currentNext = next;

		if (setIterator.hasNext()) {
			next = setIterator.next();
		} else {
			next = null;
		}

		return currentNext;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
