package com.miratra.q.core.prop;

import norterex.Settings2;

/**
 * A string property: the system property of the key, else the default.
 */
public abstract class StringProp implements Prop {
  private final String key;
  private final String def;

  protected StringProp(String key, String def) {
    this.key = key;
    this.def = def;
  }

  public String value() {
    final String value = Settings2.getString(key, null);
    // A set value is trimmed; def is returned as given.
    return value != null ? value.trim() : def;
  }
}
