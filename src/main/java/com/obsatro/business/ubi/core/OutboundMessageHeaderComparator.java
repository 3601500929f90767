/*
 * Orders outbound message headers ascending by the number in each id before its first dot. For ids
 * "900.a" and "1500.b" it returns -1, and equal numbers give 0 whatever follows the dot.
 */
package com.obsatro.business.ubi.core;

import java.util.Comparator;

public class OutboundMessageHeaderComparator implements Comparator<OutboundMessageHeader> {

    @Override
    public int compare(final OutboundMessageHeader a, final OutboundMessageHeader b) {
        int result = 0;
        final String aMessageId = a.getId();
        final String bMessageId = b.getId();

        // An id without a dot yields index -1, so subSequence throws.
        final int pointIndexOfA = aMessageId.indexOf('.');
        final long aTime = Long.valueOf(aMessageId.subSequence(0, pointIndexOfA).toString());
        final int pointIndexOfB = bMessageId.indexOf('.');
        final long bTime = Long.valueOf(bMessageId.subSequence(0, pointIndexOfB).toString());

        if (aTime < bTime) {
            result = -1;
        } else if (aTime > bTime) {
            result = 1;
        }

        return result;
    }
}
