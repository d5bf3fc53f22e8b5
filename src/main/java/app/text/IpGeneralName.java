/*
 * Declares no members, so it behaves exactly as DataPacket does.
 */
package app.text;

public class IpGeneralName extends DataPacket {
}
