/*
 * Empty interface: it declares no methods or constants to implement.
 */
package app.text;

public interface MarkerInterfaceA {
}
