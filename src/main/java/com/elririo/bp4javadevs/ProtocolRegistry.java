package com.elririo.bp4javadevs;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;

/**
 * this class provides access to the message registries<br>
 * use {@link #getRegistry(short)} to get a registry for a given
 * protocol-id, or {@link #getRegistry(Class)} to get the registry that
 * contains the given message class
 * 
 */
public class ProtocolRegistry {

	public static final ImmutableMap<Short, IMessageRegistry> REGISTRIES;

	/**
	 * Returns null when no loaded registry claims the id.
	 */
	public static IMessageRegistry getRegistry(short protocolId) {
		return REGISTRIES.get(protocolId);
	}

	public static IMessageRegistry getRegistry(Class<? extends IProtocolBlock> messageClass) {
		// Returns the first registry in load order that holds the class, or null.
		for (IMessageRegistry registry : REGISTRIES.values())
			if (registry.hasMessage(messageClass)) {
				return registry;
			}
		return null;
	}

	static {
		ImmutableMap.Builder<Short, IMessageRegistry> builder = ImmutableMap.builder();
		// Each named class must expose a public static INSTANCE. An absent class is skipped, so
		// REGISTRIES may be incomplete or empty.
		for (String clazz : Arrays.asList("com.elririo.bp4javadevs.protocols.papaya.MessageRegistryPapaya",
				"com.elririo.bp4javadevs.protocols.robin.kaki.MessageRegistryRobinKaki",
				"com.elririo.bp4javadevs.protocols.robin.kiba.MessageRegistryRobinKiba",
				"com.elririo.bp4javadevs.protocols.robin.kiwi.MessageRegistryRobinKiwi")) {
			try {
				IMessageRegistry r = (IMessageRegistry) Class.forName(clazz).getField("INSTANCE").get(null);
				for (Short protocolId : r.getProtocolIds()) {
					builder.put(protocolId, r);
				}
			} catch (ClassNotFoundException ignore) {
				// this package is not on build-path, ignore this exception!
				continue;
			} catch (Exception e) {
				// Any other failure aborts class initialisation, leaving ProtocolRegistry
				// unusable.
				throw new RuntimeException(e);
			}
		}
		// build throws if two registries claim the same protocol id.
		REGISTRIES = builder.build();
	}
}
