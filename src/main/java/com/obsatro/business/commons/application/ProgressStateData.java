/*
 * Holds one primary step's label and icon resource id; the one-argument constructor uses -1 as the
 * icon id.
 */
package com.obsatro.business.commons.application;

import java.io.Serializable;

public class ProgressStateData implements Serializable {
    public final CharSequence label;
    public final int iconResId;

    public ProgressStateData(String label) {
        this(label, -1);        
    }

    public ProgressStateData(final CharSequence label, final int iconResId) {
        this.label = label;
        this.iconResId = iconResId;
    }
}
