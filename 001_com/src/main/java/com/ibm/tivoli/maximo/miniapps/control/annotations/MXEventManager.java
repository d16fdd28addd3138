package com.ibm.tivoli.maximo.miniapps.control.annotations;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.Serializer;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.util.MXException;
import psdi.util.StringUtility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/**
 * <p>An {@link MXEventManager} has a target object. It dispatches events to the methods of that
 * object that are annotated with {@link MXEvent}</p> 
 */
public class MXEventManager {
    
    /**
     * <p>The event info for an event<p>
     */
    public class MXEventInfo {
        
        public MXEvent      mxevent;    
        /**
         * Indexed by parameter position; an entry is null where that parameter carries no
         * MXEventParam.
         */
        public MXEventParam[] mxEventParams;
        /**
         * Stays null when the event keeps the default NullSerializer.
         */
        public Serializer<Object>   serializer;
        public Method       method;
    }
    
    public static final String DEFAULT_MANAGER_ID = "";


    /**
     * Keyed by event name, one entry per name; a method in a more derived class replaces an
     * inherited one.
     */
    protected Map<String,MXEventInfo> eventInfo = new HashMap<String,MXEventInfo>();
    
    protected Class<?> classToManage;
    private Object receiver;
    
    /**
     * Builds a new event manager for the supplied event handler object.
     * 
     * Any events defined in the supplied type that are annotated with {@link MXEvent}
     * will be made available to added into the current managed instance
     * 
     * @param eventHandler the object whose annotated methods handle the events
     */
    public MXEventManager(Object eventHandler) {

        classToManage = eventHandler.getClass();
        receiver = eventHandler;
        
        // Must run after classToManage is set, because the walk starts from it.
        buildEventMap();
    }


    @SuppressWarnings("rawtypes")
    void buildEventMap() {
        List<Class> classesToIndex = new ArrayList<Class>();
        
        Class<?> indexClass = classToManage;
        
        //Build a list of all parent classes to the object
        while (indexClass!=null) {
            classesToIndex.add(indexClass);
            // getSuperclass returns null past Object, which ends the walk; interfaces are never
            // walked, so annotations on interface methods are not indexed.
            indexClass=indexClass.getSuperclass();
        }
        
        //process the list in reverse order so the highest in the hierachy is processed first and so
        //overriden by implementing classes.
        Collections.reverse(classesToIndex);
        
        //For each type in the list, lets add in the annotated methods
        for(Class cl: classesToIndex) {
                       
            System.out.println("Building Event Map for " + cl.getName());
            
            //Now for each method in a class, lets gather up the MXEvent annotation
            for (Method m: cl.getDeclaredMethods()) {
                
                MXEvent mxe = m.getAnnotation(MXEvent.class);
                if (mxe!=null) {
                    indexEventInfo(m, mxe);
                }
            }            
        }
    }

    void indexEventInfo(Method m, MXEvent mxe) {
        String eventName = getEventName(m, mxe);
        
        //If the event already is indexed, lets log that we are overriding it
        if (eventInfo.containsKey(eventName)) {
            System.out.println("Overriding Event '" + eventName + "' in class '" + classToManage.getName() + "' with method '" + m.getName()+"'"); 
        }
        
        MXEventInfo info = new MXEventInfo();
        info.mxevent = mxe;
        info.method = m; 
        // Lets private and protected handler methods be invoked.
        info.method.setAccessible(true);
        
        Class<?>[] types = info.method.getParameterTypes();
        Annotation[][] anns = info.method.getParameterAnnotations();
        
        info.mxEventParams = new MXEventParam[types.length];
        
        // Unannotated parameters stay null here and are filled by type in processEvent instead.
        for(int i=0;i<types.length;i++) {
            for (Annotation ann: anns[i]) {
                if (ann instanceof MXEventParam) {
                    info.mxEventParams[i] = (MXEventParam)ann;
                }
            }
        }

        // The serializer is built once per event when indexing; a type without a usable no-arg
        // constructor makes the whole manager constructor throw.
        if (mxe.serializer()!=Serializer.NullSerializer.class) {
            try {
                info.serializer = (Serializer<Object>) mxe.serializer().newInstance();
            }
            catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }

        // put replaces any earlier entry, which is what makes overriding work.
        eventInfo.put(eventName, info);
    }



    String getEventName(Method m, MXEvent mxe) {
        // For example @MXEvent on addGreeting gives "addGreeting", while @MXEvent("greet") gives
        // "greet".
        if (StringUtility.isEmpty(mxe.value())) {
            return m.getName();
        }
        else {
            return mxe.value();
        }
    }



    /**
     * The name must be one for which hasEvent is true. Annotated parameters come from the event
     * map, WebClientSession and WebClientEvent are matched by type, and any other parameter is
     * passed as null, which fails for primitives.
     */
    public Object processEvent(String name, WebClientEvent event, WebClientSession wcs) throws MXException, RemoteException {
        MXEventInfo info = eventInfo.get(name);
        
        //Now that we have the event - and the method, lets build up the parameters and call the method
        Class<?>[] paramTypes = info.method.getParameterTypes();
        
        
        // Left null for a method with no parameters; Method.invoke accepts null as an empty
        // argument list.
        Object[] args = null;
        
        //Build the arguments
        if (paramTypes!=null && paramTypes.length>0) {
            args=new Object[paramTypes.length];
            
            for(int i=0;i<args.length;i++) {
                MXEventParam p = info.mxEventParams[i];
                
                if (p!=null) {
                    args[i] = getParamFromEvent(paramTypes[i], event, p);
                }
                else {
                    //See if we can match the arg by class
                    if (paramTypes[i] == WebClientSession.class) {
                        args[i] = wcs;
                    }
                    else if (paramTypes[i] == WebClientEvent.class) {
                        args[i] = event;
                    }
                }
            }
        }
        
        try {
            return info.method.invoke(receiver, args);
        } 
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
            
            if (e instanceof InvocationTargetException) {
                ((InvocationTargetException)e).getTargetException().printStackTrace();
            }
            System.out.println("ERROR: Failed to invoke Method: " + info.method.getName() + 
                                                                " with signature " + Arrays.toString(info.mxEventParams)+ 
                                                                " with args " + Arrays.toString(args));
            // Every reflection failure, including an MXException thrown by the handler, leaves
            // here wrapped in an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    Object getParamFromEvent(Class<?> returnType, WebClientEvent event, MXEventParam p) {
        // The key must be present, but it may map to null; a null is coerced to the type's
        // default.
        if (!event.getEventMap().containsKey(p.value())) {
            throw new RuntimeException("Missing Event arg for [" + p.value() + "]");
        }
        
        Object argValue = event.getEventMap().get(p.value());
        
        //Now lets try and convert the type over
        return coerce(p, returnType, argValue!=null?argValue.getClass():null, argValue);
    }


    /**
     * Tries to coerce the supplied object to the supplied return type
     * 
     * @param p the parameter annotation
     * @param returnType the type to convert to
     * @param thisObjectType the current type of the value, or null
     * @param argValue the value to convert
     * @return Object - the converted object
     */
    Object coerce(MXEventParam p, Class<?> returnType, Class<? extends Object> thisObjectType, Object argValue) {
        
        //If the current types are the same, then we are done.
        if (returnType==thisObjectType) { 
            // A primitive parameter type never equals a value's boxed class, so int, long and
            // similar parameters always go through parsing below.
            return argValue;
        }
        else {
            Object result = null;
            
            if (returnType==String.class) {
                if (argValue==null) {
                    result = (String)null;
                }
                else {
                    result = argValue.toString();
                }
            }
            else if (returnType == int.class  ||
                     returnType == Integer.class) {
                
                if (argValue==null) {
                    // Null becomes 0 even for an Integer parameter, so a boxed parameter never
                    // receives null.
                    result = 0;
                }
                else {
                    // The value is parsed from its text, so a Long 7 gives 7, while "5.0" or
                    // "3000000000" throws NumberFormatException.
                    result = Integer.parseInt(argValue.toString());
                }
                
            }
            else if (returnType == long.class ||
                     returnType == Long.class) {
                
                if (argValue==null) {
                    result = 0L; 
                }
                else {
                    result = Long.parseLong(argValue.toString());
                }
            }
            else if (returnType == float.class ||
                     returnType == Float.class) {                
                
                if (argValue==null) {
                    result = 0f;
                }
                else { 
                    result = Float.parseFloat(argValue.toString());
                }
            }
            else if (returnType == double.class ||
                     returnType == Double.class) {
                
                if (argValue==null) {
                    result =  0.0;
                }
                else {
                    result = Double.parseDouble(argValue.toString());
                }
            }
            else if (returnType == boolean.class ||
                     returnType == Boolean.class) {
                
                if (argValue==null) {
                    result = false;
                }
                else {
                    
                    String bv = argValue.toString();
                    // Only "1" or "true" in any case count as true; anything else, such as "yes",
                    // is false.
                    result = ("1".equals(bv) || "true".equalsIgnoreCase(bv));
                }
            }
            else if (returnType == JSONObject.class) {

                try {
                    if (argValue==null) {
                        result = (JSONObject)null;
                    }
                    else {
                        result =  JSONObject.parse(argValue.toString());
                    }
                }
                catch (IOException e) {
                    throw new RuntimeException("Can't convert the following data to JSONObject (" + argValue + ")", e);
                }
            }
            else if (returnType == JSONArray.class) {
                try {
                    if (argValue==null) {
                        result = (JSONArray)null;
                    }
                    else {
                        result = JSONArray.parse(argValue.toString());
                    }
                }
                catch (IOException e) {
                    throw new RuntimeException("Can't convert the following data to JSONArray (" + argValue + ")", e);
                }
            }
            else {
                // Unsupported parameter types are rejected only when the event is processed, not
                // when it is indexed.
                throw new RuntimeException("Unknown type for MXEvent handlers: " + returnType.getName());
            }
            
            return result;
        }
    }


    public boolean hasEvent(String mxeventName) {
        return eventInfo.containsKey(mxeventName);
    }


    public String getContentType(String mxeventName) {
        MXEventInfo info = eventInfo.get(mxeventName);
        
        // Null for an unknown event name.
        return(info!=null?info.mxevent.produces():null);
    }


    /**
     * Returns the {@link MXEventInfo} for the supplied event name
     * 
     * @param mxeventName
     * 
     * @return The event info for the mini app event
     */
    public MXEventInfo getMXEventInfo(String mxeventName) {
        // Null for an unknown event name.
        MXEventInfo info = eventInfo.get(mxeventName);
        
        return info;
    }


    /**
     * Returns the name of the target class
     * 
     * @return the name of the managed class
     */
    public String getTargetClassName() {
        return classToManage.getName();
    }
}
