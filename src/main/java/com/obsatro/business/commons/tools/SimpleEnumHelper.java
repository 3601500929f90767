package com.obsatro.business.commons.tools;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SimpleEnumHelper {

    /**
     * Creates a hash-map which can be used to retrieve enum-instances calling a method.
     */
    public static <KEY_TYPE, E extends Enum<?>> Map<KEY_TYPE, E> createMap(final E[] values, final KeyPropertyGetable<KEY_TYPE, E> keyPropertyGetable) {

        final Map<KEY_TYPE, E> voiceCommandEventTypeToVoiceCommandEventTypeMap = new HashMap<KEY_TYPE, E>();
        for (E voiceCommandEventType : values) {
            voiceCommandEventTypeToVoiceCommandEventTypeMap.put(keyPropertyGetable.getKeyProperty(voiceCommandEventType), voiceCommandEventType);
        }

        /* To ensure that this map is not missed-used put it in read only mode. */
        final Map<KEY_TYPE, E> enumMap = Collections.unmodifiableMap(voiceCommandEventTypeToVoiceCommandEventTypeMap);
        return enumMap;
    }
}
