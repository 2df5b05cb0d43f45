package com.miratra.q.core.prop;

/**
 * An int property described by QPropDescI on the subclass's extends clause.
 */
public abstract class IntProp extends IntProperty implements Prop {
  /**
   * Same as getValue() and getInt(): read from the settings on every call.
   */
  public int value() {
    return getValue();
  }
}
