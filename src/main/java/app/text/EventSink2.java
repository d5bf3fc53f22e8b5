/*
 * Callback interface that receives written bytes, written blocks and numbered error reports.
 */
package app.text;

public interface EventSink2 {
 	
    void writeBytes(byte[] octets);

	 void reportError(int code, String errorRef);

   void writeBlock(byte[] code);
}
