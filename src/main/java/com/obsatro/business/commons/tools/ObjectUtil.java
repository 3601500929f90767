package com.obsatro.business.commons.tools;

public final class ObjectUtil {

    private ObjectUtil() {
    }

    /**
     * @return true when none of the given objects is null
     */
    public static boolean notNull(Object... objects) {
        if (objects == null) {
            return false;
        }
        for (Object o : objects) {
            if (o == null) {
                return false;
            }
        }
        return true;
    }
}
