package app.text;

/**
 * Интерфейс-маркер.
 */
public interface Marker2 { }
