/*
 * Upload-finished notice of protocol 25, message 6416, carrying one Timestamp as element 1 of a
 * CompoundAttribute. encode checks that time is set and writes it with putTimestamp. decode, also
 * run by the CompoundAttribute constructor, checks that element 1 is present and non-null, then
 * reads it with getTimestampRequired. Exceptions inside either try block are rethrown as
 * MessageSyntaxException naming UploadFinished, the operation and the cause.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.Timestamp;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKiwiUploadFinished extends ProtocolBlockRobinKiwi {

    public ProtocolBlockRobinKiwiUploadFinished() {
    }

    /**
     * Builds the instance by decoding, so time is filled or the constructor throws; the source's
     * context is set in passing.
     */
    public ProtocolBlockRobinKiwiUploadFinished(CompoundAttribute source) throws MessageSyntaxException {
        decode(source);
    }


    /**
     * The only element, 1, must be present and not null; encode, decode and toStringAttributes
     * share that number.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1);
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);


    public static final short PROTOCOL_ID = 25;
    public static final String PROTOCOL_NAME = "RobinKiwi";
    public static final short MESSAGE_ID = 6416;

    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

    public static final String MESSAGE_DESCRIPTION = "Upload Finished";

    /**
     * Null until set or decoded; encode rejects it while null.
     */
    public Timestamp time = null;



    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }


    public CompoundAttribute encode(boolean validateDependencies) throws MessageSyntaxException {
        // Outside the try, so its failure is not given the encoding-error wrapper.
        checkRequired(time, "UploadFinished", "time");
        CompoundAttribute result = new CompoundAttribute();
        try {
            result.putTimestamp(1, time);
        }
        catch (Exception error) {
            throw new MessageSyntaxException(getClass(), "/encode: message 'UploadFinished': encoding error: " + error.getMessage(), error);
        }
        return result;
    }

    public void decode(CompoundAttribute source) throws MessageSyntaxException {
        // Marks the source with this class name before any check can fail.
        source.setContext(getClass().getName());
        try {
            source.checkRequired(REQUIRED_ELEMENTS);
            source.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            time = source.getTimestampRequired(1);
        }
        catch (Exception error) {
            throw new MessageSyntaxException(getClass(), "/decode: message 'UploadFinished': decoding error: " + error.getMessage(), error);
        }
    }

    protected void toStringAttributes(ToStringBuilder builder) {
        toStringAttribute(builder, 1, "time", time);
    }

    public String getMessageDescription() {
        return MESSAGE_DESCRIPTION;
    }

    public short getMessageId() {
        return MESSAGE_ID;
    }

    public short getProtocolId() {
        return PROTOCOL_ID;
    }

    public String getProtocolName() {
        return PROTOCOL_NAME;
    }

}
