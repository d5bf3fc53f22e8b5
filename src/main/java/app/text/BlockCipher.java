package app.text;

import java.io.IOException;
import java.io.InputStream;

public abstract class BlockCipher implements StreamTransform {
    static {
        IntFormatter2.formatTripleAlt(0, 3, 109);
        IntFormatter2.formatTripleAlt(3, 4, 14);
        IntFormatter2.formatTripleAlt(7, 6, 72);
        IntFormatter2.formatTripleAlt(13, 6, 19);
    }
    public static final String NAME = IntFormatter2.formatTripleAlt(19, 6, 25);
    public static final String TAG = IntFormatter2.formatTripleAlt(25, 6, 6);
	 public int offset = 0;
    public byte[] buffer = new byte[0];

    public BlockCipher() {
    }

    public int transformInto(byte[] in, int inOff, int len, byte[] out,
                           int outOff) throws CryptoException {
       update(in, inOff, len);
       if (out != null) {
           System.arraycopy(in, inOff, out, outOff, len);
       }
       return len;
    }

    public byte[] processAll(byte[] data) throws CryptoException {
       return processRange(data, 0, data.length);
    }

    public byte[] processRange(byte[] src, int off, int len) throws CryptoException {
          reset();
          update(src, off, len);
         buffer = doFinal();
       return (byte[])buffer.clone();
    }

    public byte[] transform(byte[] data, int off, int len) throws CryptoException {
          update(data, off, len);
     buffer = doFinal();
       byte[] res = new byte[len];
       System.arraycopy(data, off, res, 0, len);
       return res;
    }

    public byte[] transformStream(InputStream in) throws CryptoException, IOException {
          reset();
          byte[] buf = new byte[32768];
       int n;
       while ((n = in.read(buf, 0, 32768)) > 0) {
           update(buf, 0, n);
       }
           buffer = doFinal();
       return (byte[])buffer.clone();
    }

    public abstract void reset() throws CryptoException;
    public abstract void update(byte[] in, int inOff, int len) throws CryptoException;
    public abstract byte[] doFinal() throws CryptoException;
    public boolean isFinished() {
       return true;
    }
}
