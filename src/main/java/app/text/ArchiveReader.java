/*
 * Decodes a byte array. When the decoded top element is an Envelope, it collects the Envelope's
 * children, orders them with KeyCodec.sortChain and wraps the first one as root; any other result
 * raises a CodecException.
 */
package app.text;

import java.util.Vector;

public class ArchiveReader {
    /**
     * parse does not clear this list, so repeated calls append to earlier results.
     */
    public Vector entries = new Vector();
    public SessionHolder root = null;

    public ArchiveReader() {
         byte[] EMPTY_BYTES = RuntimeConfig.EMPTY_BYTES;
    }

    public void parse(byte[] bytes) {
        StreamDecoder decoder = new StreamDecoder();
        decoder.parse(bytes);
        if(decoder.matchDecoder.inner instanceof Envelope){
            Envelope curve = (Envelope) decoder.matchDecoder.inner;
            for (int i = 0; i < curve.sequenceBuilder.childCount(); i++) {
                entries.add(curve.sequenceBuilder.childAt(i));
            }

            KeyCodec.sortChain(entries);

            // root stays null for an envelope with no children.
            root = ((entries.size() == 0) ? null
                    : new SessionHolder((ChoiceDecoder) entries.get(0)));

        }else {
            throw new CodecException(271,StringTable.joinInts(18921,38,115));
        }

    }

}
