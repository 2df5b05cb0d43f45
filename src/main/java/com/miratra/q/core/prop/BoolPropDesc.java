package com.miratra.q.core.prop;

/** A boolean property descriptor: the key and default of its @QPropDescB, the value from the settings. */
public abstract class BoolPropDesc extends BooleanProperty {
}
