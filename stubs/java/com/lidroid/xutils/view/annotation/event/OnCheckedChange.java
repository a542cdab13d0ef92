// Working replacement of xUtils' @OnCheckedChange: ViewUtils.inject binds the method to a RadioGroup's check change.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCheckedChange {
	int[] value();
}
