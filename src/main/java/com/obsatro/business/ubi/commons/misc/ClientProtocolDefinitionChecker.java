/*
 * Checks by reflection that every public nested type of ClientProtocolDefinition, apart from
 * InboundMessage and OutboundMessage themselves, is an interface extending one of those two and
 * declares a readable MESSAGE_ID int that no other such type uses. check() throws
 * IllegalStateException at the first type that breaks a rule and otherwise returns normally; the
 * id map lives only for one call.
 */
package com.obsatro.business.ubi.commons.misc;

import com.obsatro.business.ubi.commons.api.ClientProtocolDefinition;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ClientProtocolDefinitionChecker {
	private static final String MESSAGE_ID_FIELD_NAME = "MESSAGE_ID";

	public static void check() {
		// getClasses returns only public member types, in no guaranteed order, so which of two
		// clashing types is named as the duplicate can vary.
		Class<?>[] innerClasses = ClientProtocolDefinition.class.getClasses();

		HashMap<Integer, String> messageIds = new HashMap<Integer, String>();

		for (Class<?> cls : innerClasses) {
			if ((cls == ClientProtocolDefinition.InboundMessage.class)
					|| (cls == ClientProtocolDefinition.OutboundMessage.class)) {
				// skip the base message types themselves
				continue;
			}

			if (cls.isInterface()
					&& (ClientProtocolDefinition.InboundMessage.class.isAssignableFrom(cls)
							|| ClientProtocolDefinition.OutboundMessage.class.isAssignableFrom(cls))) {
				Field f;
				try {
					f = cls.getField(MESSAGE_ID_FIELD_NAME);
				} catch (NoSuchFieldException e) {
					throw new IllegalStateException("unable to extract " + MESSAGE_ID_FIELD_NAME
							+ " field from message class '" + cls.getName() + "'", e);
				}

				int msgId;
				try {
					// A null target works because fields of an interface are static; getInt also
					// widens byte, short or char values, and a field of any other type lands in
					// the catch below.
					msgId = f.getInt(null);
				} catch (Exception e) {

					throw new IllegalStateException("unable to read " + MESSAGE_ID_FIELD_NAME
							+ "'s value from message class '" + cls.getName() + "'", e);
				}

				String existingClsName = messageIds.get(msgId);
				if (existingClsName != null) {
					throw new IllegalStateException("duplicate " + MESSAGE_ID_FIELD_NAME + " for message class '"
							+ cls.getName() + "', message class '" + existingClsName
							+ "' already uses MESSAGE ID '" + msgId + "'");
				}

				messageIds.put(msgId, cls.getName());
			} else {
				throw new IllegalStateException("message class was '" + cls.getName()
						+ "' is neither marked as inbound nor outbound message");
			}
		}
	}
}
