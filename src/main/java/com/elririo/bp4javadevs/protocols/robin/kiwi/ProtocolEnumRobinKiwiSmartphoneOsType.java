/*
 * Smartphone OS types with wire numbers 1 and 2, without a 0. The push registration message
 * decodes its element 4 through FACTORY.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

public enum ProtocolEnumRobinKiwiSmartphoneOsType implements IProtocolEnum {

    ANDROID(1),
    IOS(2);

    /**
     * The factory receives only the class, with no extra constant.
     */
    public static final IProtocolEnumFactory<ProtocolEnumRobinKiwiSmartphoneOsType> FACTORY = new ProtocolEnumFactoryImpl<ProtocolEnumRobinKiwiSmartphoneOsType>(ProtocolEnumRobinKiwiSmartphoneOsType.class);

    private final int value;


    ProtocolEnumRobinKiwiSmartphoneOsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
