/*
 * Push-notification registration of protocol 25, message 6406, mapping four public fields to
 * CompoundAttribute elements 1 to 4: appId, registrationId, oldRegistrationId and osType. encode
 * checks the three mandatory fields, then writes all four, the third through the optional put.
 * decode checks presence and nulls against the two element sets, then reads each field back,
 * decoding osType with the SmartphoneOsType factory. Errors inside either try block are rethrown
 * as MessageSyntaxException with the message name and the cause.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

/*! Registers a push notification token; the old token value is optional.
 */

public final class ProtocolBlockRobinKiwiPushNotificationRegistrationMessage extends ProtocolBlockRobinKiwi {

    public ProtocolBlockRobinKiwiPushNotificationRegistrationMessage() {
    }

    /**
     * Runs decode on the given source, so construction fails with its MessageSyntaxException; the
     * source's context is changed too.
     */
    public ProtocolBlockRobinKiwiPushNotificationRegistrationMessage(CompoundAttribute source) throws MessageSyntaxException {
        decode(source);
    }


    /**
     * Element 3 is missing from the required set but listed as not nullable, so decode does not
     * demand it yet still hands it to checkIllegalNulls; 1, 2 and 4 must be present.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1, 2, 4);
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);


    public static final short PROTOCOL_ID = 25;
    public static final String PROTOCOL_NAME = "RobinKiwi";
    public static final short MESSAGE_ID = 6406;

    public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

    public static final String MESSAGE_DESCRIPTION = "Push Notification Message";

    public String appId = null;
    public String registrationId = null;
    /**
     * Optional field; encode does not check it and decode reads it through getStringOptional, so
     * it may stay null.
     */
    public String oldRegistrationId = null;
    /**
     * Written and read as an enum; decode maps the wire number through
     * ProtocolEnumRobinKiwiSmartphoneOsType.FACTORY.
     */
    public ProtocolEnumRobinKiwiSmartphoneOsType osType = null;



    public MessageDirection getMessageDirection() {
        return MESSAGE_DIRECTION;
    }


    public CompoundAttribute encode(boolean validateDependencies) throws MessageSyntaxException {
        // The checks run in field order except oldRegistrationId, and sit outside the try, so they
        // throw before any attribute is built and escape unwrapped.
        checkRequired(appId, "PushNotificationRegistrationMessage", "appId");
        checkRequired(registrationId, "PushNotificationRegistrationMessage", "registrationId");
        checkRequired(osType, "PushNotificationRegistrationMessage", "osType");
        CompoundAttribute result = new CompoundAttribute();
        try {
            result.putString(1, appId);
            result.putString(2, registrationId);
            // Uses the optional put because oldRegistrationId is the one field encode allows to be
            // null.
            result.putStringOptional(3, oldRegistrationId);
            result.putEnum(4, osType);
        }
        catch (Exception error) {
            throw new MessageSyntaxException(getClass(), "/encode: message 'PushNotificationRegistrationMessage': encoding error: " + error.getMessage(), error);
        }
        return result;
    }

    public void decode(CompoundAttribute source) throws MessageSyntaxException {
        // Sets the context first so that the checks below can report this class.
        source.setContext(getClass().getName());
        try {
            source.checkRequired(REQUIRED_ELEMENTS);
            source.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            appId = source.getStringRequired(1);
            registrationId = source.getStringRequired(2);
            oldRegistrationId = source.getStringOptional(3);
            // FACTORY turns element 4's number into a constant; with the values defined, only 1
            // and 2 have one.
            osType = source.getEnumRequired(4, ProtocolEnumRobinKiwiSmartphoneOsType.FACTORY);
        }
        catch (Exception error) {
            throw new MessageSyntaxException(getClass(), "/decode: message 'PushNotificationRegistrationMessage': decoding error: " + error.getMessage(), error);
        }
    }

    protected void toStringAttributes(ToStringBuilder builder) {
        toStringAttribute(builder, 1, "appId", appId);
        toStringAttribute(builder, 2, "registrationId", registrationId);
        toStringAttribute(builder, 3, "oldRegistrationId", oldRegistrationId);
        toStringAttribute(builder, 4, "osType", osType);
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
