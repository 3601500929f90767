/*
 * Stand-in for Transfuse's @UIThread marker (repackaged inside the parceler processor, which the
 * app does not ship): an annotation with no effect, as it has none without Transfuse's processor.
 */
package org.parceler.transfuse.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface UIThread {
}
