package app.text;

/**
 * Declares no fields or methods, so an instance carries no state.
 */
public class EmptyHolder {}
