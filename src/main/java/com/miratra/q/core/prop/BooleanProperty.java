package com.miratra.q.core.prop;

import norterex.Settings2;

/**
 * A boolean setting described by the QPropDescB annotation on the subclass's extends clause. The
 * value comes from the system property of the key, or of the first alternate key that is set.
 */
public abstract class BooleanProperty implements PropertyDescriptor {
  private final QPropDescB descriptor;

  protected BooleanProperty() {
    // The annotation is a type-use on the extends clause, so it is read from the annotated
    // superclass, not the class itself.
    descriptor = getClass().getAnnotatedSuperclass().getAnnotation(QPropDescB.class);
    if (descriptor == null) {
      throw new IllegalStateException(getClass().getName() + " has no @QPropDescB");
    }
  }

  public boolean getBoolean() {
    return getValue();
  }

  public boolean getValue() {
    final String value = Settings2.getString(descriptor.key(), null);
    if (value != null) {
      // parseBoolean ignores case and gives false for anything but "true", e.g. "yes"; a set key
      // still wins over alternates.
      return Boolean.parseBoolean(value.trim());
    }
    for (String alternate : descriptor.alternates()) {
      final String alternateValue = Settings2.getString(alternate, null);
      if (alternateValue != null) {
        return Boolean.parseBoolean(alternateValue.trim());
      }
    }
    return descriptor.def();
  }
}
