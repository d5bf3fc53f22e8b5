package com.aminography.primedatepicker.picker.theme;

/** Stand-in for the PrimeDatePicker library (not served): the light look; the stand-in has one. */
public abstract class LightThemeFactory {
}
