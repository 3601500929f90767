/*
 * Firmware update statuses, each tied to a wire number from getValue: 0 to 6 for download, upload
 * and installation steps, plus UNMAPPABLE at 255. FACTORY is built from the class and UNMAPPABLE.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

public enum ProtocolEnumRobinKiwiFirmwareUpdateStatus implements IProtocolEnum {

    DOWNLOAD_STARTED(0),
    DOWNLOAD_FINISHED(1),
    DOWNLOAD_FAILED(2),
    UPLOAD_STARTED(3),
    UPLOAD_FINISHED(4),
    UPLOAD_FAILED(5),
    INSTALLATION_REQUESTED(6),
    UNMAPPABLE(255);

    /**
     * Unlike the OS-type factory, this one also receives UNMAPPABLE as a constructor argument.
     */
    public static final IProtocolEnumFactory<ProtocolEnumRobinKiwiFirmwareUpdateStatus> FACTORY = new ProtocolEnumFactoryImpl<ProtocolEnumRobinKiwiFirmwareUpdateStatus>(ProtocolEnumRobinKiwiFirmwareUpdateStatus.class, UNMAPPABLE);

    private final int value;


    ProtocolEnumRobinKiwiFirmwareUpdateStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
