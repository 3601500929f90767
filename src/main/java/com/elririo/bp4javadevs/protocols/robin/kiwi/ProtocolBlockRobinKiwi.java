package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.elririo.bp4javadevs.protocols.robin.ProtocolBlockRobin;

/**
 * Base of the messages of the Robin Kiwi protocol (0x19, smartphone and messaging server).
 */
public abstract class ProtocolBlockRobinKiwi extends ProtocolBlockRobin {
}
