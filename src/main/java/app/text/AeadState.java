/*
 * Holds the per-packet state for ChaCha20 encryption with a Poly1305 MAC and runs the whole packet
 * through it. processBytes derives the one-time MAC key and absorbs the AAD on the first call of a
 * packet, then XORs data and feeds it to the MAC in an order set by its flag. finishPacket runs
 * one last chunk, appends the padding and the length block, finalises the MAC by hand on its
 * limbs, and then either checks or stores the tag. setup or initState must run before the first
 * packet, because key, nonce and aad start out null.
 */
package app.text;

public class AeadState {
  public ChaCha20Engine cipherCore = new ChaCha20Engine();
  public Poly1305Engine macCore = new Poly1305Engine();
  /**
   * 0 means a new packet whose MAC key is still to be derived, 1 means the AAD has been absorbed,
   * and 2 means data is being processed.
   */
  public int phase = 0;
  /**
   * Running count of data bytes over all processBytes calls; only initState resets it.
   */
  public long dataLength = 0;
  /**
   * True makes finishPacket store the computed tag; false makes it compare against tag.
   */
  public boolean verifyTag = true;
  public byte[] tag = new byte[16];
  public int tagBits = 128;
  public byte[] aad = null;
  public byte[] nonce = null;
  public byte[] key = null;
  public long counter = 0;
  /**
   * When true, the AAD and data are not zero-padded to 16 bytes and no length block is MACed.
   */
  public boolean streamMode = false;

  public AeadState() {
    this.cipherCore.reset();
    this.macCore.reset();

    this.phase = 0;
    this.dataLength = 0;
    this.verifyTag = true;
    this.tag = new byte[16];
    this.tagBits = 128;
    this.aad = null;
    this.nonce = null;
    this.key = null;
    this.counter = 0;
    this.streamMode = false;
  }

  /**
   * Leaves cipherCore, phase and dataLength as they are; only the MAC is reset.
   */
  public void setup(byte[] key, byte[] nonce, byte[] aad, byte[] tag, int tagBits, long counter, boolean verifyTag) {
    this.key = key;
    this.nonce = nonce;
    this.aad = aad;
    this.tag = tag;
    this.tagBits = tagBits;
    this.counter = counter;
    this.verifyTag = verifyTag;
    this.macCore.reset();
  }

  /**
   * The first argument becomes the nonce; the key keeps its earlier value.
   */
  public void initState(byte[] key, byte[] aad, byte[] tag, int tagBits) {
    this.nonce = key;
    this.aad = aad;
    this.tag = tag;
    this.tagBits = tagBits;
    this.cipherCore.reset();
    this.macCore.reset();
    this.dataLength = 0;
    this.phase = 0;
  }


  public final byte[] processBytes(byte[] data, boolean tag)
      throws Exception {
    // Any phase other than 2 starts a fresh packet, so the MAC key is derived again for each
    // packet.
    if (this.phase != 2) {
      // The first keystream block provides the one-time MAC key.
      byte[] macKey = new byte[64];
      this.cipherCore.setKeyAndNonce(this.key, this.nonce, this.counter);
      this.cipherCore.encrypt(macKey);

      this.macCore.readWords(macKey, 0, 16, this.macCore.r);
      this.macCore.readWords(macKey, 16, 16, this.macCore.pad);

      // The masks are 0x0FFFFFFF and 0x0FFFFFFC, which clear the bits of r that Poly1305 requires
      // to be zero.
      this.macCore.r[0] &= 268435455;
      this.macCore.r[1] &= 268435452;
      this.macCore.r[2] &= 268435452;
      this.macCore.r[3] &= 268435452;

      this.phase = 0;

      // For a 13-byte AAD, rem is 13, so 3 zero bytes bring the MAC input up to 16.
      int rem = this.aad.length % 16;
      this.macCore.update(this.aad, 0, this.aad.length);
      if (rem > 0 &&
          !this.streamMode) {
        byte[] rawPad = new byte[16 - rem];
        this.macCore.update(rawPad, 0, rawPad.length);
      }

      this.phase = 1;
    }

    if (this.phase == 1) {
      this.phase = 2;
    }

    if (this.phase != 2) {
      throw new CryptoException(AlgoNames.formatIntTriple14(0, 18, 2));
    }


    // With null data, zero bytes are counted, encrypted and MACed, so a packet may carry only AAD.
    if (data == null) {
      data = new byte[0];
    }

    this.dataLength += data.length;

    // The MAC always covers the ciphertext: with the flag set, the data is XORed first and then
    // MACed; otherwise the incoming ciphertext is MACed before it is XORed.
    if (tag) {
      this.cipherCore.encrypt(data);
      this.macCore.update(data, 0, data.length);
    } else {
      this.macCore.update(data, 0, data.length);
      this.cipherCore.encrypt(data);
    }

    // The same array that came in is returned, now transformed.
    return data;
  }

  public byte[] finishPacket(byte[] input, int ofs, int len)
      throws Exception {
    byte[] tag = this.tag;
    boolean tagFlag = this.verifyTag;
    if (ofs + len > input.length) {
      throw new Exception(AlgoNames.formatIntTriple14(18, 58, 93));
    }

    // The chunk is copied first so that the caller's input array is not altered.
    byte[] data = new byte[len];
    System.arraycopy(input, ofs, data, 0, len);

    byte[] output = processBytes(data, tagFlag);
    if (this.phase != 2) {
      throw new CryptoException(AlgoNames.formatIntTriple14(76, 17, 127));
    }

    if (!this.streamMode) {
      byte[] lenBytes = new byte[8];
      // If dataLength is 20, dataPad is 4 and 12 zero bytes follow.
      int dataPad = (int) (this.dataLength % 16L);
      if (dataPad > 0) {
        byte[] zero = new byte[16 - dataPad];
        this.macCore.update(zero, 0, zero.length);
      }

      // Both lengths are written as 8-byte little-endian values into the same reused buffer; the
      // second call overwrites all 8 bytes.
      encodeLength(lenBytes, this.aad.length);
      this.macCore.update(lenBytes, 0, 8);
      encodeLength(lenBytes, this.dataLength);
      this.macCore.update(lenBytes, 0, 8);
    }

    // Finish the MAC: pad a pending partial block, reduce the accumulator and add the pad.
    Poly1305Engine mac = this.macCore;
    int[] reduced = new int[5];
    int pending = mac.bufferedBytes;
    // A partial block is ended with a 0x01 byte and then zero-filled to 16 bytes before it is
    // processed.
    if (pending > 0) {
      byte[] buf = mac.buffer;
      mac.bufferedBytes = pending + 1;
      buf[pending] = 1;
      for (int k = mac.bufferedBytes; k < 16; k++) {
        mac.buffer[k] = 0;
      }
      mac.processBlocks(mac.buffer, 16, 0, 0, mac);
    }
    int[] acc = mac.h;
    // This adds 5 across the limbs with carries, giving h + 5; it reaches 2^130 exactly when h is
    // at least 2^130 - 5.
    long c0 = (acc[0] & 0xffffffffL) + 5L;
    reduced[0] = (int) c0;
    long c1 = (acc[1] & 0xffffffffL) + (c0 >> 32);
    reduced[1] = (int) c1;
    long c2 = (acc[2] & 0xffffffffL) + (c1 >> 32);
    reduced[2] = (int) c2;
    long c3 = (acc[3] & 0xffffffffL) + (c2 >> 32);
    reduced[3] = (int) c3;
    reduced[4] = acc[4] + (int) (c3 >> 32);
    // If reduced[4] >> 2 is 1, mask is -1 (all ones) and the reduced value replaces acc; if it is
    // 0, mask is 0 and acc is kept, with no branch taken.
    int mask = 0 - (reduced[4] >> 2);
    reduced[0] &= mask;
    reduced[1] &= mask;
    reduced[2] &= mask;
    reduced[3] &= mask;
    int keep = ~mask;
    acc[0] = acc[0] & keep | reduced[0];
    acc[1] = acc[1] & keep | reduced[1];
    acc[2] = acc[2] & keep | reduced[2];
    acc[3] = keep & acc[3] | reduced[3];
    int[] pad = mac.pad;
    // Adds the pad modulo 2^128; the carry out of acc[3] is dropped.
    long s0 = (acc[0] & 0xffffffffL) + (pad[0] & 0xffffffffL);
    acc[0] = (int) s0;
    long s1 = (acc[1] & 0xffffffffL) + (s0 >> 32) + (pad[1] & 0xffffffffL);
    acc[1] = (int) s1;
    long s2 = (acc[2] & 0xffffffffL) + (s1 >> 32) + (pad[2] & 0xffffffffL);
    acc[2] = (int) s2;
    acc[3] = (int) ((acc[3] & 0xffffffffL) + (s2 >> 32) + (pad[3] & 0xffffffffL));
    byte[] macOut = new byte[16];
    int word = 0;
    int pos = 0;
    // Writes the four words in little-endian order, so acc[0] fills bytes 0 to 3.
    while (pos < 16) {
      macOut[pos++] = (byte) (acc[word] & 0xff);
      macOut[pos++] = (byte) (acc[word] >> 8 & 0xff);
      macOut[pos++] = (byte) (acc[word] >> 16 & 0xff);
      macOut[pos++] = (byte) (acc[word] >> 24 & 0xff);
      word++;
    }
    mac.output = macOut;

    byte[] finalTag = this.macCore.getOutput();
    // The tag is checked only when verifyTag is false.
    if (!tagFlag) {
      if (tag == null || tag.length == 0) {
        throw new CryptoException(AlgoNames.formatIntTriple14(93, 15, 29));
      }
      if (!HexUtil.bytesEqual(tag, finalTag)) {
        throw new CodecException(2001, AlgoNames.formatIntTriple14(108, 38, 103));
      }
    } else {
      // An existing tag array must hold at least tagBits / 8 bytes; for example, tagBits 64 copies
      // the first 8 bytes of the MAC.
      if (this.tag == null) {
        this.tag = new byte[this.tagBits / 8];
      }
      System.arraycopy(finalTag, 0, this.tag, 0, this.tagBits / 8);
    }

    // Resetting phase makes the next processBytes call begin a new packet.
    this.phase = 0;
    return output;
  }

  /**
   * Writes v little-endian: the low 32 bits go to bytes 0 to 3 and the high 32 bits to bytes 4 to
   * 7. For example, 300 gives 2C 01 00 00 00 00 00 00.
   */
  public static void encodeLength(byte[] arr, long v) {
    long lv = v;
    int hv = (int) (lv >> 32);
    if (arr == null || arr.length < 8) {
      arr = new byte[8];
    }

    for (int i = 0; i < 4; i++) {
      arr[i] = (byte) (int) (lv >> i * 8);
    }

    for (int j = 0; j < 4; j++) {
      arr[j + 4] = (byte) (hv >> j * 8);
    }
  }
}
