package com.elririo.bp4javadevs.protocols.robin;

import com.elririo.bp4javadevs.ProtocolBlock;

/**
 * Common base of the messages of the Robin protocols (Kaki: dongle, Kiwi: messaging server).
 */
public abstract class ProtocolBlockRobin extends ProtocolBlock {
}
