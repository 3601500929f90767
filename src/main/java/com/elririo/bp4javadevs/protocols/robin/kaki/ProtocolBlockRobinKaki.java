package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.protocols.robin.ProtocolBlockRobin;

/**
 * Base of the messages of the Robin Kaki protocol (0x1B, dongle and smartphone).
 */
public abstract class ProtocolBlockRobinKaki extends ProtocolBlockRobin {
}
