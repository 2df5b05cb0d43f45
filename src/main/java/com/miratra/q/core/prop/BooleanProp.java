package com.miratra.q.core.prop;

/**
 * A boolean property described by QPropDescB on the subclass's extends clause.
 */
public abstract class BooleanProp extends BooleanProperty implements Prop {
  // the property's value, or false when its feature is not enabled at all
  public boolean getValueIfEnabled(boolean enabled) {
    // Short-circuits, so the setting is not read when enabled is false.
    return enabled && getValue();
  }
}
