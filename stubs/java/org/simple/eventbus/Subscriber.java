// Stand-in for the org.simple.eventbus library's @Subscriber annotation, not that library: marks a
// method with one parameter that EventBus calls for events posted under its tag.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    /**
     * Only a tag here, unlike the library's Subscriber, which also has a mode element choosing the
     * delivery thread.
     */
    String tag() default EventBus.DEFAULT_TAG;
}
