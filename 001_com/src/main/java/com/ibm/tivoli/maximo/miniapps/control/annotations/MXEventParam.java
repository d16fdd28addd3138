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
public @interface MXEventParam {
    
    String value(); //The name of the event parameter to map to this parameter
}
