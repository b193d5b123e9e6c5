/* Stand-in for the xUtils 2 @ContentView (not served by any registry): layout applied by ViewUtils.inject. */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {
    int value();
}
