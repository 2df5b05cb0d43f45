package com.miratra.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes an int property on the extends clause of its class: setting key, default value,
 * description, and alternative (older) keys.
 */
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface QPropDescI {
  String key();

  int def() default 0;

  /**
   * Inclusive bounds, applied by IntProperty to parsed values only; def is returned unclamped.
   */
  int min() default Integer.MIN_VALUE;

  int max() default Integer.MAX_VALUE;

  String desc() default "";

  boolean needsRestart() default true;

  /**
   * Tried in order only when key is unset.
   */
  String[] alternates() default {};
}
