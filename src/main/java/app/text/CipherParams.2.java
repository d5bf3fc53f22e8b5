/*
 * Derives a binary tag of tagLength bytes from a key by filling a large array of 1024-byte blocks
 * and compressing them over and over. deriveKey hashes the parameter fields, the key and input
 * into a seed digest. It uses that seed to build the first two blocks of every lane, then runs the
 * configured passes over four slices per lane, building each new block from its predecessor and a
 * reference block chosen by index arithmetic. The last block of every lane is XORed together and
 * hashed down to the tag. compressBlocks drives permuteRound and gMix, which treat pairs of ints
 * as 64-bit words with help from blamkaMul and blamkaMulLow.
 */
package app.text;

/**
 * Параметры функции вывода ключа, требовательной к памяти, и её вычисление.
 */
public class CipherParams {

  /**
   * Chooses how f1 and f2 are found: 0 reads them from the previous block throughout, 2 switches
   * to that from the third slice of the first pass on, and any other value takes them from
   * generated address blocks on every pass.
   */
  public int variant    =  0; //DOC Type of memory-hard function (0,1,2)
  public int passes     =  0; //DOC Number of passes
  /**
   * Requested total block count; deriveKey rounds it down to a multiple of 4 * lanes.
   */
  public int memoryBlocks = 0; //DOC Amount of memory blocks
  /**
   * Must be at least 1, since deriveKey divides by 4 * lanes and takes the reference lane modulo
   * lanes.
   */
  public int lanes      =  0; //DOC Degree of parallelism
  /**
   * Tag size in bytes; beginBlock caps one digest output at 64, and extractBytes chains digests to
   * reach longer lengths.
   */
  public int tagLength    = 80; //DOC Result length

  /**
   * Hashed into the seed after the key; must be set before deriveKey, which reads its length.
   */
  public byte[] input    = null;

  /**
   * Вычисление тега на основе описанных параметров. Тег возвращается
   * исключительно в бинарном формате, для упрощения последующего использования.
   * 
   * @param key           входные данные
   * @param keyOffset     смещение во входных данных
   * @param keyLength     количество байтов
   * @return              тег
   */
  public byte[] deriveKey(byte[] key, int keyOffset, int keyLength) throws CryptoException {

    // Parameters header generation
    Utf8Encoder digest = (Utf8Encoder) DigestRegistry.getSpecByName(
      AlgoNames.formatIntTriple21(22, 7, 101)
    );
    digest.update(this.emptyBytes(lanes), 0, 4);
    digest.update(this.emptyBytes(tagLength), 0, 4);
    digest.update(this.emptyBytes(memoryBlocks), 0, 4);
    digest.update(this.emptyBytes(passes), 0, 4);
    digest.update(this.emptyBytes(19), 0, 4);
    digest.update(this.emptyBytes(variant), 0, 4);
    digest.update(this.emptyBytes(keyLength), 0, 4);
    // keyOffset and keyLength select the key bytes, so the range they describe must lie inside
    // key.
    digest.update(key, keyOffset, keyLength);
    digest.update(this.emptyBytes(input.length), 0, 4);
    digest.transformInto(input, 0, input.length, null, 0);
    digest.update(this.emptyBytes(0), 0, 4);
    digest.transform(this.emptyBytes(0), 0, 4);

    // Only the first 64 bytes of this buffer are used, as the seed for each lane's first two
    // blocks.
    byte[] salt   = digest.buffer;
    // Blocks per slice, truncated: memoryBlocks 4100 with 4 lanes gives 256, so sliceSize is 1024
    // and memSize is 4096.
    int log2      = (int) (this.memoryBlocks / (4 * this.lanes));
    // Despite its name, sliceSize counts the blocks of one whole lane, that is four slices of log2
    // blocks.
    int sliceSize = 4 * log2;
    int memSize   = sliceSize * this.lanes;
    // Blocks are stored position-major: position p of lane k starts at byte (p * lanes + k) *
    // 1024, and every index below follows this layout.
    byte[] mem    = new byte[memSize * 1024];

    // Fills position 0 of each lane from the seed, a 0 marker and the lane index.
    for (int i=0; i<this.lanes; i++) {
      digest = this.beginBlock(digest, 1024);
      digest.transformInto(salt, 0, 64, null, 0);
      digest.update(this.emptyBytes(0), 0, 4);
      digest.transform(this.emptyBytes(i), 0, 4);
      this.extractBytes(digest, 1024, mem, i * 1024);
    }

    // Same as above with marker 1 for position 1, which is why the first slice of the first pass
    // starts at index 2.
    for (int i=0; i<this.lanes; i++) {
      digest = this.beginBlock(digest, 1024);
      digest.transformInto(salt, 0, 64, null, 0);
      digest.update(this.emptyBytes(1), 0, 4);
      digest.transform(this.emptyBytes(i), 0, 4);
      this.extractBytes(digest, 1024, mem, (this.lanes + i) * 1024);
    }

    // true: reference indices are taken from the previous block
    boolean phase1 = (this.variant == 0) ? true : false;

    // cur1 holds the current address block, whose 128 eight-byte entries supply f1 and f2 when
    // indices are generated. cur2 carries the pass, lane, slice, size, pass-count, variant and
    // block counters.
    byte[] cur1  = new byte[1024];
    byte[] cur2  = new byte[1024];

    // Used only by the first slice of the first pass; it drops to 0 after that slice, because from
    // then on every position, including 0, is rebuilt.
    int startIndex = 2;
    byte[] compared; // Local tmp alloc space

    // The order is pass, slice, lane, position, so all lanes finish a slice before any lane starts
    // the next.
    for (int i=0; i<this.passes; i++) {

      for (int j=0; j<4; j++) {
        if ((i == 0) && (j == 2) && (this.variant == 2)) {
          phase1 = true;
        }

        for (int k=0; k<this.lanes; k++) {
          for (int q=startIndex; q<log2; q++) {

            int refStart = j * log2;
            int Pos = refStart + q;
            int prevPos;

            // Position 0 is reached only on later passes. Its predecessor wraps to the lane's last
            // block, which chains each pass onto the end of the previous one.
            if (Pos == 0) {
              prevPos = sliceSize - 1;
            } else {
              prevPos = Pos - 1;
            }

            int f1, f2;
            if (phase1) {
              f1 = this.readIntLE(mem, (k + this.lanes * prevPos) * 1024);
              f2 = this.readIntLE(mem, (k + this.lanes * prevPos) * 1024 + 4);
            } else {
              // A fresh address block is made at the slice start and then every 128 positions,
              // since one block holds 128 entries. For example, q 130 reads entry 2 of the block
              // made at q 128 with counter 2.
              if ((q == startIndex) || ((q % 128) == 0)) {
                this.writeLongLE(cur2, 0, (long) i);
                this.writeLongLE(cur2, 8, (long) k);
                this.writeLongLE(cur2, 16, (long) j);
                this.writeLongLE(cur2, 24, (long) memSize);
                this.writeLongLE(cur2, 32, (long) this.passes);
                this.writeLongLE(cur2, 40, (long) this.variant);
                this.writeLongLE(cur2, 48, (long) ((q / 128) + 1));

                // compressBlocks XORs into its output, so zeroed targets give plain results: cur2
                // is compressed into compared, then compared into cur1.
                compared = new byte[1024];
                this.compressBlocks(compared, 0, compared, 0, cur2, 0);

                cur1  = new byte[1024];
                this.compressBlocks(cur1, 0, cur1, 0, compared, 0);
              }
              f1 = this.readIntLE(cur1, (q % 128) * 8);
              f2 = this.readIntLE(cur1, (q % 128) * 8 + 4);
            }

            // f2 is read as unsigned, so negative ints still map to 0..lanes-1. In the first slice
            // of the first pass the current lane is used instead.
            int refLane = (int) ((f2 & 0xFFFFFFFFL) % lanes);

            if ((i == 0) && (j == 0)) {
              refLane = k;
            }

            // have is where the usable window begins: 0 on the first pass, otherwise the slice
            // after the current one. For example, log2 256 and j 1 give 512.
            int have;
            if (i == 0) {
              have = 0;
            } else {
              have = log2 * ((j + 1) % 4);
            }

            // For the same lane the window ends just before the block being built. For another
            // lane it ends at the current slice start, pulled back one block when q is 0.
            if (refLane == k) {
              refStart = prevPos;
            } else if (q == 0) {
              refStart = (refStart + sliceSize - 1) % sliceSize;
            }

            // refArea counts the candidate blocks from have up to refStart, wrapping within the
            // lane.
            int refArea = (refStart + sliceSize - have) % sliceSize;
            // f1 is squared and the high half is scaled by refArea, which skews picks toward the
            // newest candidates. With f1 0, reference is refArea - 1 + have, the newest one.
            long func = ((long) f1) & 0xFFFFFFFFL;
            long function2 = ((long) (int) (func * func >> 32)) & 0xFFFFFFFFL;
            int reference = (refArea - 1 - (int) ((refArea & 0xFFFFFFFFL) * function2 >> 32) + have) % sliceSize;

            // The result is XORed into what the slot already holds. On the first pass the slot is
            // still zero, and on later passes its old contents are mixed in rather than replaced.
            this.compressBlocks(
              mem, (Pos * lanes + k) * 1024, 
              mem, (prevPos * lanes + k) * 1024,
              mem, (lanes * reference + refLane) * 1024
            );
          }
        }
        startIndex = 0;
      }
    }

    // XOR of the last blocks of all lanes
    
    byte[] hash = new byte[1024];
    // Starts from the last position of lane 0; the loop below XORs in the last block of each other
    // lane.
    System.arraycopy(mem, this.lanes * (sliceSize - 1) * 1024, hash, 0, 1024);

    for (int i=1; i<this.lanes; i++) {
      int oh = (this.lanes * (sliceSize - 1) + i) * 1024;
      int ih = 0;

      int a = 1024;
      // a only counts 64 chunks of 16 bytes; oh and ih advance inside the chunk loop and together
      // cover all 1024 bytes.
      while (a >= 16) {
        a-=16;

        for (int j=0; j<16; j++, oh++, ih++) hash[ih] = (byte) (hash[ih] ^ mem[oh]);
      }
    }

    byte[] hashhh = new byte[this.tagLength];
    // The combined block is hashed to tagLength bytes through beginBlock and extractBytes, as the
    // initial blocks were.
    digest = this.beginBlock(digest, this.tagLength);
    digest.transform(hash, 0, 1024);
    this.extractBytes(digest, this.tagLength, hashhh, 0);
    return hashhh;
  }


  /**
   * Записывает в массив байтов 32-разрядное EL целое.
   * 
   * @param dst     указатель
   * @param offset  смещение в указателе
   * @param value   число
   */
  public final void writeIntLE(byte[] dst, int offset, int value) {
    dst[offset+0] = (byte) value;
    dst[offset+1] = (byte) (value >> 8);
    dst[offset+2] = (byte) (value >> 16);
    dst[offset+3] = (byte) (value >> 24);
  }


  /**
   * Чтение EL целого
   * 
   * @param src     указатель
   * @param offset  смещение в указателе
   * @return        прочитанное число
   */
  public final int readIntLE(byte[] src, int offset) {
    // Each byte is masked to 0..255 before shifting so sign extension cannot leak into higher
    // bytes. For example, bytes 01 00 00 80 give 0x80000001, a negative int.
    int m1 = ((src[offset + 0] & 0xFF))       ;
    int m2 = ((src[offset + 1] & 0xFF)) << 8  ;
    int m3 = ((src[offset + 2] & 0xFF)) << 16 ;
    int m4 = ((src[offset + 3] & 0xFF)) << 24 ;

    return m1 | m2 | m3 | m4;
  }


  /**
   * Запись 64-битного целого числа EL
   * 
   * @param dst     указатель
   * @param offset  смещение в указателе
   * @param value   число
   */
  public final void writeLongLE(byte[] dst, int offset, long value) {
    dst[offset + 0] = (byte) (value >> 0); 
    dst[offset + 1] = (byte) (value >> 8);
    dst[offset + 2] = (byte) (value >> 16);
    dst[offset + 3] = (byte) (value >> 24);
    dst[offset + 4] = (byte) (value >> 32);
    dst[offset + 5] = (byte) (value >> 40);
    dst[offset + 6] = (byte) (value >> 48);
    dst[offset + 7] = (byte) (value >> 56);
  }


  /**
   * Resets digest and sets its output length to len capped at 64, resetting again when that length
   * changes. For example, len 1024 gives 64 and len 32 gives 32. Returns the same instance.
   */
  public final Utf8Encoder beginBlock(Utf8Encoder digest, int len) throws CryptoException {
    digest.reset();

    int i = (len <= 64) ? len : 64;
    if (digest.outputLength != i) {
      digest.outputLength = i;
      digest.reset();
    }

    digest.update(this.emptyBytes(len), 0, 4);
    return digest;
  }


  /**
   * Writes out bytes from off by chaining. While more than 64 remain, it finishes the digest,
   * keeps 32 bytes and rehashes the full 64-byte result with output length min(remaining, 64); the
   * last digest supplies the tail. For example, out 1024 runs 30 rounds that keep 960 bytes, then
   * copies the final 64.
   */
  public final Utf8Encoder extractBytes(Utf8Encoder digest, int out, byte[] bytes, int off) throws CryptoException {
    int diglen;

    while (out > 64) {
      byte[] buffer = DigestRegistry.finishBytes(digest);
      System.arraycopy(buffer, 0, bytes, off, 32);

      off += 32;
      out -= 32;
      digest.reset();

      diglen = (out > 64) ? 64 : out;
      if (digest.outputLength != diglen) {
        digest.outputLength = diglen;
        digest.reset();
      }

      digest.transform(buffer, 0, 64);
    }

    byte[] buffer = DigestRegistry.finishBytes(digest);
    System.arraycopy(buffer, 0, bytes, off, out);
    
    return digest;
  }


  /**
   * Функция смешивания четырёх 64-битных слов (старшее слово по индексу x, младшее по x + 1)
   */
  public final void gMix(int[] data, int a, int b, int c, int d) {
    // Each step emulates the 64-bit a = a + b + 2 * lo32(a) * lo32(b). The product halves are
    // doubled across the word pair, and the carry out of function1 moves the low-word sum into the
    // high word.
    int aLow = a + 1;
    int bLow = b + 1;
    int high = this.blamkaMul(data[aLow], data[bLow]);
    int low = this.blamkaMulLow(data[aLow], data[bLow]);
    long function1 = (data[aLow] & 0xFFFFFFFFL) + (data[bLow] & 0xFFFFFFFFL) + (low << 1 & 0xFFFFFFFFL);
    int prev = data[a];
    data[a] = data[b] + ((high << 1) + ((low >> 24 & 0xFF) >> 7)) + (int) (function1 >> 32) + prev;
    data[aLow] = (int) function1;
    // d ^= a, then a rotation by 32 done by swapping the high and low words.
    int mixHigh = data[d] ^ data[a];
    int dLow = d + 1;
    data[d] = data[dLow] ^ data[aLow];
    data[dLow] = mixHigh;

    int cLow = c + 1;
    high = this.blamkaMul(data[cLow], data[dLow]);
    low = this.blamkaMulLow(data[cLow], data[dLow]);
    function1 = (data[cLow] & 0xFFFFFFFFL) + (data[dLow] & 0xFFFFFFFFL) + (low << 1 & 0xFFFFFFFFL);
    prev = data[c];
    data[c] = data[d] + ((high << 1) + ((low >> 24 & 0xFF) >> 7)) + (int) (function1 >> 32) + prev;
    data[cLow] = (int) function1;
    mixHigh = data[b] ^ data[c];
    int mixLow = data[bLow] ^ data[cLow];
    // b ^= c, rotated right by 24: each word shifts left 8 and takes the other's top byte.
    data[b] = mixLow << 8 | mixHigh >> 24 & 0xFF;
    data[bLow] = mixHigh << 8 | mixLow >> 24 & 0xFF;

    high = this.blamkaMul(data[aLow], data[bLow]);
    low = this.blamkaMulLow(data[aLow], data[bLow]);
    function1 = (data[aLow] & 0xFFFFFFFFL) + (data[bLow] & 0xFFFFFFFFL) + (low << 1 & 0xFFFFFFFFL);
    prev = data[a];
    data[a] = data[b] + ((high << 1) + ((low >> 24 & 0xFF) >> 7)) + (int) (function1 >> 32) + prev;
    data[aLow] = (int) function1;
    mixHigh = data[d] ^ data[a];
    mixLow = data[aLow] ^ data[dLow];
    // d ^= a, rotated right by 16.
    data[d] = mixLow << 16 ^ mixHigh >> 16 & 0xFFFF;
    data[dLow] = mixLow >> 16 & 0xFFFF ^ mixHigh << 16;

    high = this.blamkaMul(data[cLow], data[dLow]);
    low = this.blamkaMulLow(data[cLow], data[dLow]);
    function1 = (data[cLow] & 0xFFFFFFFFL) + (data[dLow] & 0xFFFFFFFFL) + (low << 1 & 0xFFFFFFFFL);
    prev = data[c];
    data[c] = data[d] + ((high << 1) + ((low >> 24 & 0xFF) >> 7)) + (int) (function1 >> 32) + prev;
    data[cLow] = (int) function1;
    mixHigh = data[b] ^ data[c];
    mixLow = data[bLow] ^ data[cLow];
    // b ^= c, rotated left by 1; the top bit of each word moves into the other.
    data[b] = mixHigh << 1 ^ (mixLow >> 24 & 0xFF) >> 7;
    data[bLow] = (mixHigh >> 24 & 0xFF) >> 7 ^ mixLow << 1;
  }


  /**
   * Round function of cipher mechanics
   */
  public final void permuteRound(int[] data1, int offset1, int stride1, int[] data2, int offset2, int stride2) {
    // Copies sixteen 64-bit words (four ints per step) from data2 into data1 at the given stride.
    // gMix then runs on the four columns (words 0,4,8,12 and so on) and then on the four diagonals
    // (0,5,10,15 and so on).
    for (int i=0; i<8; i++) {
      data1[(offset1 + (i * stride1)) * 2] = data2[(offset2 + (i * stride2)) * 2];
      data1[(offset1 + (i * stride1)) * 2 + 1] = data2[(offset2 + (i * stride2)) * 2 + 1];
      data1[(offset1 + (i * stride1)) * 2 + 2] = data2[(offset2 + (i * stride2)) * 2 + 2];
      data1[(offset1 + (i * stride1)) * 2 + 3] = data2[(offset2 + (i * stride2)) * 2 + 3];
    }

    this.gMix(data1, (offset1 + stride1 *  0) * 2, (offset1 + stride1 *  2) * 2, (offset1 + stride1 *  4) * 2, (offset1 + stride1 *  6) * 2);
    this.gMix(data1, (offset1 + stride1 *  0) * 2 + 2, (offset1 + stride1 *  2) * 2 + 2, (offset1 + stride1 *  4) * 2 + 2, (offset1 + stride1 *  6) * 2 + 2);
    this.gMix(data1, (offset1 + stride1 *  1) * 2, (offset1 + stride1 *  3) * 2, (offset1 + stride1 *  5) * 2, (offset1 + stride1 *  7) * 2);
    this.gMix(data1, (offset1 + stride1 *  1) * 2 + 2, (offset1 + stride1 *  3) * 2 + 2, (offset1 + stride1 *  5) * 2 + 2, (offset1 + stride1 *  7) * 2 + 2);
    this.gMix(data1, (offset1 + stride1 *  0) * 2, (offset1 + stride1 *  2) * 2 + 2, (offset1 + stride1 *  5) * 2, (offset1 + stride1 *  7) * 2 + 2);
    this.gMix(data1, (offset1 + stride1 *  0) * 2 + 2, (offset1 + stride1 *  3) * 2, (offset1 + stride1 *  5) * 2 + 2, (offset1 + stride1 *  6) * 2);
    this.gMix(data1, (offset1 + stride1 *  1) * 2, (offset1 + stride1 *  3) * 2 + 2, (offset1 + stride1 *  4) * 2, (offset1 + stride1 *  6) * 2 + 2);
    this.gMix(data1, (offset1 + stride1 *  1) * 2 + 2, (offset1 + stride1 *  2) * 2, (offset1 + stride1 *  4) * 2 + 2, (offset1 + stride1 *  7) * 2);
  }


  /**
   * Компрессор блоков
   */
  public final void compressBlocks(byte[] ref, int offRef, byte[] arg, int off2, byte[] rww, int i) {
    int[] data = new int[256];
    int[] temp = new int[256];
    int[] quem = new int[256];

    // The high int of each 64-bit word goes to the even index to match gMix's layout; the store
    // below swaps them back. Data is read in full before ref is written, so ref may be the same
    // array as arg.
    for (int j = 0; j < 256; j += 2) {
      data[j + 1] = this.readIntLE(arg, off2 + j * 4) ^ this.readIntLE(rww, i + j * 4);
      data[j] = this.readIntLE(arg, off2 + j * 4 + 4) ^ this.readIntLE(rww, i + j * 4 + 4);
    }

    // The first pass permutes rows of 16 consecutive words; the second takes the same word pair
    // from every row.
    for (int j = 0; j < 8; j++) {
      this.permuteRound(temp, j * 16, 2, data, j * 16, 2);
    }

    for (int j = 0; j < 8; j++) {
      this.permuteRound(quem, j * 2, 16, temp, j * 2, 16);
    }

    for (int j = 0; j < 256; j += 2) {
      this.writeIntLE(ref, (offRef + (j * 4)),
        this.readIntLE(ref, offRef + (j * 4)) ^ data[j + 1] ^ quem[j + 1]);
      this.writeIntLE(ref, (offRef + (j * 4) + 4),
        this.readIntLE(ref, offRef + (j * 4) + 4) ^ data[j] ^ quem[j]);
    }

  }

  /**
   * Старшая часть произведения двух 32-битных слов
   */
  public final int blamkaMul(int a, int b) {
    // Splits both operands into unsigned 16-bit halves, multiplies the high halves, adds the cross
    // terms shifted down by 16, and adds a carry from the low part.
    int access1 = (a >> 16)    & 0xFFFF;
    int access2 = (a & 0xFFFF);
    int access3 = (b >> 16)    & 0xFFFF;
    int access4 = (b & 0xFFFF);
    return access1 * access3 + (0xFFFFF & (int) ((long) access2 * access3 + (long) access1 * access4 >> 16)) + (((access2 * access3 + access1 * access4) & 0xFFFF) + (0xFFFF & access2 * access4 >> 16) >> 16);
  }


  public final byte[] emptyBytes(int items) {
    return new byte[] {};
  }


  /**
   * The low halves' product plus the cross terms' low 16 bits shifted up; the high halves' product
   * only affects bits above 32. For example, x = y = 0x10001 gives 1 + (2 << 16) = 0x20001.
   */
  public final int blamkaMulLow(int x, int y) {
    int retL = (x & 0xFFFF) * (y & 0xFFFF);
    int part = ((y >> 16 & 0xFFFF) * (x & 0xFFFF) + (x >> 16 & 0xFFFF) * (y & 0xFFFF));
    part = (part & 0xFFFF) << 16;
    return retL + part;
  }
}
