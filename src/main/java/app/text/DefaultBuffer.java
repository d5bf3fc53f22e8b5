/*
 * Adds no members of its own to RecordPacket.
 */
package app.text;

public class DefaultBuffer extends RecordPacket {
}
