/*
 * Registry for protocol id 0x1B that maps each 16-bit block id to one message class and builds
 * message instances from ids, classes or raw bytes. Raw bytes are resolved through
 * ProtocolHelper.getProtocolBlockId, which reads the first two bytes big-endian; decodeMessage
 * then creates the matching instance and lets it decode the whole array. All tables are filled
 * once in the static block, and INSTANCE is the only object, which ProtocolRegistry reads
 * reflectively through its INSTANCE field and files under every id from getProtocolIds.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableSet;
import com.elririo.bp4javadevs.IMessageRegistry;
import com.elririo.bp4javadevs.IProtocolBlock;
import com.elririo.bp4javadevs.ProtocolHelper;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.exception.NoSuchMessageException;

/**
 * this class manages all Robin-Dongle messages<br>
 * use {@link MessageRegistryRobinKaki#getProtocolIds()} to get a
 * list of protocol-ids that are supported by this registry;<br>
 * <br>
 * use {@link MessageRegistryRobinKaki#getMessage(short)} to
 * create a new message instance, corresponding to the given
 * messageId<br>
 * use {@link MessageRegistryRobinKaki#getMessage(byte[])} to
 * create a new message instance, corresponding to the raw
 * message-bytes (e.g. the byte[] received from network)
 * 
 */
public final class MessageRegistryRobinKaki implements IMessageRegistry {

	/**
	 * gets a normal string describing this protocol
	 */
	public static final String PROTOCOL_DESCRIPTION = "Robin Kaki Protocol (Dongle <-> Smartphone)";

	/**
	 * gets this protocol's name
	 */
	public static final String PROTOCOL_NAME = "Robin / Kaki";

	/**
	 * returns a set of protocol-ids, applicable with this registry
	 */
	public static final ImmutableSet<Short> PROTOCOL_IDS = ImmutableSet.<Short> builder().add((short) 0x1B).build();

	/**
	 * Two-way map from block id to message class; its inverse lets getMessageId look up the id of
	 * a class, and Guava's builder fails on build if a key or a class is entered twice.
	 */
	private static final ImmutableBiMap<Short, Class<? extends ProtocolBlockRobinKaki>> MESSAGE_CLASSES;

	/**
	 * set of LV2P message codes, that are permitted for Robin-Kaki<br>
	 * (Dongle to Smartphone)
	 */
	public static final ImmutableSet<Short> MESSAGE_CODES_MO;

	/**
	 * set of P2LV messages codes, that are permitted for Robin-Kaki<br>
	 * (Smartphone to Dongle)
	 */
	public static final ImmutableSet<Short> MESSAGE_CODES_MT;

	/**
	 * all message codes, that are available as message-instance for the
	 * Robin-Kaki protocol
	 */
	public static final ImmutableSet<Short> MESSAGE_CODES;

	/**
	 * Robin-Kaki protocol singleton, use this instance!
	 */
	public static final MessageRegistryRobinKaki INSTANCE;

	static {
		// Every static table is assigned here, and INSTANCE is created last, so any code that
		// reaches the registry through INSTANCE finds MESSAGE_CLASSES and the code sets already
		// built.
		ImmutableBiMap.Builder<Short, Class<? extends ProtocolBlockRobinKaki>> builder = ImmutableBiMap.builder();

		// Each id carries the protocol id 0x1B in its high byte and the message code in its low
		// byte, so ProtocolHelper.getProtocolId((short) 0x1B1A) yields 0x1B; every id here is
		// below 0x7FFF and fits a short without a cast.
		short id1 = 0x1B1A;
		builder.put(id1, ProtocolBlockRobinKakiMacroMessage.class);

		short id2 = 0x1B01;
		builder.put(id2, ProtocolBlockRobinKakiKibaEncapsulationMessage.class);

		short id2b = 0x1B02;
		builder.put(id2b, ProtocolBlockRobinKakiDeviceStatusRequest.class);

		short id3 = 0x1B03;
		builder.put(id3, ProtocolBlockRobinKakiDeviceStatusResponse.class);

		short id4 = 0x1B04;
		builder.put(id4, ProtocolBlockRobinKakiFirmwareUpdateFragment.class);

		short id5 = 0x1B05;
		builder.put(id5, ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus.class);

		short id6 = 0x1B06;
		builder.put(id6, ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus.class);

		short id6b = 0x1B07;
		builder.put(id6b, ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest.class);

		short id6c = 0x1B08;
		builder.put(id6c, ProtocolBlockRobinKakiDeviceInfoRequest.class);

		short id6d = 0x1B09;
		builder.put(id6d, ProtocolBlockRobinKakiDeviceInfoResponse.class);

		short id7 = 0x1B0a;
		builder.put(id7, ProtocolBlockRobinKakiAuthorizationStatus.class);

		short id8 = 0x1B0b;
		builder.put(id8, ProtocolBlockRobinKakiActivationFinished.class);

		// Entry order does not affect lookups, but the key set, and so MESSAGE_CODES, iterates in
		// the order entered here, which puts 0x1B19 between 0x1B0b and 0x1B0c.
		short id9 = 0x1B19;
		builder.put(id9, ProtocolBlockRobinKakiActivationStartRequest.class);

		short id10 = 0x1B0c;
		builder.put(id10, ProtocolBlockRobinKakiUploadRequest.class);

		short id11 = 0x1B0d;
		builder.put(id11, ProtocolBlockRobinKakiUploadResponse.class);

		short id12 = 0x1B0e;
		builder.put(id12, ProtocolBlockRobinKakiUploadData.class);

		short id13 = 0x1B0f;
		builder.put(id13, ProtocolBlockRobinKakiUploadEnd.class);

		// Lower-case hex digits give the same values as the upper-case ones above, so 0x1b10
		// follows 0x1B0f.
		short id14 = 0x1b10;
		builder.put(id14, ProtocolBlockRobinKakiOdometerChangeRequest.class);

		short id15 = 0x1b11;
		builder.put(id15, ProtocolBlockRobinKakiOdometerChangeResponse.class);

		short id16 = 0x1b12;
		builder.put(id16, ProtocolBlockRobinKakiClockSynchronizationRequest.class);

		short id17 = 0x1b13;
		builder.put(id17, ProtocolBlockRobinKakiClockSynchronizationResponse.class);

		short id18 = 0x1b14;
		builder.put(id18, ProtocolBlockRobinKakiObdRTDataStartRequest.class);

		short id19 = 0x1b15;
		builder.put(id19, ProtocolBlockRobinKakiObdRTDataChunk.class);

		short id20 = 0x1b16;
		builder.put(id20, ProtocolBlockRobinKakiObdRTDataEndRequest.class);

		short id21 = 0x1b17;
		builder.put(id21, ProtocolBlockRobinKakiObdDtcRequest.class);

		short id22 = 0x1b18;
		builder.put(id22, ProtocolBlockRobinKakiObdDtcResponse.class);

		short id23 = 0x1b20;
		builder.put(id23, ProtocolBlockRobinKakiCrashDetected.class);

		short id24 = 0x1b23;
		builder.put(id24, ProtocolBlockRobinKakiEngineStatusUpdateStart.class);

		short id25 = 0x1b24;
		builder.put(id25, ProtocolBlockRobinKakiEngineStatusUpdate.class);

		short id25b = 0x1b25;
		builder.put(id25b, ProtocolBlockRobinKakiEngineStatusUpdateStop.class);

		short id26 = 0x1b30;
		builder.put(id26, ProtocolBlockRobinKakiProfileStreamStartRequest.class);

		short id27 = 0x1b31;
		builder.put(id27, ProtocolBlockRobinKakiProfileStreamChunk.class);

		short id28 = 0x1b32;
		builder.put(id28, ProtocolBlockRobinKakiProfileStreamStopRequest.class);

		MESSAGE_CLASSES = builder.build();

		// Together the two direction sets hold every id put into the builder, and only id1 and id2
		// appear in both; a new message must be added to the builder, to one of these sets and to
		// the switch in getMessage by hand.
		MESSAGE_CODES_MO = ImmutableSet.of(id1, id2, id3, id5, id6, id6d, id7, id8, id11, id12, id13, id15, id17, id19, id22, id23, id25, id27);

		MESSAGE_CODES_MT = ImmutableSet.of(id1, id2, id2b, id4, id6b, id6c, id9, id10, id14, id16, id18, id20, id21, id24, id25b, id26, id28);

		// Taken from the map's keys, so this set always matches the registered classes.
		MESSAGE_CODES = MESSAGE_CLASSES.keySet();

		INSTANCE = new MessageRegistryRobinKaki();
	}

	/**
	 * Private, so the static block is the only place an instance is made.
	 */
	private MessageRegistryRobinKaki() {
	}

	/**
	 * Any instance of this class counts as equal, and hashCode below depends only on the class, so
	 * the two stay consistent.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof MessageRegistryRobinKaki;
	}

	@Override
	public int hashCode() {
		return MessageRegistryRobinKaki.class.hashCode();
	}

	@Override
	public boolean hasMessage(byte[] messageBytes) {
		// The array needs at least two bytes, since the id read indexes bytes 0 and 1; for bytes
		// {0x1B, 0x03, ...} the id is 0x1B03 and the result is true.
		return hasMessage(ProtocolHelper.getProtocolBlockId(messageBytes));
	}

	@Override
	public boolean hasMessage(short blockId) {
		return MESSAGE_CLASSES.containsKey(blockId);
	}

	@Override
	public boolean hasMessage(Class<? extends IProtocolBlock> messageClass) {
		// containsValue compares classes by equality, so only a registered class matches, not a
		// subclass of one.
		return MESSAGE_CLASSES.containsValue(messageClass);
	}

	@Override
	public ProtocolBlockRobinKaki getMessage(byte[] messageBytes) throws NoSuchMessageException {
		return getMessage(ProtocolHelper.getProtocolBlockId(messageBytes));
	}

	@Override
	public ProtocolBlockRobinKaki getMessage(short blockId) throws NoSuchMessageException {
		// Builds a fresh instance on each call; the cases mirror MESSAGE_CLASSES, so an id entered
		// only in the builder is reported by hasMessage yet ends in NoSuchMessageException here.
		switch (blockId) {
			case 0x1b1a:
				return new ProtocolBlockRobinKakiMacroMessage();
			case 0x1b01:
				return new ProtocolBlockRobinKakiKibaEncapsulationMessage();
			case 0x1b02:
				return new ProtocolBlockRobinKakiDeviceStatusRequest();
			case 0x1b03:
				return new ProtocolBlockRobinKakiDeviceStatusResponse();
			case 0x1b04:
				return new ProtocolBlockRobinKakiFirmwareUpdateFragment();
			case 0x1b05:
				return new ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus();
			case 0x1b06:
				return new ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus();
			case 0x1b07:
				return new ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest();
			case 0x1b08:
				return new ProtocolBlockRobinKakiDeviceInfoRequest();
			case 0x1b09:
				return new ProtocolBlockRobinKakiDeviceInfoResponse();
			case 0x1b0a:
				return new ProtocolBlockRobinKakiAuthorizationStatus();
			case 0x1b0b:
				return new ProtocolBlockRobinKakiActivationFinished();
			case 0x1b19:
				return new ProtocolBlockRobinKakiActivationStartRequest();
			case 0x1b0c:
				return new ProtocolBlockRobinKakiUploadRequest();
			case 0x1b0d:
				return new ProtocolBlockRobinKakiUploadResponse();
			case 0x1b0e:
				return new ProtocolBlockRobinKakiUploadData();
			case 0x1b0f:
				return new ProtocolBlockRobinKakiUploadEnd();
			case 0x1b10:
				return new ProtocolBlockRobinKakiOdometerChangeRequest();
			case 0x1b11:
				return new ProtocolBlockRobinKakiOdometerChangeResponse();
			case 0x1b12:
				return new ProtocolBlockRobinKakiClockSynchronizationRequest();
			case 0x1b13:
				return new ProtocolBlockRobinKakiClockSynchronizationResponse();
			case 0x1b14:
				return new ProtocolBlockRobinKakiObdRTDataStartRequest();
			case 0x1b15:
				return new ProtocolBlockRobinKakiObdRTDataChunk();
			case 0x1b16:
				return new ProtocolBlockRobinKakiObdRTDataEndRequest();
			case 0x1b17:
				return new ProtocolBlockRobinKakiObdDtcRequest();
			case 0x1b18:
				return new ProtocolBlockRobinKakiObdDtcResponse();
			case 0x1b20:
				return new ProtocolBlockRobinKakiCrashDetected();
			case 0x1b23:
				return new ProtocolBlockRobinKakiEngineStatusUpdateStart();
			case 0x1b24:
				return new ProtocolBlockRobinKakiEngineStatusUpdate();
			case 0x1b25:
				return new ProtocolBlockRobinKakiEngineStatusUpdateStop();
			case 0x1b30:
				return new ProtocolBlockRobinKakiProfileStreamStartRequest();
			case 0x1b31:
				return new ProtocolBlockRobinKakiProfileStreamChunk();
			case 0x1b32:
				return new ProtocolBlockRobinKakiProfileStreamStopRequest();
		}
		// Reached for any id without a case, for example 0x1B21, which falls in the gap between
		// 0x1b20 and 0x1b23.
		throw new NoSuchMessageException(PROTOCOL_NAME, blockId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <P extends IProtocolBlock> P getMessage(Class<P> messageClass) throws NoSuchMessageException {
		// The class is first turned into its id through the inverse map and then built by the
		// switch, so an unregistered class fails in getMessageId before any instance exists.
		return (P) getMessage(getMessageId(messageClass));
	}

	@Override
	public ProtocolBlockRobinKaki decodeMessage(byte[] messageBytes) throws MessageSyntaxException, NoSuchMessageException {
		// An unknown block id throws before any decoding, and decodeBytes receives the full array,
		// the two id bytes included.
		ProtocolBlockRobinKaki messageInstance = getMessage(messageBytes);
		messageInstance.decodeBytes(messageBytes);
		return messageInstance;
	}

	@Override
	public Class<?> getMessageClass(short messageCode) throws NoSuchMessageException {
		// Answers from the table alone without creating an instance, unlike getMessage.
		Class<? extends ProtocolBlockRobinKaki> clazz = MESSAGE_CLASSES.get(messageCode);
		if (clazz != null) {
			return clazz;
		}
		throw new NoSuchMessageException(PROTOCOL_NAME, messageCode);
	}

	@Override
	public short getMessageId(Class<? extends IProtocolBlock> messageClass) throws NoSuchMessageException {
		// The inverse view of the two-way map gives the class-to-id lookup without a second table.
		Short id = MESSAGE_CLASSES.inverse().get(messageClass);
		if (id != null) {
			return id;
		}
		throw new NoSuchMessageException(PROTOCOL_NAME, messageClass);
	}

	/**
	 * Only 0x1B, so ProtocolRegistry files this registry under that single key.
	 */
	@Override
	public ImmutableSet<Short> getProtocolIds() {
		return PROTOCOL_IDS;
	}

	@Override
	public String getProtocolDescription() {
		return PROTOCOL_DESCRIPTION;
	}

	@Override
	public String getProtocolName() {
		return PROTOCOL_NAME;
	}
}
