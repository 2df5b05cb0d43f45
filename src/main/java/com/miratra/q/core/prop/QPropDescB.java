package com.miratra.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a boolean property on the extends clause of its class: setting key, default value,
 * description, and alternative (older) keys.
 */
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface QPropDescB {
  String key();

  /**
   * Used when neither key nor any alternate is set.
   */
  boolean def() default false;

  String desc() default "";

  boolean needsRestart() default true;

  /**
   * Tried in order only when key is unset; the first one set decides.
   */
  String[] alternates() default {};
}
