package com.miratra.q.core.prop;

import norterex.Settings2;

/**
 * A string setting described by the QPropDescS annotation on the subclass's extends clause; the value comes from
 * the system property of the key.
 */
public abstract class StringProperty {
  private final QPropDescS descriptor;

  protected StringProperty() {
    // Read from the annotated superclass, as the annotation is a type-use on the extends clause.
    descriptor = getClass().getAnnotatedSuperclass().getAnnotation(QPropDescS.class);
    if (descriptor == null) {
      throw new IllegalStateException(getClass().getName() + " has no @QPropDescS");
    }
  }

  // the value of the key's system property, or the given default when it is not set
  public String getValue(String defaultValue) {
    // The annotation's def is ignored here; the caller's default takes its place.
    return Settings2.getString(descriptor.key(), defaultValue);
  }

  public String getString() {
    return Settings2.getString(descriptor.key(), descriptor.def());
  }
}
