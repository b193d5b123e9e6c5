/* Stand-in for the xUtils 2 @ViewInject (not served by any registry): field filled by ViewUtils.inject. */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int value();
}
