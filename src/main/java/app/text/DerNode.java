/*
 * Reads and writes DER/BER TLV elements (tag byte, length, content) over byte arrays. Reading
 * moves a cursor (pos, bounded by upperBound) through contentArray: readHeader decodes one
 * identifier and length, and getData, readInteger, readOid and readBitString consume whole
 * elements on top of it, while inc and canReadElement step over or peek at elements.
 * parseTlv/parseOwnTlv locate element bounds without moving the cursor, and parseChildren uses
 * them to build a tree of child nodes. Writing goes into encodeOut, which only the no-arg
 * constructor and reset create: write methods append complete TLVs, and
 * startConstructed/endConstructed bracket nested blocks through tagStack_.
 */
package app.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public class DerNode {
   /**
    * Tag that encode and appendElement put around the written buffer; 0 means the buffer is
    * emitted with no wrapper of its own.
    */
   public int tag = 0;
   /**
    * Identifier byte from the most recent readHeader, or assigned by parseChildren from the parsed
    * TLV; tests against 32 check the constructed bit.
    */
   public int tagByte = 0;
   public DerNode parent = null;
   public byte[] contentArray = RuntimeConfig.EMPTY_BYTES;
   /**
    * Stays null until parseChildren runs on a constructed element; childCount treats null as zero
    * children.
    */
   public Vector children = null;
   /**
    * Writer buffer; every write method appends to it and so needs a node built by the no-arg
    * constructor or cleared by reset.
    */
   public ByteArrayOutputStream encodeOut = null;
   /**
    * Set by readHeader when the length byte is exactly 0x80, that is, no length bytes follow.
    */
   public boolean indefinite = false;
   public boolean parentIndefinite = false;
   /**
    * True when the last header read was an end-of-contents pair: both bytes zero once bit 0x20 is
    * masked off.
    */
   public boolean isEOC = false;
   /**
    * Start offset of element number elementIndex; inc resumes from here so stepping forward does
    * not rescan earlier elements.
    */
   public int lowerBound = 0;
   public int contentLength = 0;
   /**
    * Exclusive read limit for readByteFromStack; constructors set it to the array length and
    * getData narrows it for segment nodes.
    */
   public int upperBound = 0;
   public int pos = 0;
   public int elementIndex = 0;
   /**
    * Start offsets in encodeOut of blocks opened by startConstructed and not yet closed, most
    * recent last.
    */
   public Vector tagStack_ = new Vector<>();
   /**
    * When false, encode emits its tag in indefinite form even when no inner indefinite block was
    * recorded.
    */
   public boolean tagGivenValue = true;
   /**
    * Offset of an inner indefinite-length block inside encodeOut; a value above zero makes encode
    * switch to indefinite form.
    */
   public int indefiniteOffset = 0;

   /**
    * The parent p must be non-null; the new node copies p's indefinite flag so that getData and
    * canReadElement know an end-of-contents pair follows the segments.
    */
   public DerNode(byte[] s, int t, DerNode p) {
      this.contentArray = s;
      this.tag = t;
      this.parentIndefinite = p.indefinite;
      this.upperBound = s.length;
      this.parent = p;
   }

   /**
    * Skips to the n-th element, then wraps that element's content in a new node carrying its
    * identifier byte as tag.
    */
   public DerNode readElementAt(int n) {
      this.inc(n);
      return new DerNode(this.getData(), this.tagByte);
   }

   /**
    * Decodes one identifier and length at pos and leaves pos on the first content byte; for
    * indefinite length contentLength keeps its old value.
    */
   public void readHeader() {
      this.tagByte = this.readByteFromStack();
      // Low five bits all set would mean a multi-byte tag number, which this reader does not
      // accept.
      if ((this.tagByte & 31) == 31) {
         throw new DERException(305, StringTable.decodeString(252, 20, 21));
      } else {
         int b2 = this.readByteFromStack();
         // Masking with -33 clears bit 0x20, so 00 00 and the same pair with that bit set both
         // count as end-of-contents.
         this.isEOC = (this.tagByte & -33) == 0 && (b2 & -33) == 0;
         if (!this.isEOC) {
            // Long form: bit 0x80 set, and the low seven bits give the count of length bytes that
            // follow.
            if ((b2 & -128) > 0) {
               byte b3 = (byte)(b2 & -129);
               if ((this.indefinite = b3 == 0)) {
                  return;
               }

               // More than four length bytes cannot fit in an int.
               if (b3 > 4) {
                  throw new DERException(446, StringTable.decodeString(272, 15, 34));
               }

               this.contentLength = 0;

               // Length bytes are big-endian; for 82 01 2C the loop yields (0x01 << 8) | 0x2C =
               // 300.
               for(int i = 0; i < b3; ++i) {
                  int b4 = this.readByteFromStack();
                  this.contentLength = this.contentLength << 8 | b4;
               }
            } else {
               this.contentLength = b2;
               this.indefinite = false;
            }

            // Four length bytes whose first has the top bit set overflow to a negative int and are
            // rejected here.
            if (this.contentLength < 0) {
               throw new DERException(446, StringTable.decodeString(287, 15, 33));
            }
         }
      }
   }

   // The first content byte holds the number of unused bits and is stripped.
   public byte[] readBitString() {
      // getData consumes the header and content, so contentLength here is that of the bit string
      // itself.
      byte[] content = this.getData();
      // An unused-bit count above 7 cannot describe a partial last byte, and empty content lacks
      // even the count byte.
      if (this.contentLength == 0 || (content[0] & 255) > 7) {
         throw new DERException(446, StringTable.decodeString(116, 15, 16));
      } else if (content.length == 1) {
         return RuntimeConfig.EMPTY_BYTES;
      } else {
         byte[] bits = new byte[content.length - 1];
         System.arraycopy(content, 1, bits, 0, bits.length);
         return bits;
      }
   }

   /**
    * Appends one definite-length TLV; content must be non-null, and an empty array yields just tag
    * and length 0.
    */
   public void writeTagged(byte[] content, int tag) {
      if (content == null) {
         throw new DERException(445, StringTable.decodeString(328, 15, 90));
      } else {
         try {
            writeTagAndLength(this.encodeOut, tag, content.length);
            this.encodeOut.write(content);
         } catch (IOException e) {
            throw new DERException(e);
         }
      }
   }

   /**
    * Returns only the bytes; any indefinite offset carried by the slice is dropped.
    */
   public byte[] getEncoded() {
      return this.encode().data;
   }

   public boolean atEnd() {
      return !this.canReadElement();
   }

   /**
    * Returns the content of the element at pos and advances pos past it; for an indefinite
    * constructed element the segments' contents are concatenated.
    */
   public byte[] getData() {
      this.readHeader();
      if (!this.indefinite) {
         // Definite content must fit in the bytes left in contentArray, otherwise error 447, which
         // canReadElement treats as having run out of input.
         if (this.contentLength > this.contentArray.length - this.pos) {
            throw new DERException(447, StringTable.decodeString(73, 13, 39));
         } else {
            byte[] abyte0;
            abyte0 = new byte[this.contentLength];
            System.arraycopy(this.contentArray, this.pos, abyte0, 0, this.contentLength);
            this.pos += this.contentLength;
            return abyte0;
         }
      } else if ((this.tagByte & 32) == 0) {
         throw new DERException(446, StringTable.decodeString(86, 15, 55));
      } else {
         // Indefinite length: re-read the header and concatenate the contained segments.
         this.pos -= 2;
         this.readHeader();
         // The segment reader shares the array, starts at the first segment, and inherits
         // indefinite so it knows an end-of-contents pair closes the list.
         DerNode b = new DerNode(this.contentArray, this.tagByte, this);
         b.pos = this.pos;
         if (!this.indefinite) {
            b.upperBound = this.pos + this.contentLength;
         }

         ByteBuilder bbld = new ByteBuilder();

         // Each pass reads one segment; atEnd becomes true at the end-of-contents pair, at
         // upperBound, or when a segment would run past the array.
         while(!b.atEnd()) {
            bbld.appendAll(b.getData());
         }

         if (!b.atEnd()) {
            throw new DERException(446, StringTable.decodeString(58, 15, 115));
         } else {
            // Steps over the end-of-contents pair so the cursor lands after the whole element.
            if (b.parentIndefinite) {
               b.pos += 2;
            }

            // Hands the advanced position back so this node continues after the indefinite
            // element.
            if (b.parent != null) {
               b.parent.pos = b.pos;
            }

            return bbld.toByteArray();
         }
      }
   }

   /**
    * Builds the dotted form from readOid; for arcs {1, 2, 840} it returns "1.2.840".
    */
   public String getOidString() {
      int[] intv = this.readOid();
      StringBuffer strb = new StringBuffer();
      int len = intv.length;

      for(int i = 0; i < len; ++i) {
         // Widening with the mask prints each arc as unsigned, so an arc that overflowed into the
         // sign bit does not show with a minus sign.
         strb.append(intv[i] & 4294967295L);
         if (i < len - 1) {
            strb.append('.');
         }
      }

      return strb.toString();
   }

   /**
    * 48 is the constructed SEQUENCE identifier (0x30).
    */
   public void setSequenceTag() {
      this.tag = 48;
   }

   /**
    * Copies an encoded slice into this buffer; a non-zero slice offset is rebased to this buffer's
    * current size so encode later selects indefinite form.
    */
   public void appendEncoding(ByteSlice enc) {
      if (enc.offset > 0) {
         this.indefiniteOffset = this.encodeOut.size() + enc.offset;
      }

      try {
         this.encodeOut.write(enc.data);
      } catch (IOException e) {
         throw new DERException(e);
      }
   }

   // Checks whether another element can be read here; the read position is left unchanged.
   public boolean canReadElement() {
      // pos, contentLength and tagByte are saved and restored, but isEOC and indefinite keep
      // whatever the peeked header set.
      boolean result = true;
      int pos_ = this.pos;
      int length_ = this.contentLength;
      int tagi_ = this.tagByte;

      try {
         if (pos_ < this.upperBound) {
            this.readHeader();
            if (!this.isEOC) {
               // When the parent is indefinite the content may span further segments, so only
               // definite elements are checked against the array end.
               if (!this.parentIndefinite && this.pos + this.contentLength - 1 >= this.contentArray.length) {
                  result = false;
               }
            } else {
               result = false;
            }
         } else {
            result = false;
         }
      } catch (DERException e) {
         // Only error 447 (input ran out) means "nothing to read"; any other decoding error still
         // propagates.
         if (e.erno != 447) {
            throw e;
         }

         result = false;
      }

      this.pos = pos_;
      this.contentLength = length_;
      this.tagByte = tagi_;
      return result;
   }

   /**
    * Returns one unsigned byte (0..255) and advances pos; reading at or beyond upperBound fails
    * with error 447.
    */
   public int readByteFromStack() {
      if (this.pos >= this.upperBound) {
         throw new DERException(447, StringTable.decodeString(315, 13, 0));
      } else {
         return this.contentArray[this.pos++] & 255;
      }
   }

   /**
    * Decodes a two's-complement INTEGER of up to four significant bytes into an int.
    */
   public int readInteger() {
      this.readHeader();
      int v;
      int i;
      if (this.contentLength > 4) {
         // Longer content is accepted only when the extra leading bytes are all zero.
         for(i = 0; i < this.contentLength - 4; ++i) {
            int b = this.readByteFromStack();
            if (b != 0) {
               throw new DERException(446, StringTable.decodeString(13, 15, 116));
            }
         }
      }

      if (this.pos >= this.upperBound) {
         throw new DERException(447, StringTable.decodeString(302, 13, 120));
      } else {
         // Sign-extend from the first remaining content byte.
         if ((this.contentArray[this.pos] & 255 & 128) != 0) {
            v = -1;
         } else {
            v = 0;
         }

         // For content FF 7F: v starts at -1, then (-1 << 8) | 0xFF = -1, then (-1 << 8) | 0x7F =
         // -129.
         int count = this.contentLength > 4 ? 4 : this.contentLength;
         for(i = 0; i < count; ++i) {
            v = v << 8 | this.readByteFromStack();
         }

         return v;
      }
   }

   /**
    * Produces this node's final bytes: tag plus content when tag is set, otherwise the raw buffer
    * with its indefinite offset passed through.
    */
   public ByteSlice encode() {
      ByteSlice ret = new ByteSlice();
      if (this.tag != 0) {
         ByteArrayOutputStream ldst = new ByteArrayOutputStream();

         try {
            // An inner indefinite block (indefiniteOffset > 0) or tagGivenValue false forces
            // indefinite form, and the offset moves past the two header bytes written here.
            if (this.indefiniteOffset > 0 || !this.tagGivenValue) {
               ldst.write(this.tag);
               ldst.write(128);
               // The returned offset is never zero here, so the check below always appends the
               // two-byte end-of-contents marker.
               ret.offset = this.indefiniteOffset + 2;
            } else {
               // Definite form: the length is the whole size of the written buffer.
               writeTagAndLength(ldst, this.tag, this.encodeOut.size());
            }

            ldst.write(this.encodeOut.toByteArray());
            if (ret.offset != 0) {
               ldst.write(new byte[2]);
            }

            ret.data = ldst.toByteArray();
            return ret;
         } catch (IOException e) {
            throw new DERException(e);
         }
      } else {
         ret.data = this.encodeOut.toByteArray();
         ret.offset = this.indefiniteOffset;
         return ret;
      }
   }

   /**
    * Positions at the n-th element with inc and returns its content, advancing past it.
    */
   public byte[] getContentAt(int n) {
      this.inc(n);
      return this.getData();
   }

   /**
    * Clears both the writer buffer and the reader cursor so the node can be reused; children,
    * indefinite and tagGivenValue are left as they are.
    */
   public void reset() {
      this.encodeOut = new ByteArrayOutputStream();
      this.contentArray = RuntimeConfig.EMPTY_BYTES;
      this.tag = 0;
      this.parent = null;
      this.contentLength = 0;
      this.lowerBound = 0;
      this.upperBound = 0;
      this.pos = this.elementIndex = 0;
      this.tagByte = 0;
      this.indefiniteOffset = 0;
      this.tagStack_.clear();
   }

   /**
    * Reads the element at pos and returns a node over its content, tagged with its identifier
    * byte.
    */
   public DerNode readSubElement() {
      return new DerNode(this.getData(), this.tagByte);
   }

   /**
    * Steps into the element at pos: its content becomes the new contentArray and all cursor state
    * restarts at 0, so later reads walk its children.
    */
   public void enterContent() {
      this.readHeader();
      if (this.contentLength > this.contentArray.length - this.pos) {
         throw new DERException(447, StringTable.decodeString(0, 13, 74));
      } else {
         byte[] abyte0;
         abyte0 = new byte[this.contentLength];
         System.arraycopy(this.contentArray, this.pos, abyte0, 0, this.contentLength);
         this.contentArray = abyte0;
         this.upperBound = this.contentLength;
         this.elementIndex = 0;
         this.lowerBound = 0;
         this.pos = 0;
      }
   }

   /**
    * Parses the dotted string and writes it with the OBJECT IDENTIFIER tag 6.
    */
   public void writeOid2(String oid) {
      this.writeOidArray(parseOid(oid), 6);
   }

   /**
    * Writes raw integer bytes under the INTEGER tag 2, adding a zero byte where
    * writeIntegerBytesWithTag requires one.
    */
   public void writeIntegerBytes(byte[] bytes) {
      this.writeIntegerBytesWithTag(bytes, 2);
   }

   /**
    * Prefixes a zero unused-bit count, so the bytes form a whole-byte bit string; null or empty
    * input is refused.
    */
   public void writeBytesAsBitString(byte[] content, int tag) {
      if (content != null && content.length != 0) {
         byte[] barray = new byte[content.length + 1];
         barray[0] = 0;
         System.arraycopy(content, 0, barray, 1, content.length);
         this.writeTagged(barray, tag);
      } else {
         throw new DERException(445, StringTable.decodeString(358, 15, 57));
      }
   }

   /**
    * Closes the last opened block with a definite length patched in.
    */
   public void endSequence() {
      this.endConstructed(false);
   }

   public void endSequenceDefault() {
      this.endConstructed(false);
   }

   // Moves the read position to the start of the n-th element.
   public void inc(int n) {
      if (n < this.elementIndex) {
         this.lowerBound = this.elementIndex = 0;
      }

      this.pos = this.lowerBound;

      while(this.elementIndex < n) {
         this.readHeader();
         this.pos += this.contentLength;
         ++this.elementIndex;
      }

      this.lowerBound = this.pos;
   }

   /**
    * The array must hold exactly one complete element with no bytes left over.
    */
   public static boolean isWellFormed(byte[] aer) {
      return isValid(aer, false);
   }

   /**
    * Builds the whole tree depth-first; primitive nodes end the recursion because parseChildren
    * leaves their children null.
    */
   public void parseRecursively() {
      this.parseChildren();

      for(int i = 0; i < this.childCount(); ++i) {
         this.getChild(i).parseRecursively();
      }

   }

   public void writeRaw(byte[] bytes) {
      try {
         this.encodeOut.write(bytes);
      } catch (IOException e) {
         throw new DERException(e);
      }
   }

   /**
    * Matches the full identifier byte against the parsed children and returns the first hit, or
    * null when none match or the node was never parsed.
    */
   public DerNode findChildByTag(int tag) {
      for(int i = 0; i < this.childCount(); ++i) {
         if (this.getChild(i).tagByte == tag) {
            return this.getChild(i);
         }
      }

      return null;
   }

   public void writeInteger(int value) {
      this.writeIntegerWithTag(value, 2);
   }

   /**
    * Zero both before parseChildren and for primitive elements.
    */
   public int childCount() {
      return this.children == null ? 0 : this.children.size();
   }

   /**
    * Parses the dotted string and writes it with tag 6, exactly as writeOid2 does.
    */
   public void writeOid(String oid) {
      this.writeOidArray(parseOid(oid), 6);
   }

   // Writes the tag with an indefinite length marker; endConstructed fixes it up.
   public void startConstructed(int tag) {
      this.tagStack_.add(this.encodeOut.size());

      try {
         this.encodeOut.write(new byte[]{(byte)tag, -128});
      } catch (Exception e) {
         throw new DERException(e);
      }
   }

   /**
    * Writes n as the shortest two's-complement form under the given tag.
    */
   public void writeIntegerWithTag(int n, int tag) {
      int numBytes;
      int bitMask;
      // Drop leading bytes that only repeat the sign.
      for(numBytes = 4; numBytes > 1; --numBytes) {
         // -8388608 masks the top nine bits; if they are all 0 or all 1 the leading byte only
         // repeats the sign. For 128 two bytes remain (00 80); for 127 and -1 one byte remains.
         bitMask = n & -8388608;
         if (bitMask != 0 && bitMask != -8388608) {
            break;
         }

         n <<= 8;
      }

      try {
         writeTagAndLength(this.encodeOut, tag, numBytes);

         for(int i = numBytes; i > 0; --i) {
            // n has been shifted so its first significant byte sits in the top eight bits; each
            // pass emits that byte and shifts the next one up.
            this.encodeOut.write((byte)((n & -16777216) >>> 24));
            n <<= 8;
         }

      } catch (IOException e) {
         throw new DERException(e);
      }
   }

   public void writeOctetString(byte[] octets) {
      this.writeTagged(octets, 4);
   }

   /**
    * The caller supplies the unused-bit count as the first byte; the content is written unchanged.
    */
   public void writeBitString(byte[] content, int tag) {
      if (content != null && content.length != 0 && content[0] <= 7) {
         this.writeTagged(content, tag);
      } else {
         throw new DERException(445, StringTable.decodeString(373, 15, 87));
      }
   }

   public void writeIntegerBytesWithTag(byte[] content, int tag) {
      if (content == null) {
         throw new DERException(445, StringTable.decodeString(343, 15, 99));
      } else {
         // A leading zero is added only for content longer than one byte whose first byte has the
         // top bit set, so {0x80, 0x01} becomes 00 80 01 with length 3; a single byte is written
         // as it is.
         boolean numBytes = content.length > 1 && (content[0] & 255) >= 128;

         try {
            writeTagAndLength(this.encodeOut, tag, content.length + (numBytes ? 1 : 0));
            if (numBytes) {
               this.encodeOut.write(0);
            }

            this.encodeOut.write(content);
         } catch (IOException e) {
            throw new DERException(e);
         }
      }
   }

   /**
    * Parses this node's own TLV, which must span exactly pos..upperBound, then for constructed
    * elements copies each TLV in the content range into a new child node.
    */
   public void parseChildren() {
      int[] type = new int[]{0};
      int[] contentStart = new int[]{0};
      int[] contentEnd = new int[]{0};
      int[] subStart = new int[]{0};
      int[] subEnd = new int[]{0};
      // The single-element int arrays act as out-parameters filled by parseOwnTlv.
      if (!this.parseOwnTlv(this.pos, this.upperBound, type, contentStart, contentEnd, subStart, subEnd)) {
         throw new DERException(446, StringTable.decodeString(424, 13, 9));
      } else if (subEnd[0] != this.upperBound) {
         throw new DERException(446, StringTable.decodeString(437, 14, 4));
      } else {
         this.tagByte = type[0];
         if ((this.tagByte & 32) == 32) {
            this.children = new Vector<>();
            int ofs = contentStart[0];

            // Each loop continues at the previous child's end offset; for indefinite content the
            // range stops before the end-of-contents pair, so that pair does not become a child.
            for(int thisUpperBound = contentEnd[0]; ofs < thisUpperBound; ofs = subEnd[0]) {
               boolean ok = this.parseOwnTlv(ofs, thisUpperBound, type, contentStart, contentEnd, subStart, subEnd);
               if (!ok) {
                  throw new DERException(446, StringTable.decodeString(451, 13, 75));
               }

               // The child gets its complete TLV, so its own parseChildren sees an element
               // spanning its whole array.
               DerNode newNode = new DerNode(HexUtil.subArray(this.contentArray, subStart[0], subEnd[0] - subStart[0]));
               newNode.tagByte = type[0];
               this.children.add(newNode);
            }
         }

      }
   }

   /**
    * Valid only after parseChildren, for indices 0 to childCount() - 1.
    */
   public DerNode getChild(int idx) {
      return (DerNode)this.children.get(idx);
   }

   /**
    * Read-only node over s with a preset tag; encodeOut stays null.
    */
   public DerNode(byte[] s, int t) {
      this.contentArray = s;
      this.tag = t;
      this.upperBound = s.length;
   }

   /**
    * Node for parseChildren and parseRecursively; the cursor starts at 0 and covers the whole
    * array.
    */
   public DerNode(byte[] s) {
      this.contentArray = s;
      this.upperBound = s.length;
   }

   /**
    * Only this constructor and reset create the writer buffer needed by the write methods.
    */
   public DerNode() {
      this.encodeOut = new ByteArrayOutputStream();
   }

   /**
    * Wraps the child's raw buffer with the child's tag and a definite length, or appends it
    * unwrapped when the child's tag is 0.
    */
   public void appendElement(DerNode child) {
      try {
         if (child.tag != 0) {
            writeTagAndLength(this.encodeOut, child.tag, child.encodeOut.size());
         }

         this.encodeOut.write(child.encodeOut.toByteArray());
      } catch (IOException e) {
         throw new DERException(e);
      }
   }

   /**
    * Short form below 128; otherwise a count byte with bit 0x80 followed by big-endian length
    * bytes. For 300 it writes 82 01 2C.
    */
   public static void writeTagAndLength(ByteArrayOutputStream dst, int tag, int len) throws IOException {
      dst.write(tag);
      if (len < 128) {
         dst.write(len);
      } else {
         int numBytes = 0;

         // Keeps the index of the highest non-zero byte of len, giving the number of length bytes.
         for(int i = 0; i < 4; ++i) {
            if (len >>> i * 8 != 0) {
               numBytes = i + 1;
            }
         }

         dst.write(numBytes | 128);

         for(int i = numBytes; i > 0; --i) {
            dst.write(len >>> i * 8 - 8 & 255);
         }

      }
   }

   public void startSequence() {
      this.startConstructed(48);
   }

   // Closes the block opened last: either appends an end-of-contents marker or patches in the definite length.
   public void endConstructed(boolean derOnly) {
      if (this.tagStack_.size() <= 0) {
         throw new DERException(445, StringTable.decodeString(494, 19, 90));
      } else {
         int blockStart = (Integer)this.tagStack_.lastElement();
         this.tagStack_.removeElementAt(this.tagStack_.size() - 1);
         if (derOnly) {
            try {
               this.encodeOut.write(new byte[]{0, 0});
            } catch (Exception e) {
               throw new DERException(e);
            }
         } else {
            // Content size is everything written after the block's two header bytes.
            int sz = this.encodeOut.size() - blockStart - 2;
            byte[] block = this.encodeOut.toByteArray();
            if (sz < 128) {
               block[blockStart + 1] = (byte)sz;
            } else {
               byte[] va = new byte[4];

               int k;
               // Splits sz into big-endian bytes; for sz = 200 it gives k = 1 and a header of 81
               // C8.
               for(k = 0; sz > 0; ++k) {
                  va[3 - k] = (byte)(sz & 255);
                  sz >>= 8;
               }

               block[blockStart + 1] = (byte)(128 | k);
               int newSize = block.length + k;
               byte[] newBlock = new byte[newSize];
               // Inserting k length bytes shifts only content after this block's header;
               // still-open outer blocks start earlier, so their stored offsets stay valid.
               System.arraycopy(block, 0, newBlock, 0, blockStart + 2);
               System.arraycopy(va, 4 - k, newBlock, blockStart + 2, k);
               System.arraycopy(block, blockStart + 2, newBlock, blockStart + 2 + k, block.length - blockStart - 2);
               block = newBlock;
            }

            this.encodeOut.reset();

            try {
               this.encodeOut.write(block);
            } catch (Exception e) {
               throw new DERException(e);
            }
         }
      }
   }

   /**
    * deter true also accepts trailing bytes after the first element; false requires the element to
    * end exactly at the array end.
    */
   public static boolean isValid(byte[] aer, boolean deter) {
      int aer_length = aer.length;
      int[] type = new int[]{0};
      int[] contentStart = new int[]{0};
      int[] contentEnd = new int[]{0};
      int[] subStart = new int[]{0};
      int[] subEnd = new int[]{0};
      return !parseTlv(aer, 0, aer_length, type, contentStart, contentEnd, subStart, subEnd) ? false : (deter ? subStart[0] == 0 && subEnd[0] <= aer_length : subStart[0] == 0 && subEnd[0] == aer_length);
   }

   // Locates the element at "at": fills its tag, content bounds and element bounds; false if malformed.
   public static boolean parseTlv(byte[] contentArray, int at, int parentContentEnd, int[] type, int[] contentStart, int[] contentEnd, int[] subStart, int[] subEnd) {
      boolean indefiniteLength = false;
      subStart[0] = at;
      if (at < 0 || at + 2 > parentContentEnd || at + 2 > contentArray.length) {
         return false;
      }
      type[0] = contentArray[at++] & 255;
      int lenn = contentArray[at++] & 255;
      // A bare end-of-contents pair is a valid element with empty content.
      if (type[0] == 0 && lenn == 0) {
         contentStart[0] = at;
         contentEnd[0] = contentStart[0];
         subEnd[0] = contentStart[0];
         return true;
      } else {
         int contentLength;
         if ((lenn & 128) > 0) {
            byte b2 = (byte)(lenn & -129);
            if (b2 > 4) {
               return false;
            }

            if (at + b2 > parentContentEnd || at + b2 > contentArray.length) {
               return false;
            }

            if (b2 == 0) {
               contentLength = 0;
               indefiniteLength = true;
            } else {
               contentLength = 0;

               for(int i = 0; i < b2; ++i) {
                  byte b = contentArray[at++];
                  contentLength = contentLength << 8 | b & 255;
               }
            }
         } else {
            contentLength = lenn;
         }

         if (contentLength < 0) {
            return false;
         } else {
            contentStart[0] = at;
            if (!indefiniteLength) {
               int end = at + contentLength;
               if (end > parentContentEnd) {
                  return false;
               } else {
                  contentEnd[0] = end;
                  subEnd[0] = end;
                  return true;
               }
            } else if ((type[0] & 32) == 32) {
               int[] intTag = new int[]{0};
               int[] intStart = new int[]{0};
               int[] intEnd = new int[]{0};
               int[] innerContentStart = new int[]{0};
               int[] innerContentEnd = new int[]{0};

               while(at < parentContentEnd) {
                  // The last two out slots receive the nested element's own start and end, so an
                  // element with tag 0 spanning exactly two bytes is the end-of-contents pair.
                  if (!parseTlv(contentArray, at, parentContentEnd, intTag, intStart, intEnd, innerContentStart, innerContentEnd)) {
                     return false;
                  }

                  if (intTag[0] == 0 && innerContentEnd[0] - innerContentStart[0] == 2) {
                     contentEnd[0] = innerContentEnd[0] - 2;
                     subEnd[0] = innerContentEnd[0];
                     return true;
                  }

                  at = innerContentEnd[0];
               }

               return false;
            } else {
               // Indefinite primitive content is scanned byte by byte for two bytes that are zero
               // once bit 0x20 is masked.
               while(at < parentContentEnd - 1) {
                  byte cur = contentArray[at];
                  byte next = contentArray[at + 1];
                  if ((cur & -33) == 0 && (next & -33) == 0) {
                     contentEnd[0] = at;
                     subEnd[0] = at + 2;
                     return true;
                  }

                  ++at;
               }

               return false;
            }
         }
      }
   }

   // Same as parseTlv on this node's data, but a bad length encoding throws.
   public final boolean parseOwnTlv(int at, int parentContentEnd, int[] type, int[] contentStart, int[] contentEnd, int[] subStart, int[] subEnd) {
      boolean indefiniteLength = false;
      subStart[0] = at;
      if (at < 0 || at + 2 > parentContentEnd || at + 2 > this.contentArray.length) {
         return false;
      }
      type[0] = this.contentArray[at++] & 255;
      int lenn = this.contentArray[at++] & 255;
      if (type[0] == 0 && lenn == 0) {
         contentStart[0] = at;
         contentEnd[0] = contentStart[0];
         subEnd[0] = contentStart[0];
         return true;
      } else {
         int contentLength;
         if ((lenn & 128) > 0) {
            byte b2 = (byte)(lenn & -129);
            if (b2 > 4) {
               throw new DERException(446, StringTable.decodeString(464, 15, 97));
            }

            if (at + b2 > parentContentEnd || at + b2 > this.contentArray.length) {
               return false;
            }

            if (b2 == 0) {
               contentLength = 0;
               indefiniteLength = true;
            } else {
               contentLength = 0;

               for(int i = 0; i < b2; ++i) {
                  byte b = this.contentArray[at++];
                  contentLength = contentLength << 8 | b & 255;
               }
            }
         } else {
            contentLength = lenn;
         }

         if (contentLength < 0) {
            throw new DERException(446, StringTable.decodeString(479, 15, 73));
         } else {
            contentStart[0] = at;
            if (!indefiniteLength) {
               int end = at + contentLength;
               if (end > parentContentEnd) {
                  return false;
               } else {
                  contentEnd[0] = end;
                  subEnd[0] = end;
                  return true;
               }
            } else if ((type[0] & 32) == 32) {
               int[] intTag = new int[]{0};
               int[] intStart = new int[]{0};
               int[] intEnd = new int[]{0};
               int[] innerContentStart = new int[]{0};
               int[] innerContentEnd = new int[]{0};

               while(at < parentContentEnd) {
                  if (!this.parseOwnTlv(at, parentContentEnd, intTag, intStart, intEnd, innerContentStart, innerContentEnd)) {
                     return false;
                  }

                  if (intTag[0] == 0 && innerContentEnd[0] - innerContentStart[0] == 2) {
                     contentEnd[0] = innerContentEnd[0] - 2;
                     subEnd[0] = innerContentEnd[0];
                     return true;
                  }

                  at = innerContentEnd[0];
               }

               return false;
            } else {
               while(at < parentContentEnd - 1) {
                  byte cur = this.contentArray[at];
                  byte next = this.contentArray[at + 1];
                  if ((cur & -33) == 0 && (next & -33) == 0) {
                     contentEnd[0] = at;
                     subEnd[0] = at + 2;
                     return true;
                  }

                  ++at;
               }

               return false;
            }
         }
      }
   }

   // Encodes the arcs base-128; the first two arcs share one value.
   public final void writeOidArray(int[] oid, int tag) {
      int l = oid.length;
      ByteArrayOutputStream tmpBuf = new ByteArrayOutputStream();
      int i = 0;
      if (l < 2) {
         tmpBuf.write(0);
         i = 1;
      } else {
         // The clone keeps the caller's array unchanged while the first two arcs are merged; for
         // 1.2 the merged value is 42.
         oid = oid.clone();
         oid[1] += oid[0] * 40;
         i = 1;
      }

      while(i < l) {
         int n = oid[i++];
         // Values 0 to 126 fit in a single byte; 127 and above go through the group loop, which
         // also yields one byte for 127.
         if (n >= 0 && n < 127) {
            tmpBuf.write(n);
         } else {
            int midx = 0;
            int bitMask = 127;
            int lastSetByte = 0;

            int lastBitMask;
            // Finds the highest 7-bit group with any bit set; for 840 that is the group at shift
            // 7.
            for(lastBitMask = 127; bitMask != 0; midx += 7) {
               if ((n & bitMask) != 0) {
                  lastBitMask = bitMask;
                  lastSetByte = midx;
               }

               bitMask <<= 7;
            }

            while(lastBitMask != 127) {
               // The group mask at shift 28 is cut to four bits, so shifting it down gives
               // 31457280; widening restores the full seven-bit mask for the group at shift 21.
               if (lastBitMask == 31457280) {
                  lastBitMask = 266338304;
               }

               // For 840 this writes 0x86 (continuation plus 6), and the write after the loop adds
               // 0x48, giving 86 48.
               tmpBuf.write(128 | (n & lastBitMask) >>> lastSetByte);
               lastBitMask >>>= 7;
               lastSetByte -= 7;
            }

            tmpBuf.write(n & lastBitMask);
         }
      }

      byte[] bytes = tmpBuf.toByteArray();

      try {
         writeTagAndLength(this.encodeOut, tag, bytes.length);
         this.encodeOut.write(bytes);
      } catch (IOException e) {
         throw new DERException(e);
      }
   }

   /**
    * Every maximal run of digits becomes an arc and any other character separates runs, so
    * "1.2.840" gives {1, 2, 840} and an empty string gives an empty array.
    */
   public static int[] parseOid(String oidStr) {
      int maxLen = 255;
      int[] tmpOid = new int[maxLen];
      int len = oidStr.length();
      int idx = 0;
      int numIdx = 0;

      while(idx < len) {
         while(idx < len && !Character.isDigit(oidStr.charAt(idx))) {
            ++idx;
         }

         int nextIdx;
         for(nextIdx = idx; nextIdx < len && Character.isDigit(oidStr.charAt(nextIdx)); ++nextIdx) {
         }

         if (idx == nextIdx) {
            idx = nextIdx;
         } else {
            // Parsed as a long and cast, so values above the int range wrap.
            tmpOid[numIdx] = (int)Long.parseLong(oidStr.substring(idx, nextIdx));
            idx = nextIdx;
            ++numIdx;
         }
      }

      int[] newOid = new int[numIdx];
      System.arraycopy(tmpOid, 0, newOid, 0, numIdx);
      return newOid;
   }

   /**
    * Decodes the OBJECT IDENTIFIER at pos into arcs; slot 0 is kept free and filled when the
    * combined first value is split at the end.
    */
   public int[] readOid() {
      int maxIdLen = 255;
      int[] tmpOid = new int[maxIdLen];
      this.readHeader();
      int len = this.contentLength;
      // Empty content returns the single arc 0.
      if (len == 0) {
         return new int[]{0};
      } else {
         int pos = 1;

         while(len > 0) {
            int numId = 0;

            while(true) {
               int v = this.readByteFromStack();
               // If any of the top seven bits are already set, shifting in another 7-bit group
               // would overflow the int.
               if ((numId & -33554432) != 0) {
                  throw new DERException(446, StringTable.decodeString(131, 39, 126));
               }

               numId = (numId << 7) + (v & -129);
               --len;
               if ((v & 128) == 0) {
                  if (pos == 255) {
                     // Arc slots are limited to 255, index 0 included.
                     throw new DERException(446, StringTable.decodeString(170, 32, 15) + "255" + StringTable.decodeString(202, 19, 120));
                  }

                  tmpOid[pos++] = numId;
                  break;
               }
            }
         }

         int[] newOid = new int[pos];
         System.arraycopy(tmpOid, 0, newOid, 0, pos);
         // Split the combined first value into the first two arcs.
         int t = newOid[1];
         // Values below 80 split by 40 into arcs 0 or 1 and a second arc; 80 and above always mean
         // first arc 2 with t - 80 as the second.
         newOid[0] = t >= 0 && t < 80 ? t / 40 : 2;
         newOid[1] = t >= 0 && t < 80 ? t % 40 : t - 80;
         return newOid;
      }
   }
}
