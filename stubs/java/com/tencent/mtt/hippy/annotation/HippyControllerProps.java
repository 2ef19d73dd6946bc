/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A prop setter; a prop that arrives as null gets the default of its defaultType. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HippyControllerProps {
    String NUMBER = "number";
    String STRING = "string";
    String BOOLEAN = "boolean";
    String ARRAY = "array";
    String MAP = "map";

    String name();

    String defaultType() default "";

    double defaultNumber() default 0;

    String defaultString() default "";

    boolean defaultBoolean() default false;
}
