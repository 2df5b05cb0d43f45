package com.miratra.q.core.prop;

import norterex.Settings2;

/**
 * An int setting described by the QPropDescI annotation on the subclass's extends clause. The
 * value comes from the system property of the key, or of the first alternate key that is set.
 */
public abstract class IntProperty implements PropertyDescriptor {
  private final QPropDescI descriptor;

  protected IntProperty() {
    descriptor = getClass().getAnnotatedSuperclass().getAnnotation(QPropDescI.class);
    if (descriptor == null) {
      throw new IllegalStateException(getClass().getName() + " has no @QPropDescI");
    }
  }

  public int getInt() {
    return getValue();
  }

  public int getValue() {
    String value = Settings2.getString(descriptor.key(), null);
    // Stops at the first alternate that is set, in array order.
    for (int i = 0; value == null && i < descriptor.alternates().length; i++) {
      value = Settings2.getString(descriptor.alternates()[i], null);
    }
    if (value != null) {
      try {
        // Clamped to [min, max]: with min 1 and max 10, "25" gives 10 and "-3" gives 1. Text that
        // is not an int gives def, unclamped.
        return Math.max(descriptor.min(), Math.min(descriptor.max(), Integer.parseInt(value.trim())));
      } catch (NumberFormatException ignored) {
        // falls back to the default
      }
    }
    return descriptor.def();
  }
}
