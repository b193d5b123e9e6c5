/* Stand-in for the xUtils 2 @OnClick (not served by any registry): method(View) wired by ViewUtils.inject. */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
