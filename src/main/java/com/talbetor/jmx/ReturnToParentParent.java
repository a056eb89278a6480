package com.talbetor.jmx;

import java.lang.annotation.*;

/** After this MBean operation the page goes back to the MBean's server folder. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReturnToParentParent {
}
