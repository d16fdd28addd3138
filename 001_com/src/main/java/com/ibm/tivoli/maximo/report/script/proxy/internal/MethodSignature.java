/*
 * Marks a method of a proxied interface with the exact parameter classes MXBirtProxy uses to find
 * the target method, in place of the runtime classes of the arguments; runtime retention lets
 * getAnnotation see it.
 */
package com.ibm.tivoli.maximo.report.script.proxy.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method signature annotation for getting a specific method
 * on an object to delegate to on the proxy.
 * 
 * This is needed cause the method name may exist multiple time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodSignature {
	
	public Class<?>[] value();

}
