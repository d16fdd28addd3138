package com.ibm.tivoli.maximo.miniapps.control.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>A runtime annotation that is used to annotate a parameter on an MX funtion</p>
 * 
 * <p>This annotation is used as a parameter decorator. </p>
 * 
 * @see {@link MXEvent}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface MXEventHeader {
    
    /**
     * Required with no default, so every use must name a value; runtime retention keeps it
     * readable by reflection.
     */
    String value();
}
