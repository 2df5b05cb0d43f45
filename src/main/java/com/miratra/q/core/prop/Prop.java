package com.miratra.q.core.prop;

/**
 * A setting property of any value type.
 */
public interface Prop extends PropertyDescriptor {
}
