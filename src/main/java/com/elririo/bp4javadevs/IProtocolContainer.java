package com.elririo.bp4javadevs;

/**
 * Common type of all protocol data containers, i.e. messages ({@link IProtocolBlock}) and structs
 * ({@link IProtocolStruct}).
 */
public interface IProtocolContainer {
}
