/*
 * Resolves RobinKiwi protocol (ID 25) message IDs to protocol block classes and builds empty or
 * decoded block instances for them. Two tables describe the same IDs: the MESSAGE_CLASSES bimap
 * answers the hasMessage, getMessageClass and getMessageId lookups, while the switch in
 * getMessage(short) creates the instances. A message added to one must be added to the other, or
 * lookups and instantiation disagree. decodeMessage reads the block ID from the raw bytes, picks a
 * fresh block by that ID, then lets the block decode the same bytes. MESSAGE_CODES_MO and
 * MESSAGE_CODES_MT split the IDs by direction, and 6401 and 6402 appear in both.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableSet;
import com.elririo.bp4javadevs.IMessageRegistry;
import com.elririo.bp4javadevs.IProtocolBlock;
import com.elririo.bp4javadevs.ProtocolHelper;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.exception.NoSuchMessageException;

/**
 * IMessageRegistry implementation for the <code>RobinKiwi Protocol</code> protocol. <br>
 */
public final class MessageRegistryRobinKiwi implements IMessageRegistry
{
    /**
     * Protocol description.
     */
    public static final String PROTOCOL_DESCRIPTION = "Robin Kiwi Protocol (Smartphone <-> Messaging)";

    /**
     * Protocol name.
     */
    public static final String PROTOCOL_NAME = "Robin / Kiwi";
    
    /**
     * Protocol ID
     */
    public static final ImmutableSet<Short> PROTOCOL_IDS = ImmutableSet.<Short>builder().add((short)25).build();

    /**
     * Map from RobinKiwi Protocol protocol message IDs to corresponding message block classes.
     */
    private static final ImmutableBiMap<Short, Class<? extends ProtocolBlockRobinKiwi>> MESSAGE_CLASSES =
            ImmutableBiMap.<Short, Class<? extends ProtocolBlockRobinKiwi>> builder()
                            .put((short)6401, ProtocolBlockRobinKiwiMacroMessage.class)
                            .put((short)6402, ProtocolBlockRobinKiwiKibaEncapsulationMessage.class)
                            .put((short)6403, ProtocolBlockRobinKiwiKakiEncapsulationMessage.class)
                            .put((short)6406, ProtocolBlockRobinKiwiPushNotificationRegistrationMessage.class)
                            .put((short)6407, ProtocolBlockRobinKiwiInternalControl.class)
                            .put(ProtocolBlockRobinKiwiFeaturesAnnounce.MESSAGE_ID, ProtocolBlockRobinKiwiFeaturesAnnounce.class)
                            .put(ProtocolBlockRobinKiwiFeaturesSelect.MESSAGE_ID, ProtocolBlockRobinKiwiFeaturesSelect.class)
                            .put(ProtocolBlockRobinKiwiFeaturesRequest.MESSAGE_ID, ProtocolBlockRobinKiwiFeaturesRequest.class)
                            .put(ProtocolBlockRobinKiwiFirmwareAvailabilityRequest.MESSAGE_ID, ProtocolBlockRobinKiwiFirmwareAvailabilityRequest.class)
                            .put((short)6412, ProtocolBlockRobinKiwiFirmwareAvailabilityResponse.class)
                            .put((short)6413, ProtocolBlockRobinKiwiFirmwareFileSelected.class)
                            .put((short)6414, ProtocolBlockRobinKiwiFirmwareUpdateRequest.class)
                            .put((short)6415, ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse.class)
                            .put((short)6416, ProtocolBlockRobinKiwiUploadFinished.class)
                            .build();

    /**
     * RobinKiwi Protocol Set of message IDs that are used for MO messages.
     */
    public static final ImmutableSet<Short> MESSAGE_CODES_MO = ImmutableSet.<Short>of(
		    (short)6401,
		    (short)6402,
		    (short)6406,
		    (short)6407,
		    ProtocolBlockRobinKiwiFeaturesAnnounce.MESSAGE_ID,
		    ProtocolBlockRobinKiwiFirmwareAvailabilityRequest.MESSAGE_ID,
		    (short)6413,
		    (short)6415
	    );

    /**
     * RobinKiwi Protocol Set of message IDs that are used for MT messages.
     */
    public static final ImmutableSet<Short> MESSAGE_CODES_MT = ImmutableSet.<Short>of(
		    (short)6401,
		    (short)6402,
		    (short)6403,
		    ProtocolBlockRobinKiwiFeaturesSelect.MESSAGE_ID,
		    ProtocolBlockRobinKiwiFeaturesRequest.MESSAGE_ID,
		    (short)6412,
		    (short)6414,
		    (short)6416
	    );

    /**
     * Set of all known MessageIds for this message registry.
     */
    public static final ImmutableSet<Short> MESSAGE_CODES = MESSAGE_CLASSES.keySet();

    /**
     * Single instance of this message registry.
     */
    public static final MessageRegistryRobinKiwi INSTANCE = new MessageRegistryRobinKiwi();

    /**
     * Default ctor.
     */
    private MessageRegistryRobinKiwi()
    {
        // nop
    }
    
    /**
     * The class has no instance fields, so any instance of it counts as equal to any other.
     */
    @Override
    public boolean equals(Object other)
    {
        return other instanceof MessageRegistryRobinKiwi;
    }

    /**
     * Every instance returns the hash of the class object, which keeps hashCode consistent with
     * equals.
     */
    @Override
    public int hashCode()
    {
        return MessageRegistryRobinKiwi.class.hashCode();
    }

    /**
     * The block ID is taken from the raw bytes by ProtocolHelper and then checked against the
     * bimap keys.
     */
    @Override
    public boolean hasMessage(byte[] data)
    {
        return hasMessage(ProtocolHelper.getProtocolBlockId(data));
    }

    @Override
    public boolean hasMessage(short messageId)
    {
        // The short is boxed to Short for the bimap lookup. For example, 6408 returns true and
        // 6404 returns false, because no entry uses 6404.
        return MESSAGE_CLASSES.containsKey(messageId);
    }

    @Override
    public boolean hasMessage(Class<? extends IProtocolBlock> messageClass)
    {
        // The class object must be the exact one listed in the bimap. The abstract base
        // ProtocolBlockRobinKiwi itself is not a value, so it gives false.
        return MESSAGE_CLASSES.containsValue(messageClass);
    }

    @Override
    public ProtocolBlockRobinKiwi getMessage(byte[] data) throws NoSuchMessageException
    {
        // Only the ID in the bytes is used here, and the returned block has not read any of the
        // data.
        return getMessage(ProtocolHelper.getProtocolBlockId(data));
    }

    @Override
    public ProtocolBlockRobinKiwi getMessage(short messageId) throws NoSuchMessageException
    {
        // Each case returns a new instance, so callers may fill or change it freely. The case
        // labels must match the keys of MESSAGE_CLASSES.
        switch(messageId)
        {
            case 6401:
            {
                return new ProtocolBlockRobinKiwiMacroMessage();
            }
            case 6402:
            {
                return new ProtocolBlockRobinKiwiKibaEncapsulationMessage();
            }
            case 6403:
            {
                return new ProtocolBlockRobinKiwiKakiEncapsulationMessage();
            }
            case 6406:
            {
                return new ProtocolBlockRobinKiwiPushNotificationRegistrationMessage();
            }
            case 6407:
            {
                return new ProtocolBlockRobinKiwiInternalControl();
            }
            // MESSAGE_ID is a static final short set from a literal, which makes it a compile-time
            // constant that can serve as a case label.
            case ProtocolBlockRobinKiwiFeaturesAnnounce.MESSAGE_ID:
            {
                return new ProtocolBlockRobinKiwiFeaturesAnnounce();
            }
            case ProtocolBlockRobinKiwiFeaturesSelect.MESSAGE_ID:
            {
                return new ProtocolBlockRobinKiwiFeaturesSelect();
            }
            case ProtocolBlockRobinKiwiFeaturesRequest.MESSAGE_ID:
            {
                return new ProtocolBlockRobinKiwiFeaturesRequest();
            }
            case ProtocolBlockRobinKiwiFirmwareAvailabilityRequest.MESSAGE_ID:
            {
                return new ProtocolBlockRobinKiwiFirmwareAvailabilityRequest();
            }
            case 6412:
            {
                return new ProtocolBlockRobinKiwiFirmwareAvailabilityResponse();
            }
            case 6413:
            {
                return new ProtocolBlockRobinKiwiFirmwareFileSelected();
            }
            case 6414:
            {
                return new ProtocolBlockRobinKiwiFirmwareUpdateRequest();
            }
            case 6415:
            {
                return new ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse();
            }
            case 6416:
            {
                return new ProtocolBlockRobinKiwiUploadFinished();
            }
            default:
            {
                // Any ID without a case throws, including IDs inside the numbered range such as
                // 6404 or 6405.
                throw new NoSuchMessageException(PROTOCOL_NAME, messageId);
            }
        }
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public <P extends IProtocolBlock> P getMessage(Class<P> messageClass) throws NoSuchMessageException
    {
        // The class is mapped to its ID through the inverse bimap, and the ID is then mapped to an
        // instance by the switch. The unchecked cast holds as long as both tables pair each class
        // with the same ID. An unknown class throws in getMessageId before the cast is reached.
        return (P)getMessage(getMessageId(messageClass));
    }

    @Override
    public ProtocolBlockRobinKiwi decodeMessage(byte[] protocolBlock) throws MessageSyntaxException, NoSuchMessageException
    {
        // An unknown ID throws NoSuchMessageException here, before any decoding starts.
        final ProtocolBlockRobinKiwi type = getMessage(protocolBlock);
        // The block fills its own fields from the complete byte array, not just from the part
        // after the ID.
        type.decodeBytes(protocolBlock);
        return type;
    }

    @Override
    public Class<?> getMessageClass(short messageId) throws NoSuchMessageException
    {
        // Lookup uses the bimap rather than the switch, and a null result means the ID is not
        // registered.
        final Class<?> result = MESSAGE_CLASSES.get(messageId);
        if(result == null)
        {
            throw new NoSuchMessageException(PROTOCOL_NAME, messageId);
        }
        return result;
    }
    
    @Override
	public short getMessageId(Class<? extends IProtocolBlock> messageClass) throws NoSuchMessageException
    {
        // A bimap keeps its values unique, so each class maps back to exactly one ID. For example,
        // ProtocolBlockRobinKiwiFeaturesSelect.class gives 6409.
        final Short result = MESSAGE_CLASSES.inverse().get(messageClass);
        if(result == null)
        {
            throw new NoSuchMessageException(PROTOCOL_NAME, messageClass);
        }
        // Unboxing happens only after the null check, so an unregistered class leads to the
        // exception instead of a NullPointerException.
        return result.shortValue();
	}

    @Override
    public ImmutableSet<Short> getProtocolIds()
    {
        // The shared immutable set holds only the value 25.
        return PROTOCOL_IDS;
    }

    @Override
    public String getProtocolDescription()
    {
        return PROTOCOL_DESCRIPTION;
    }

    @Override
    public String getProtocolName()
    {
        return PROTOCOL_NAME;
    }
}
