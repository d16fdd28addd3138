/*
 * Serves as the invocation handler behind dynamic proxies of IMX-prefixed interfaces, forwarding
 * each interface call to a wrapped target object by reflection. newProxy pairs a fresh handler
 * with a proxy instance. invoke then finds a public method of the target with the same name,
 * taking the parameter list from a MethodSignature annotation or from the runtime classes of the
 * arguments, and caches each lookup per handler. Results whose declared type is another IMX
 * interface are wrapped again, so call chains stay proxied. A failed lookup yields either a
 * default value or a RuntimeException, depending on a static flag.
 */
package com.ibm.tivoli.maximo.report.script.proxy.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Proxy for any of the interface with IMX prefix that delegates
 * to a specified object.
 */
public class MXBirtProxy implements InvocationHandler {

	/**
	 * Chooses what happens when no target method matches: true prints a message and returns a
	 * default from createReturnType, false throws a RuntimeException.
	 */
	private static boolean DEBUG_SWALLOW_EXCEPTIONS = true;
	
	/**
	 * Keyed by getCacheKey, for example "getString;java.lang.String". It is a plain HashMap owned
	 * by one handler, so each proxy built by newProxy has its own cache.
	 */
	protected Map<String,Method> methodCache = new HashMap<String,Method>();

	//
	// the object we'll be delegating calls to
	//
	private Object objectToProxy;

	/**
	 * create a proxy handler for delegating calls to the
	 * objectToProxy.
	 * 
	 * @param objectToProxy
	 */
	public MXBirtProxy(Object objectToProxy) {
		this.objectToProxy = objectToProxy;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		
		// A no-argument toString is answered here rather than forwarded, so printing a proxy names
		// the handler and its target.
		if("toString".equals(method.getName()) && (args == null || args.length == 0)) {
			return proxyToString();
		}
		
		// look up the target method matching the signature of the passed in args (if any) 
		Method toInvoke = getMethod(objectToProxy, method, args);
		
		if( toInvoke == null ) {
			if( DEBUG_SWALLOW_EXCEPTIONS ) {
				System.out.println("IMXBirtProxy: Failed to proxy methood: " + method.getName() + " on object: " + proxy.getClass().getName() + " with signature: " + toString(getSignature(method, args)));
				return createReturnType(method.getReturnType());
			} else {
				throw new RuntimeException("IMXBirtProxy: Failed to proxy methood: " + method.getName() + " on object: " + proxy.getClass().getName() + " with signature: " + toString(getSignature(method, args)));
			}
		}
		Object result = toInvoke.invoke(objectToProxy, args);
		// The check uses the interface method's declared return type, not the class of the result,
		// and skips null results so that null passes through unwrapped.
		if(method.getReturnType() != null && method.getReturnType().getName().startsWith("com.ibm.tivoli.maximo.report.script.proxy.IMX") && result != null) {
			// proxy return value to support IMX* pattern
			result = MXBirtProxy.newProxy(method.getReturnType(), result);
		}
		return result;
	}

	/**
	 * describe this proxy and the object it delegates to
	 * 
	 * @return
	 */
	private Object proxyToString() {
		if (objectToProxy == null) {
			return "MXBirtProxy[null]";
		}
		
		return "MXBirtProxy[" + objectToProxy.getClass().getName() + "; " + objectToProxy.toString() + "]";
	}
	
	/**
	 * create a default return value for methods that fail to proxy
	 * 
	 * @param returnType
	 * @return
	 */
	private Object createReturnType(Class<?> returnType) {

		if( returnType == null ) {
			return null;
		}
		
		// Number.class is included so that this declared type also gets a boxed Integer zero;
		// every type not listed falls through to null.
		if( returnType == int.class || returnType == Integer.class || returnType == Number.class ) {
			return 0;
		}
		if( returnType == boolean.class || returnType == Boolean.class ) {
			return false;
		}
		return null;
	}

	/**
	 * retrieve the method based on the method contract - uses cache
	 * 
	 * @param proxy
	 * @param inMethod
	 * @param args
	 * @return
	 */
	Method getMethod(Object proxy, Method inMethod, Object[] args) {
		// The key is computed first so that building the signature and the reflective lookup run
		// only on a cache miss.
		String cacheKey = getCacheKey(inMethod, args);
		Method m = methodCache.get(cacheKey);
		if(m == null) {
			Class<?>[] signature = getSignature(inMethod, args);
			
			try {
				// Class.getMethod finds public methods, inherited ones included, and matches
				// parameter types exactly, so an Integer argument will not find a method declared
				// with int or Object; a MethodSignature on the interface method covers such cases.
				m = proxy.getClass().getMethod(inMethod.getName(), signature);
			} catch (SecurityException e) {
				e.printStackTrace();
				// Failed lookups are never put in the cache, so the same call repeats the lookup,
				// and prints the trace, every time.
				return null;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return null;
			}
			methodCache.put(cacheKey, m);
		}
		
		return m;
	}

	/**
	 * return a cache key for this method, uses the method signature including parameters
	 * 
	 * @param inMethod
	 * @param args
	 * @return
	 */
	String getCacheKey(Method inMethod, Object[] args) {
		// Class names are joined with no separator, so a call find(String, Integer) gets the key
		// "find;java.lang.Stringjava.lang.Integer" and a no-argument call gets "find;".
		return inMethod.getName() + ";" + toString( getSignature(inMethod, args) );
	}
	
	/**
	 * get the signature for this method, must be the value of MethodSignature
	 * or use the type of the arguments. Null arguments give a null entry
	 * if no MethodSignature is specified
	 * 
	 * @param inMethod
	 * @param args
	 * @return
	 */
	Class<?>[] getSignature(Method inMethod, Object[] args) {
		// An annotation on the interface method takes precedence over the argument types, even
		// when args is null or has a different length.
		MethodSignature msig = inMethod.getAnnotation(MethodSignature.class);
		if(msig != null) {
			return msig.value();
		}
		// The proxy machinery passes null args for a call with no parameters, which gives an empty
		// signature here.
		if(args == null) {
			return new Class[0];
		}
		
		Class<?> sig[] = new Class[args.length];
		int i = 0;
		for(Object o : args) {
			// A null argument leaves a null slot, which toString renders as "null" in the cache
			// key.
			if( o == null ) {
				// hum, no type info and none specified
				sig[i] = null;
			} else {
				sig[i] = args[i].getClass();
			}
			i++;
		}
		return sig;
	}
	
	/**
	 * convert the class signature to a string for hashing
	 * 
	 * @param sig
	 * @return
	 */
	public String toString(Class<?>[] sig) {
		StringBuilder sb = new StringBuilder();
		for(Class<?> cl : sig) {
			if(cl == null) {
				sb.append("null");
			} else {
				sb.append(cl.getName());
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * construct a new proxy
	 * 
	 * @param returnType - this is the type of interface to proxy
	 * @param objectToProxy - this is the object to delegate to
	 * @return
	 */
	public static <T> T newProxy(Class<?> returnType, Object objectToProxy) {
		MXBirtProxy proxyHandler = new MXBirtProxy(objectToProxy);
		// Proxy.newProxyInstance accepts only interfaces, so returnType must be one; the cast to T
		// is unchecked, and a mismatched T shows up as a ClassCastException at the caller.
		return (T) Proxy.newProxyInstance(
				returnType.getClassLoader(),
				new Class[] { returnType },
				proxyHandler);
	}
}
