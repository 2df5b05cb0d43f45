package com.miratra.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a string property on the extends clause of its class: setting key, default value and description.
 */
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface QPropDescS {
  String key();

  /**
   * Used by StringProperty.getString() when the key is unset; getValue(String) ignores it.
   */
  String def() default "";

  String desc() default "";
}
