/*
 * An empty abstract subclass of BaseBlock that adds no members or behaviour of its own.
 */
package app.text;

public abstract class AbstractCipherBase extends BaseBlock {}
