package app.text;

import java.util.zip.Inflater;

/**
 * Wraps an Inflater created with nowrap set, so input must be raw deflate data without a zlib
 * header or checksum.
 */
public class InflaterWrapper {

    public int inflatedCount = 0;
    public Inflater inflater = null;
    {
    	this.inflatedCount = 0;
    	this.inflater = new Inflater(true);
    }

    public InflaterWrapper() {
    }

    public int inflate(byte[] buf, int off, int len) {
       int rc = 0;
       try {
           // The count is cleared before inflating, so it stays 0 if inflate throws. Any failure
           // is rethrown with code 101.
           inflatedCount = 0;
            rc = inflater.inflate(buf, off, len);
            inflatedCount = rc;
            
       } catch (Exception e) {
           throw new CodecException(101, e.getMessage());
       }
       return rc;
    }

}
