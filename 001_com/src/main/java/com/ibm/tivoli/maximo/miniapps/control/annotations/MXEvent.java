package com.ibm.tivoli.maximo.miniapps.control.annotations;

import com.ibm.tivoli.maximo.miniapps.control.Serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>A runtime annotation that is used to annotate a method as being an event
 * to be handled by a MiniApp Bean.</p>
 * 
 * <p>The java method itself can be named anything. The event name will be the name of the method unless
 *    overridden in the {@link #value()} element. Any method parameters that have a @MXEventParam 
 *    annotation will be read from the event map of the incoming event</p>
 *  
 * <h4>MXEventParams</h4>
 * <p>Any parameters decorated with @MXEventParam must have a value mapping to the 
 *    name of an event parameter that will be passed in via the event. Here is an example
 *    of how this could be used</p>
 *    
 * <pre>
 * {@code 
 * 
 * public class MiniAppEventBean extends DataBean {
 * 
 *    {@literal @}MXEvent
 *     public void addGreeting(@MXEventParam(value="greeting")  String greeting,
 *                             @MXEventParam(value="showit")  boolean showit,
 *                             @MXEventParam(value="amount")  long amount,
 *                             @MXEventParam(value="input")   JSONObject input) {
 *        System.out.println("Printing a greeting using parent bean " + getParent().getClass().getName());
 *        System.out.println("Greeting was " + greeting);
 *        System.out.println("Show it was  " + showit);
 *        System.out.println("Amount was   " + amount);
 *        System.out.println("Input was    " + input.serialize());
 *    }
 * }
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MXEvent {
    
    /**
     * @return the event name to be handled
     */
    String value() default "";
 
    /**
     * The content type of the return from this event.
     * 
     * @return the content type
     */
    String produces() default "text/json";
    
    /**
     * If supplied, this type is instantiated and used to serialize (convert to a string)
     * the object returned from this method.
     */
    Class<? extends Serializer<?>> serializer() default Serializer.NullSerializer.class;

    /**
     * Cache setting for the return value of this method.
     */
    int cache() default 0;
}
