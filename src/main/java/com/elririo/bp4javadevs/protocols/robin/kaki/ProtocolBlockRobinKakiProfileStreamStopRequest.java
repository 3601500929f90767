/*
 * Stops a profile data stream with a message that has no attributes. encode returns a new empty
 * CompoundAttribute whatever lenient is. decode only sets the message context to this class name,
 * and toStringAttributes adds nothing. Like the other requests here, its direction is MT.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiProfileStreamStopRequest extends ProtocolBlockRobinKaki {
    public static final short MESSAGE_ID = 6962;
    public static final String MESSAGE_DESCRIPTION = "Profile data stream end request";
    public static final short PROTOCOL_ID = 27;
    public static final String PROTOCOL_NAME = "RobinKaki";

    @Override
    public String getMessageDescription() {
        return MESSAGE_DESCRIPTION;
    }

    @Override
    public short getMessageId() {
        return MESSAGE_ID;
    }

    @Override
    public short getProtocolId() {
        return PROTOCOL_ID;
    }

    @Override
    public String getProtocolName() {
        return PROTOCOL_NAME;
    }

    public ProtocolBlockRobinKakiProfileStreamStopRequest() {
        super();
    }

    /**
     * Decoding reads no fields here, so constructing from a message only sets that message's
     * context.
     */
    public ProtocolBlockRobinKakiProfileStreamStopRequest(CompoundAttribute message) throws MessageSyntaxException {
        decode(message);
    }

    /**
     * MT, the same direction as the stream start request.
     */
    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

    @Override
    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }

    @Override
    public CompoundAttribute encode(boolean lenient) throws MessageSyntaxException {
        // this message carries no attributes
        return new CompoundAttribute();
    }

    @Override
    public void decode(CompoundAttribute message) throws MessageSyntaxException {
        // No required, null or extra-element checks run, so whatever elements the incoming message
        // holds are ignored.
        message.setContext(getClass().getName());
    }

    /**
     * Empty because there are no fields, so the string form shows no attributes.
     */
    @Override
    protected void toStringAttributes(ToStringBuilder builder) {
    }


}
