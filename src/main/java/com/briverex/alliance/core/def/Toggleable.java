package com.briverex.alliance.core.def;

/**
 * Two-state switch exposing both the on and the off check.
 */
public interface Toggleable {
    boolean isOn();
    boolean isOff();
}
