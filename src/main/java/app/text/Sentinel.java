/*
 * An empty subclass of DataPacket that adds no fields or behavior of its own.
 */
package app.text;

public class Sentinel extends DataPacket {
}
