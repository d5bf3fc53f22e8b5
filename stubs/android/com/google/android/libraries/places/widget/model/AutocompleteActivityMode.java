package com.google.android.libraries.places.widget.model;

/** Stand-in for Google Places' autocomplete display modes. */
public enum AutocompleteActivityMode { OVERLAY, FULLSCREEN }
