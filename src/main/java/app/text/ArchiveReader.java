package app.text;

import java.util.Vector;

public class ArchiveReader {
    public Vector entries = new Vector();
    public SessionHolder root = null;

    public ArchiveReader() {
         byte[] EMPTY_BYTES = RuntimeConfig.EMPTY_BYTES;
    }

    public void parse(byte[] bytes) {
        StreamDecoder decoder = new StreamDecoder();
        decoder.decode(bytes);
        if(decoder.matchDecoder.decoder instanceof Envelope){
            Envelope curve = (Envelope) decoder.matchDecoder.decoder;
            for (int i = 0; i < curve.optionalTag0.endSequence(); i++) {
                entries.add(curve.optionalTag0.writeInteger(i));
            }

            KeyCodec.sortChain(entries);

            root = ((entries.size() == 0) ? null
                    : new SessionHolder((ChoiceDecoder) entries.get(0)));

        }else {
            throw new CodecException(271,StringTable.joinInts(18921,38,115));
        }

    }

}
