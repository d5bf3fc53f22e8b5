package app.text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Handles gzip compression and decompression of byte data.
 */
public class GzipCodec
{
    public boolean         useZlib      = true;
    public PureInflater    pureInflater = null;
    public InflaterWrapper zlibInflater = null;
    public ByteBuilder     gzipHeaderBuffer = null;
    public ByteBuilder     outputBuffer = null;
    public byte[] chunk        = null;
    public String mode         = null;
    public InputStream stream  = null;
    public boolean         finishing    = false;
    public ByteBuilder trailerBuffer    = null;

    public GzipCodec()
    {
    }

    /**
     * Causes the state of this codec to be established according to the
     * given mode.
     *
     * @param mode The mode to be used.
     */
    public void setMode(String mode)
    {
        if(mode.equals(StringTable.joinInts2(10499, 4, 99)) ||
           mode.equals(StringTable.joinInts2(10503, 7, 54)))
        {
            gzipHeaderBuffer =  mode.equals(StringTable.joinInts2(10510, 4, 123)) ? new ByteBuilder() : null;
            trailerBuffer    =  mode.equals(StringTable.joinInts2(10514, 7, 76)) ? new ByteBuilder() : null;
            if(chunk == null) chunk = new byte[64 * 1024];
            if(outputBuffer == null) outputBuffer = new ByteBuilder(64 * 1024);
            else               outputBuffer.reset();
            if(useZlib) zlibInflater = new InflaterWrapper();
            else        pureInflater = new PureInflater();
            this.mode = mode;
        }
    }


    /**
     * Resets all internal state and buffers to the same state they had
     * right after construction.
     */
    public void reset()
    {
        pureInflater     = null;
        zlibInflater     = null;
        gzipHeaderBuffer = null;
        if(outputBuffer != null) outputBuffer.reset();
        mode             = null;
        stream           = null;
        trailerBuffer    = null;
   }

    public boolean getUseZlib()
    {
        return useZlib;
    }


    public void setUseZlib(boolean theUseZlib)
    {
        useZlib = theUseZlib;
    }


    /**
     * Reads bytes from a byte array and decompresses them into the
     * output buffer.
     *
     * @param bytes The byte array to be read.
     * @param pos   The position at which to start reading.
     * @param nb    The number of bytes to read.
     * @return false if more header bytes are needed, otherwise true.
     * @throws CodecException if the gzip header is invalid.
     */
    public boolean inflate(byte[] bytes, int pos, int nb)
    {
        if(gzipHeaderBuffer != null)
        {
            gzipHeaderBuffer.appendBytes(bytes, pos, pos + nb);
            byte[] theBytes = gzipHeaderBuffer.toByteArray();
            if(3 > theBytes.length) return false;
            else
            {
                if(theBytes[0] != (byte)0x1F ||
                   theBytes[1] != (byte)0x8B ||
                   theBytes[2] != (byte)8)
                {
                    throw new CodecException(102,
                                             StringTable.joinInts2(10521, 27, 119));
                }
                if(10 > theBytes.length) return false;
                int extraStart = 10;
                byte flags = theBytes[3];
                if((flags & (byte)0xE0) != 0)
                {
                    throw new CodecException(102,
                                             StringTable.joinInts2(10548, 27, 17));
                }
                if((flags & (byte)4) != 0) // FEXTRA
                {
                    extraStart = 12;
                    if(12 > theBytes.length) return false;
                    if(theBytes[10] == (byte)0xFF)
                    {
                        throw new CodecException(102,
                                                 StringTable.joinInts2(10575, 27, 29));
                    }
                    int word1 = 0x0FF & ((int)theBytes[10]);
                    if(theBytes[11] == (byte)0xFF)
                    {
                        throw new CodecException(102,
                                                 StringTable.joinInts2(10602, 27, 105));
                    }
                    int word2 = ((int)theBytes[11] & 0xFF);
                    int xlen  = word1 + (word2 << 8);
                    if(12 + xlen > theBytes.length) return false;
                    for(int e = 0; e < xlen; e++) extraStart++;
                }
                if((flags & (byte)8) != 0) // FNAME
                {
                    int zero;
                    while(extraStart < theBytes.length &&
                          (zero = (int)theBytes[extraStart++]) != 0);
                    if(extraStart >= theBytes.length) return false;
                }
                if((flags & 0x10) != 0) // FCOMMENT
                {
                    int zero;
                    while(extraStart < theBytes.length &&
                          (zero = (int)theBytes[extraStart++]) != 0);
                    if(extraStart >= theBytes.length) return false;
                }
                if((flags & 0x02) != 0) // FHCRC
                {
                    if(extraStart + 2 > theBytes.length) return false;
                    else extraStart++; extraStart++;
                }
                bytes = HexUtil.subArray(theBytes, extraStart, theBytes.length -
                                  extraStart);
                pos = 0;
                nb  = bytes.length;
                gzipHeaderBuffer = null;
                trailerBuffer    = null;
            }
        }

        // there could be a zlib header to skip:
        if(trailerBuffer != null)
        {
            trailerBuffer.appendBytes(bytes, pos, pos + nb);
            if(trailerBuffer.length < 2) return false;
            else
            {
                int m = 0x0ff & (int)(trailerBuffer.byteAt(0));
                int f = 0x0ff & (int)(trailerBuffer.byteAt(1));
                if(m == 0x0078 &&
                   (f == 0x01 || f == 0x5E || f == 0x9C || f == 0xDA))
                {
                    bytes  = trailerBuffer.copyFrom(2);
                }
                else //not what we expected, but go on processing:
                {
                    bytes  = trailerBuffer.toByteArray();
                }
                pos = 0;
                nb  = bytes.length;
                trailerBuffer    = null;
            }
        }

        int deInflated = 0;
        outputBuffer.clear();
        if(useZlib)
        {
            zlibInflater.inflater.setInput(bytes, pos, nb);
            do
            {
                deInflated   = zlibInflater.inflate(chunk, 0, chunk.length);
                outputBuffer.appendBytes(chunk, 0, deInflated);
                deInflated   = !(zlibInflater.inflater.finished() || 0 == zlibInflater.inflatedCount) ?
                               zlibInflater.inflater.getRemaining() : 0;
           }
           while(deInflated > 0);
        }
        else
        {
            pureInflater.setInput(bytes, pos, nb);
            do
            {
                deInflated   = pureInflater.inflate(chunk, 0, chunk.length);
                outputBuffer.appendBytes(chunk, 0, deInflated);
            }
            while(deInflated > 0 && pureInflater.state.remaining() > 0);
        }
        return true;
    }


    public boolean getFinishing()
    {
        return finishing;
    }


    public void setFinishing(boolean theFinishing)
    {
        finishing = theFinishing;
    }


    /**
    * Reads bytes from the given array and also from the given InputStream,
    * compresses them, and returns a new InputStream with the
    * compressed bytes.
    * @param bytes The bytes to be read and compressed. Can be null.
    * @param s     The InputStream to be read and compressed. Can be null.
    * @return An InputStream with the compressed bytes.
    * @throws IOException if reading bytes from "s" throws an IOException.
    */
    public InputStream compress(byte[] bytes, InputStream s)
    throws IOException
    {
        stream = null;
        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
        GZIPOutputStream zippedArrayStream    =
              new GZIPOutputStream(byteArrayStream);

        if(bytes != null && bytes.length > 0)
        {
            zippedArrayStream.write(bytes, 0, bytes.length);
        }
        if(s != null)
        {
            byte[] temp = new byte[0x01000];
            int    nb   = 0;
            while((nb = s.read(temp, 0, temp.length)) > 0)
            {
                zippedArrayStream.write(temp, 0, nb);
            }
        }
        zippedArrayStream.finish();
        zippedArrayStream.close();
        stream = new ByteArrayInputStream(byteArrayStream.toByteArray());
        return stream;
    }

} // end class GzipCodec
