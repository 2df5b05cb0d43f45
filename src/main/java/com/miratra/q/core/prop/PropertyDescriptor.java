package com.miratra.q.core.prop;

/**
 * Describes a typed property value kept in the settings.
 */
public interface PropertyDescriptor {
}
