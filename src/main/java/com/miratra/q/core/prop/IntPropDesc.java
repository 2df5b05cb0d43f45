package com.miratra.q.core.prop;

/** An int property descriptor: the key, default and bounds of its @QPropDescI, the value from the settings. */
public abstract class IntPropDesc extends IntProperty {
}
