/*
 * Sets up a cipher engine from a set of named settings and pushes bytes through it, reading from a
 * file, an in-memory array or a caller-supplied stream. Settings arrive as ConfigLine entries
 * through execute, which either returns a setting's current value or stores a new one; names it
 * does not handle go on to RuntimeConfig. encryptStream and decryptStream run streamThrough, which
 * opens the streams, passes each read to processChunk, makes one last processChunk call with
 * atEnd, and then closes the streams. On the first chunk of a run, processChunk calls
 * setBlockMode(boolean) to build the engine, key and transform, and the phase field records how
 * far the run has got.
 */
package app.text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Holds one job's settings, buffers and streams. Its methods read and write these shared fields,
 * so one instance handles one run at a time.
 */
public class CryptoStreamJob extends RuntimeConfig {
  /**
   * Replaced by initEngine, by selectEngine and again inside setBlockMode(boolean), so its
   * concrete type follows cipherType, mode2 and the raw-mode checks.
   */
  public AbstractBitCipher engine;
  public int cipherType;
  public boolean streaming;
  public boolean padded;
  public boolean useIv;
  public boolean authenticated;
  public int mode2;
  public int operationMode;
  /**
   * processChunk moves this from 0 or 1 to 2 or 3 once setup is done. resetPhase puts it back to
   * 0, which makes the next chunk rebuild the engine.
   */
  public int phase;
  public int keySize;
  public int ivSize;
  public int rounds;
  public int iterations;
  public int bufferSize;
  public long totalLength;
  /**
   * Holds the leading bytes taken from the input during a streaming decryption, or the IV derived
   * from keyMaterial. setBlockMode(boolean) copies it into mergedInput.
   */
  public ByteSink inputChunk;
  /**
   * Rebuilt from inputChunk on each setup and handed to the engine through setKey or setData. A
   * streaming encryption writes it at the start of the output.
   */
  public ByteSink mergedInput;
  /**
   * Key bytes passed to DigestRegistry.setKeyBytes. Setup fails with code 102 if it is empty.
   */
  public ByteSink finalBlock;
  /**
   * In-memory input, used only when there is neither an input stream nor a sourcePath.
   */
  public ByteSink sourceData;
  public ByteSink resultData;
  /**
   * Collects the output of a single processChunk call. It is cleared at the start of every call.
   */
  public ByteStringBuilder resultBuilder;
  /**
   * Holds input bytes kept back between processChunk calls until enough has arrived to finish a
   * block or a tag.
   */
  public ByteStringBuilder workBuffer;
  public ByteSink sourcePath;
  public ByteSink targetPath;
  public ByteSink algorithmName;
  /**
   * When not empty, the key and IV are derived from this text in setBlockMode(boolean) and are not
   * taken from finalBlock and inputChunk as they stand.
   */
  public ByteSink keyMaterial;
  /**
   * Its bytes become the derivation salt, but only when its first two characters are alphanumeric.
   */
  public ByteSink parameterBuffer;
  /**
   * Passed to the engine through setAad. A non-empty saltBuffer overwrites it with decoded hex.
   */
  public ByteSink ivBuffer;
  public ByteSink saltBuffer;
  public ByteSink nonceBuffer;
  /**
   * After an encryption it holds the tag the output produced. Before a decryption it is set as the
   * engine's iv.
   */
  public ByteSink tagBuffer;
  /**
   * After a raw encryption it keeps the key text, so that a second raw encryption with the same
   * key and IV can be refused.
   */
  public ByteSink verifyBuffer;
  public StreamTransform output;
  public InputStream inputStream;
  public OutputStream outputStream;
  public Recorder progressListener;
  /**
   * Set by openStreams and read by closeStreams. It is true when this class opened the stream
   * itself, and otherwise it follows autoCloseInput.
   */
  public boolean closeInput;
  public boolean closeOutput;
  public long bytesProcessed;
  public long inputLength;
  /**
   * Tag length in bits, 128 by default. processChunk divides it by 8, so 128 keeps back 16 bytes.
   * A negative value skips setTagLength.
   */
  public int macLength;
  /**
   * When true, openStreams writes to an existing targetPath without raising code 111.
   */
  public boolean verified;
  public boolean chunked;
  public long counter;
  public int keyBits;
  public int blockSize;
  /**
   * The value -1 means setBlockMode(boolean) picks the iteration count.
   */
  public int kdfIterations;
  public int kdfType;
  public int paddingMode;
  public boolean autoCloseInput;
  public boolean autoCloseOutput;

  /**
   * Keeps progressReporter only when it is a Recorder. Otherwise progressListener stays null, and
   * advanceProgress and setError report nothing.
   */
  public CryptoStreamJob(Object progressReporter, Object session) {
    super(session);
    if (progressReporter instanceof Recorder) {
      this.progressListener = (Recorder) progressReporter;
    }
    this.inputChunk = new ByteSink();
    this.mergedInput = new ByteSink();
    this.finalBlock = new ByteSink();
    this.sourceData = new ByteSink();
    this.resultData = new ByteSink();
    this.sourcePath = new ByteSink();
    this.targetPath = new ByteSink();
    this.keyMaterial = new ByteSink();
    this.inputStream = null;
    this.outputStream = null;
    this.resultBuilder = new ByteStringBuilder();
    this.workBuffer = new ByteStringBuilder();
    this.mode2 = 0;
    this.ivBuffer = new ByteSink();
    this.tagBuffer = new ByteSink();
    this.saltBuffer = new ByteSink();
    this.nonceBuffer = new ByteSink();
    this.verifyBuffer = new ByteSink();
    this.closeInput = false;
    this.closeOutput = false;
    this.algorithmName = new ByteSink();
    this.parameterBuffer = new ByteSink();
    this.cipherType = 0;
    this.streaming = false;
    this.padded = false;
    this.useIv = false;
    this.authenticated = false;
    this.autoCloseInput = true;
    this.autoCloseOutput = true;
    this.keySize = 0;
    this.ivSize = 0;
    this.rounds = 12;
    this.iterations = 20;
    this.bufferSize = 512;
    this.totalLength = 0;
    // cipherType is already 0 at this point, so initEngine builds the engine for type 0.
    this.setAlgorithmName(IntFormatter3.formatIntsI(0, 3, 40));
    this.initEngine();
    this.resetPhase();
    this.sourceData.reset();
    this.resultData.reset();
    this.sourcePath.reset();
    this.targetPath.reset();
    this.resultBuilder.clear();
    this.workBuffer.clear();
    this.finalBlock.reset();
    this.inputChunk.reset();
    this.mergedInput.reset();
    this.verifyBuffer.reset();
    this.keyMaterial.reset();
    this.parameterBuffer.reset();
    this.ivBuffer.reset();
    this.tagBuffer.reset();
    this.saltBuffer.reset();
    this.nonceBuffer.reset();
    // Both close flags were set to false above, so this call closes nothing. It only applies the
    // usual close path to the null streams.
    this.closeStreams();
    this.inputLength = 0;
    this.bytesProcessed = 0;
    this.macLength = 128;
    this.verified = false;
    this.chunked = false;
    this.operationMode = 0;
    this.counter = 0;
    this.keyBits = 0;
    this.blockSize = 64;
    this.mode2 = 0;
    this.kdfIterations = -1;
    this.kdfType = 1;
    this.paddingMode = 0;
  }

  /**
   * Must run before any read or write. Streams the caller has already set are kept, and any
   * missing one is opened from a path or created in memory.
   */
  public final void openStreams() {
    this.bytesProcessed = 0;
    this.inputLength = 0;
    // Refuses to overwrite an existing target file. The check applies only when no output stream
    // was supplied and verified is false.
    if (this.outputStream == null
        && this.targetPath.length() > 0
        && !this.verified
        && IntFormatter.fileExists(this.targetPath.getText())) {
      throw new CodecException(111,
          IntFormatter3.formatIntsI(640, 49, 71));
    }
    boolean isFile = false;
    this.closeOutput = false;
    this.closeInput = false;
    if (this.inputStream == null) {
      this.closeInput = true;
      if (this.sourcePath.length() > 0) {
        try {
          this.inputStream = new FileInputStream(this.sourcePath.getText());
          isFile = true;
        } catch (FileNotFoundException e) {
          throw new CodecException(305,
              StringBuilders.appendError(e,
                  new StringBuilder()
                      .append(IntFormatter3.formatIntsI(689, 31, 21))));
        }
      } else {
        this.inputStream = new ByteArrayInputStream(this.sourceData.toByteArray());
      }
    } else {
      // A stream the caller supplied is closed afterwards only if autoCloseInput allows it.
      this.closeInput = this.autoCloseInput;
    }
    try {
      if (isFile) {
        // For a file the length comes from its path. For a stream it comes from available(), which
        // for the ByteArrayInputStream above is the full array length.
        this.inputLength = IntFormatter.fileLength(this.sourcePath.getText());
      } else {
        this.inputLength = this.inputStream.available();
      }
    } catch (Exception ign) {
      // advanceProgress sees the -1 and reports a percentage of -1.
      this.inputLength = -1;
    }
    if (this.outputStream == null) {
      this.closeOutput = true;
      if (this.targetPath.length() > 0) {
        try {
          this.outputStream = new FileOutputStream(this.targetPath.getText());
        } catch (FileNotFoundException e) {
          // Releases the input opened earlier before raising the error, so a failed output open
          // does not leave the input open.
          this.closeStreams();
          throw new CodecException(306,
              StringBuilders.appendError(e,
                  new StringBuilder()
                      .append(IntFormatter3.formatIntsI(720, 31, 72))));
        }
      } else {
        // closeStreams copies this in-memory output into resultData, where getResultData reads it.
        this.outputStream = new ByteArrayOutputStream();
      }
    } else {
      this.closeOutput = this.autoCloseOutput;
    }
  }

  /**
   * Closes only the streams flagged for closing and sets each one to null, so the next openStreams
   * opens fresh streams.
   */
  public final void closeStreams() {
    try {
      if (this.closeInput && this.inputStream != null) {
        this.inputStream.close();
        this.inputStream = null;
      }
      if (this.closeOutput && this.outputStream != null) {
        if (this.outputStream instanceof ByteArrayOutputStream) {
          // The bytes must be copied out before close, because the stream is dropped once it is
          // closed.
          this.resultData.setBytes(((ByteArrayOutputStream) this.outputStream).toByteArray());
        }
        this.outputStream.close();
        this.outputStream = null;
      }
    } catch (IOException e) {
      throw new CodecException(304,
          IntFormatter3.formatIntsI(751, 19, 47));
    }
  }

  /**
   * Maps an operationMode value to a DigestRegistry offset code. For example 9 gives 7, both 3 and
   * 7 give 4, and both 2 and 5 give 3. The value 6 leaves the engine unchanged, and any value not
   * listed raises code 101.
   */
  public final void selectEngineKind(int op2) {
    this.resetPhase();
    int code = 0;
    switch (op2) {
      case 4:
        code = 5;
        break;
      case 3:
      case 7:
        code = 4;
        break;
      case 9:
        code = 7;
        break;
      case 1:
        code = 2;
        break;
      case 2:
      case 5:
        code = 3;
        break;
      case 0:
        code = 1;
        break;
      case 8:
        code = 6;
        break;
      case 6:
        return;
      default:
        throw new CodecException(101,
            IntFormatter3.formatIntsI(1092, 19, 104));
    }
    DigestRegistry.setOffset(this.engine, code);
  }

  /**
   * Modes 5 and 7 force a bit length of 8. Modes 2 and 3 apply getKeyLength again, which is either
   * keySize or the engine's own value. Other modes keep what the engine has.
   */
  public final void configureKeyWidth() {
    int op2 = this.operationMode;
    if (op2 == 5 || op2 == 7) {
      this.setKeyLength(8);
    } else if (op2 == 2 || op2 == 3) {
      this.setKeyLength(this.getKeyLength());
    }
  }

  public void setKeyLength(int bits) {
    this.engine.setBitLength(bits);
  }

  /**
   * Returns a size in bytes. Raw mode gives 12, cipherType 11 gives rounds, cipherType 12 gives 8
   * or 24 for kdfType 0 or 1, and everything else gives keySizeHint / 8, so a hint of 256 gives
   * 32. processChunk uses it as the number of leading bytes to collect, and setBlockMode(boolean)
   * uses it as the IV size.
   */
  public int computeBlockSize(int keySizeHint) {
    int size;
    if (this.isRawMode()) {
      size = 12;
    } else if (this.cipherType == 11) {
      size = this.rounds;
    } else if (this.cipherType == 12) {
      if (this.kdfType == 0) {
        size = 8;
      } else if (this.kdfType == 1) {
        size = 24;
      } else {
        size = keySizeHint / 8;
      }
    } else {
      size = keySizeHint / 8;
    }
    return size;
  }

  /**
   * Builds the engine and its transform in order. It checks strong-mode limits, sets options for
   * the cipher type, may swap the engine, applies mode, padding and length overrides, sets the key
   * and IV, and finally puts the engine's transform in output. processChunk calls it once per run.
   */
  public final void setBlockMode(boolean encrypting) {
    // In strong mode only cipherType 0 or 8 is accepted, operationMode 4 and 2 are refused, and
    // key material needs an algorithm name that matches one of five names. Every refusal raises
    // code 501.
    if (RuntimeConfig.strongMode) {
      if (this.cipherType != 0 && this.cipherType != 8) {
        throw new CodecException(501,
            IntFormatter3.formatIntsI(1237, 37, 84));
      }
      if (this.operationMode == 4 || this.operationMode == 2) {
        throw new CodecException(501,
            IntFormatter3.formatIntsI(1274, 53, 94));
      }
      if (this.keyMaterial.length() > 0) {
        boolean ok = false;
        if (this.algorithmName.matches(IntFormatter3.formatIntsI(1327, 9, 3))
            || this.algorithmName.matches(IntFormatter3.formatIntsI(1336, 11, 119))
            || this.algorithmName.matches(IntFormatter3.formatIntsI(1347, 11, 87))
            || this.algorithmName.matches(IntFormatter3.formatIntsI(1358, 11, 106))
            || this.algorithmName.matches(IntFormatter3.formatIntsI(1369, 4, 88))) {
          ok = true;
        }
        if (!ok) {
          ByteSink sb = new ByteSink();
          sb.appendFormat(
              IntFormatter3.formatIntsI(1373, 116, 57),
              new Object[]{this.algorithmName.getText()});
          sb.appendText(IntFormatter3.formatIntsI(1489, 6, 76));
          sb.appendText(IntFormatter3.formatIntsI(1495, 53, 112));
          throw new CodecException(501, sb.getText());
        }
      }
    }
    if (this.cipherType == 7) {
      // For cipherType 7 with mode2 0, a key longer than 2048 bits is refused under padding modes
      // 0, 3 and 4.
      if (this.mode2 == 0
          && this.getKeyLength() > 2048
          && (this.paddingMode == 0 || this.paddingMode == 3 || this.paddingMode == 4)) {
        throw new CodecException(119,
            IntFormatter3.formatIntsI(578, 20, 86));
      }
      this.setBlockSize(this.blockSize);
      if (this.mode2 == 1) {
        ((AesCipherSpec2) this.engine).paddingFlag = this.keyBits;
      }
    } else if (this.cipherType == 12) {
      ((RoundConfigurableStreamCipher) this.engine).blockIndex = this.getKdfType();
      try {
        ((RoundConfigurableStreamCipher) this.engine).setRounds(this.iterations);
      } catch (CryptoException e) {
        throw new CodecException(130,
            IntFormatter3.formatIntsI(598, 42, 123));
      }
    }
    boolean raw = this.isRawMode();
    // blockish is true for raw mode and for an authenticated cipherType 11, which are the cases
    // where getCipherKind returns 0 or 1.
    boolean blockish = this.getCipherKind() != 2;
    if (blockish) {
      try {
        if (raw) {
          if (!RuntimeConfig.strongMode && this.useIv) {
            this.engine = DigestRegistry.parseKeyWithSize(
                IntFormatter3.formatIntsI(770, 7, 78), 3);
            this.applyIvLength(256);
          } else {
            this.engine = DigestRegistry.parseKey(
                IntFormatter3.formatIntsI(777, 7, 114));
          }
        } else {
          this.engine = DigestRegistry.parseKey(
              IntFormatter3.formatIntsI(784, 17, 86));
        }
      } catch (CryptoException ign) {
        // ignore
      }
    } else if (this.cipherType == 0) {
      if (!RuntimeConfig.strongMode && this.useIv) {
        try {
          this.engine = DigestRegistry.parseKeyWithSize(
              IntFormatter3.formatIntsI(801, 3, 16), 3);
        } catch (CryptoException e) {
          throw new CodecException(101, e.getMessage());
        }
      }
    }
    // Both calls reset phase to 0. processChunk sets the real phase only after this method
    // returns.
    this.selectEngineKind(this.operationMode);
    this.setBlockMode(this.paddingMode);
    // A non-zero ivSize or keySize that differs from the engine's value is pushed into the engine.
    // Applying keySize also resizes inputChunk and mergedInput.
    if (this.ivLengthMismatch()) {
      this.applyIvLength(this.ivSize);
    }
    if (this.keyLengthMismatch()) {
      this.applyRounds(this.keySize);
    }
    try {
      // keyBytes comes from getIvLength in bits, so 256 gives 32. ivBytes comes from
      // computeBlockSize applied to the key length.
      int keyBytes = this.getIvLength() / 8;
      int ivBytes = this.computeBlockSize(this.getKeyLength());
      if (this.keyMaterial.length() > 0) {
        byte[] derivedKey = new byte[keyBytes];
        byte[] derivedIv = new byte[ivBytes];
        // Refuses a name that validateAlgorithmName does not accept, with code 101, before any key
        // derivation runs.
        this.validateAlgorithmName();
        ByteSink alg = new ByteSink();
        // Removes dashes and underscores and upper-cases the name with the root locale, so "a-b_c"
        // becomes "ABC" on any system locale.
        alg.setText(this.algorithmName.getText());
        alg.replace("-", "");
        alg.replace("_", "");
        alg.setText(alg.getText().toUpperCase(new Locale("")));
        // kdfIterations of -1 selects the default iteration count: 10, or 10000 when the
        // normalised name contains the listed marker.
        int kdf = this.kdfIterations;
        if (kdf == -1) {
          kdf = 10;
          if (alg.indexOf(IntFormatter3.formatIntsI(804, 4, 52)) >= 0) {
            kdf = 10000;
          }
        }
        ByteSink salt = new ByteSink();
        // A parameter is used as salt only if it has at least two characters and both the first
        // and second are alphanumeric. Otherwise salt stays empty and spec.iv is left unset.
        if (this.parameterBuffer.length() >= 2
            && IntFormatter.isAlphanumeric(this.parameterBuffer.charAtOrZero(0))
            && IntFormatter.isAlphanumeric(this.parameterBuffer.charAtOrZero(1))) {
          byte[] saltBytes = this.parameterBuffer.toByteArray();
          byte[] saltOut = HexUtil.processWithMode(8, saltBytes);
          salt.setBytes(saltOut);
        }
        CipherTransform spec = new CipherTransform();
        if (salt.length() > 0) {
          spec.iv = salt.toByteArray();
        }
        spec.transformation = alg.getText();
        spec.key = this.keyMaterial.getText();
        // Fills derivedKey and derivedIv from the key text, using kdf rounds. The IV is then
        // stored in inputChunk and the key in finalBlock.
        spec.processBlocks(kdf, derivedKey, derivedIv, false);
        this.inputChunk.setPrefixBytes(derivedIv, ivBytes);
        this.finalBlock.setPrefixBytes(derivedKey, keyBytes);
      }
      // A raw encryption is refused with code 129 when the IV and key equal those recorded by the
      // previous raw encryption. mergedInput still holds the last IV, and verifyBuffer holds the
      // last key text.
      if (raw && encrypting
          && this.mergedInput.equalsBytesPrefix(
              this.inputChunk.toByteArray(), this.inputChunk.length())
          && this.verifyBuffer.equalsBytesPrefix(
              this.finalBlock.toByteArray(), this.finalBlock.length())) {
        throw new CodecException(129,
            IntFormatter3.formatIntsI(808, 39, 49));
      }
      if (this.finalBlock.length() <= 0) {
        throw new CodecException(102,
            IntFormatter3.formatIntsI(847, 17, 92));
      }
      DigestRegistry.setKeyBytes(this.engine, this.finalBlock.toByteArray());
      // mergedInput is always rebuilt from inputChunk, so whatever processChunk collected or setup
      // derived becomes the IV.
      this.mergedInput.reset();
      this.mergedInput.appendBuffer(this.inputChunk);
      // Cipher types other than 6 and modes other than 1 and 9 need an IV. Decryption without one
      // fails with code 103, while encryption has IntFormatter.writeValue fill mergedInput using
      // ivBytes.
      if (this.cipherType != 6 && this.operationMode != 1 && this.operationMode != 9
          && this.mergedInput.length() <= 0) {
        if (!encrypting) {
          throw new CodecException(103,
              IntFormatter3.formatIntsI(864, 21, 87));
        }
        IntFormatter.writeValue(this.mergedInput, ivBytes);
      }
      if (this.mergedInput.length() > 0) {
        if (blockish) {
          // The IV length is checked in bits, so 12 bytes is tested as 96.
          if (!((AbstractCipherEngine) this.engine).isValidKeySize(this.mergedInput.length() * 8)) {
            throw new CodecException(123,
                IntFormatter3.formatIntsI(885, 52, 12));
          }
          ((AbstractCipherEngine) this.engine).setKey(this.mergedInput.toByteArray());
        } else {
          this.engine.setData(this.mergedInput.toByteArray());
        }
      }
      this.configureKeyWidth();
      if (blockish) {
        // Hex text in saltBuffer is decoded into ivBuffer and replaces its contents. Text that is
        // not hex raises code 127.
        if (this.saltBuffer.length() > 0) {
          if (!ChallengeHelper.isHexString(this.saltBuffer.getText())) {
            throw new CodecException(127,
                IntFormatter3.formatIntsI(937, 39, 97));
          }
          this.ivBuffer.reset();
          IntFormatter.hexDecodeTo(this.saltBuffer.getText(), this.ivBuffer);
        }
        ((AbstractCipherEngine) this.engine).setAad(this.ivBuffer.toByteArray());
        // A raw encryption records the key text so the reuse check above can see it on the next
        // run.
        if (encrypting) {
          if (raw) {
            this.verifyBuffer.setText(this.finalBlock.getText());
          }
        } else {
          // When decrypting, an explicit tag from tagBuffer is used. Without one, an unpadded run
          // with a positive macLength fails, because padded runs take the tag from the end of the
          // data in processChunk instead.
          if (this.tagBuffer.length() > 0) {
            ((AbstractCipherEngine) this.engine).iv = this.tagBuffer.toByteArray();
          } else if (!this.padded && this.macLength > 0) {
            throw new CodecException(126,
                IntFormatter3.formatIntsI(976, 26, 40));
          }
        }
        if (this.macLength >= 0) {
          try {
            ((AbstractCipherEngine) this.engine).setTagLength(this.macLength);
          } catch (CryptoException e) {
            throw new CodecException(125, CodecException.messageOf(e));
          }
        }
      }
      if (!blockish) {
        // cipherType 11 takes counter as its nonce. In the branch below, authenticated engines
        // take it as their initial counter.
        if (this.cipherType == 11) {
          ((CipherSpec) this.engine).nonce = this.counter;
        }
        // The encrypting flag decides which of the engine's two transforms is stored in output.
        if (encrypting) {
          this.output = this.engine.decrypt();
        } else {
          this.output = this.engine.encrypt();
        }
        // In chunked mode the transform gets bufferSize as its bit length and totalLength as its
        // counter.
        if (this.isChunkedMode()) {
          ((XtsEngine) this.output).bitLength = this.bufferSize;
          ((XtsEngine) this.output).counter = this.totalLength;
        }
      } else {
        if (this.authenticated) {
          ((AeadParams) this.engine).initialCounter = this.counter;
        }
        if (encrypting) {
          this.output = ((AbstractCipherEngine) this.engine).decrypt();
        } else {
          this.output = ((AbstractCipherEngine) this.engine).encrypt();
        }
      }
    } catch (CryptoException e) {
      throw new CodecException(e);
    }
  }

  /**
   * Runs a whole stream. finish is passed to processChunk as its encrypting flag, and the streams
   * are closed in the finally block whether or not the run succeeds.
   */
  public final void streamThrough(boolean finish) {
    byte[] readBuf = new byte[262144];
    ByteSink tmp = new ByteSink();
    this.openStreams();
    try {
      int n;
      do {
        n = this.inputStream.read(readBuf);
        if (n > 0) {
          // In chunked mode, encryption output goes through IntFormatter.writeDecoded before it is
          // written. Otherwise the input goes through HexUtil.processRange before it is processed.
          if (this.chunked) {
            tmp.reset();
            if (finish) {
              byte[] out = this.processChunk(finish, readBuf, n, false);
              IntFormatter.writeDecoded(out, out.length, tmp);
              this.outputStream.write(tmp.toByteArray(), 0, tmp.length());
            } else {
              tmp.appendBytes(HexUtil.processRange(8, readBuf, 0, n));
              this.outputStream.write(
                  this.processChunk(finish, tmp.toByteArray(), tmp.length(), false));
            }
          } else {
            this.outputStream.write(this.processChunk(finish, readBuf, n, false));
          }
        }
        // Called after every read, including the last. advanceProgress ignores values that are not
        // positive, so the -1 at end of stream counts nothing.
        this.advanceProgress(n);
      } while (n > 0);
      // Once input ends, a decryption whose phase never reached 3, for example because the input
      // was shorter than the leading bytes it must collect, fails with code 112. cipherType 6 is
      // exempt.
      if (n <= 0 && !finish && this.phase != 3 && this.cipherType != 6) {
        throw new CodecException(112,
            IntFormatter3.formatIntsI(1039, 22, 76));
      }
      // An empty final call with atEnd set flushes the held-back bytes and the tag.
      byte[] out = this.processChunk(finish, RuntimeConfig.EMPTY_BYTES, 0, true);
      if (this.chunked && finish) {
        tmp.reset();
        IntFormatter.writeDecoded(out, out.length, tmp);
      } else {
        tmp.setBytes(out);
      }
      this.outputStream.write(tmp.toByteArray(), 0, tmp.length());
    } catch (IOException e) {
      throw new CodecException(104,
          IntFormatter3.formatIntsI(1061, 31, 102) + CodecException.messageOf(e));
    } finally {
      this.closeStreams();
    }
  }

  /**
   * Converts paddingMode to an engine flag: 0 gives 2, 1 gives 3, 2 gives 1, 3 gives 4, 4 gives 5,
   * and any other value gives -1. It resets phase first.
   */
  public final void setBlockMode(int padMode) {
    this.resetPhase();
    int flag;
    if (padMode == 0) {
      flag = 2;
    } else if (padMode == 1) {
      flag = 3;
    } else if (padMode == 2) {
      flag = 1;
    } else if (padMode == 3) {
      flag = 4;
    } else if (padMode == 4) {
      flag = 5;
    } else {
      flag = -1;
    }
    DigestRegistry.setFlags(this.engine, flag);
  }

  /**
   * A keySize of 0 means no override, so the engine's own value is returned.
   */
  public int getKeyLength() {
    if (this.keySize == 0) {
      return this.queryEngineKeyLength();
    }
    return this.keySize;
  }

  // phase: 0 idle, 1 collecting the leading IV, 2 encrypting, 3 decrypting
  public final void resetPhase() {
    this.phase = 0;
  }

  public final boolean keyLengthMismatch() {
    return this.keySize > 0 && this.keySize != this.queryEngineKeyLength();
  }

  /**
   * Also passes the size to the engine when mode2 is 1 or 2. With mode2 0 only the field changes.
   */
  public void setBlockSize(int newSize) {
    this.blockSize = newSize;
    if (this.mode2 == 2) {
      ((AesCipherSpec2) this.engine).blockSizeBits = newSize;
    } else if (this.mode2 == 1) {
      ((AesCipherSpec2) this.engine).blockSizeBits = newSize;
    }
  }

  public final int queryEngineKeyLength() {
    return DigestRegistry.getModulusBits(this.engine);
  }

  /**
   * Returns 0 for raw mode and 1 for an authenticated cipherType 11. Every other case returns 2,
   * which the setup and chunk code treat as not blockish.
   */
  public final int getCipherKind() {
    if (this.isRawMode()) {
      return 0;
    } else if (this.cipherType == 11) {
      return this.authenticated ? 1 : 2;
    } else {
      return 2;
    }
  }

  /**
   * Failure from the engine becomes code 108.
   */
  public void applyIvLength(int length) {
    try {
      this.engine.setKeyLength(length);
    } catch (CryptoException e) {
      throw new CodecException(108,
          IntFormatter3.formatIntsI(44, 41, 69));
    }
  }

  /**
   * Sets the engine's block length, resizes inputChunk and mergedInput to computeBlockSize for
   * that length, and then sets the bit length. An engine failure raises code 107 before any buffer
   * is changed.
   */
  public final void applyRounds(int length) {
    try {
      this.engine.setBlockLength(length);
    } catch (CryptoException e) {
      throw new CodecException(107,
          IntFormatter3.formatIntsI(1194, 43, 39));
    }
    int bufferSize = this.computeBlockSize(length);
    this.inputChunk.resize(bufferSize);
    this.mergedInput.resize(bufferSize);
    this.engine.setBitLength(length);
  }

  /**
   * For these types processChunk hands over the whole buffer on every call, and execute ignores
   * the key-size setting.
   */
  public final boolean usesTag() {
    return this.cipherType == 6 || this.cipherType == 11 || this.cipherType == 12;
  }

  public void decryptStream() {
    this.streamThrough(false);
  }

  /**
   * Builds the engine for the current cipherType. Type 7 defers to selectEngine and accepts only
   * mode2 values 0 to 2, and an unknown type raises code 101. Any CryptoException is rethrown as
   * code 101 with its message.
   */
  public void initEngine() {
    try {
      switch (this.cipherType) {
        case 0:
          this.engine = DigestRegistry.parseKey(
              IntFormatter3.formatIntsI(473, 3, 88));
          return;
        case 1:
          this.engine = DigestRegistry.parseKey(
              IntFormatter3.formatIntsI(501, 8, 35));
          return;
        case 2:
          this.engine = DigestRegistry.parseKey(
              IntFormatter3.formatIntsI(516, 5, 104));
          return;
        case 3:
          this.engine = DigestRegistry.parseKey(
              IntFormatter3.formatIntsI(476, 3, 95));
          return;
        case 4:
          this.engine = DigestRegistry.parseKey(
              IntFormatter3.formatIntsI(479, 4, 70));
          return;
        case 5:
          this.engine = DigestRegistry.parseKey(
              IntFormatter3.formatIntsI(483, 3, 45));
          return;
        case 6:
          this.engine = DigestRegistry.parseKey(
              IntFormatter3.formatIntsI(486, 3, 60));
          return;
        case 7:
          if (this.mode2 == 0 || this.mode2 == 1 || this.mode2 == 2) {
            this.selectEngine(this.mode2);
            return;
          }
          throw new CodecException(101,
              IntFormatter3.formatIntsI(521, 21, 18));
        case 8:
          this.engine = DigestRegistry.parseKey(
              IntFormatter3.formatIntsI(497, 4, 80));
          return;
        case 9:
          this.engine = DigestRegistry.parseKey(
              IntFormatter3.formatIntsI(509, 7, 34));
          return;
        case 10:
          this.engine = DigestRegistry.parseKey(
              IntFormatter3.formatIntsI(542, 8, 61));
          return;
        case 11:
          this.engine = DigestRegistry.parseKey(
              IntFormatter3.formatIntsI(489, 8, 50));
          return;
        case 12:
          this.engine = DigestRegistry.parseKey(
              IntFormatter3.formatIntsI(550, 7, 75));
          return;
        default:
          throw new CodecException(101,
              IntFormatter3.formatIntsI(557, 21, 86));
      }
    } catch (CryptoException e) {
      throw new CodecException(101, e.getMessage());
    }
  }

  public int getIvLength() {
    if (this.ivSize == 0) {
      return this.queryEngineIvLength();
    }
    return this.ivSize;
  }

  public final boolean ivLengthMismatch() {
    return this.ivSize > 0 && this.ivSize != this.queryEngineIvLength();
  }

  /**
   * mode2 is updated even when engineType is outside 0 to 2, and in that case the engine is left
   * unchanged.
   */
  public void selectEngine(int engineType) {
    this.mode2 = engineType;
    try {
      if (engineType == 0) {
        this.engine = DigestRegistry.parseKey(
            IntFormatter3.formatIntsI(85, 5, 38));
      } else if (engineType == 1) {
        this.engine = DigestRegistry.parseKey(
            IntFormatter3.formatIntsI(90, 4, 104));
      } else if (engineType == 2) {
        this.engine = DigestRegistry.parseKey(
            IntFormatter3.formatIntsI(94, 3, 21));
      }
    } catch (CryptoException e) {
      throw new CodecException(101, e.getMessage());
    }
  }

  /**
   * An engine failure becomes code 108.
   */
  public int queryEngineIvLength() {
    try {
      return DigestRegistry.getExponentBits(this.engine);
    } catch (CryptoException e) {
      throw new CodecException(108,
          IntFormatter3.formatIntsI(3, 41, 113));
    }
  }

  public byte[] getResultData() {
    return this.resultData.toByteArray();
  }

  public final boolean isRawMode() {
    return this.operationMode == 6 && this.cipherType == 0;
  }

  public final boolean isChunkedMode() {
    return this.operationMode == 9 && this.cipherType == 0;
  }

  /**
   * Transforms one piece of input and returns the output that is ready. It keeps back whatever
   * cannot be finished yet in workBuffer. Calls must come in stream order, and the last one must
   * set atEnd so the kept-back bytes and the tag are written.
   */
  public final byte[] processChunk(
      boolean encrypting,
      byte[] chunk,
      int len,
      boolean atEnd) {
    byte[] work = chunk;
    int macBytes = this.macLength / 8;
    boolean raw = this.isRawMode();
    boolean usesTag = this.usesTag();
    boolean blockish = this.getCipherKind() != 2;
    this.resultBuilder.clear();
    // A call in the opposite direction from the current phase starts over at 0, so setup runs
    // again for the new direction.
    if ((this.phase == 2 || this.phase == 3) && this.phase != (encrypting ? 2 : 3)) {
      this.phase = 0;
    }
    // An encrypting call drops any partial leading-byte collection that a decryption left behind.
    if (encrypting && this.phase == 1) {
      this.phase = 0;
    }
    // bl is the number of bytes per block, for example 128 / 8 = 16. Mode 9 uses bufferSize
    // instead.
    int bl = this.getKeyLength() / 8;
    if (this.operationMode == 9) {
      bl = this.bufferSize;
    }
    // Despite its name, requiredBits holds a byte count from computeBlockSize.
    int requiredBits = this.computeBlockSize(this.getKeyLength());
    if (this.phase == 0 || this.phase == 1) {
      // A streaming decryption first takes requiredBits leading bytes into inputChunk, across
      // several calls if needed. With 12 required, a 5-byte call returns empty with 5 collected,
      // and a following 10-byte call takes 7 and passes on the other 3.
      if (this.streaming && !encrypting) {
        int i = 0;
        if (this.phase == 0) {
          this.inputChunk.reset();
          this.phase = 1;
        }
        while (this.inputChunk.length() < requiredBits && i < len) {
          this.inputChunk.appendByte(chunk[i]);
          i++;
        }
        if (this.inputChunk.length() < requiredBits) {
          return RuntimeConfig.EMPTY_BYTES;
        }
        int remaining = len - i;
        byte[] remainder = new byte[remaining];
        System.arraycopy(chunk, i, remainder, 0, remaining);
        work = remainder;
        len = remaining;
      }
      // Runs only after the leading bytes are complete, because setup uses inputChunk as the IV.
      this.setBlockMode(encrypting);
      this.workBuffer.clear();
      // A streaming encryption writes the IV ahead of the ciphertext, which is where a streaming
      // decryption later reads it from.
      if (this.streaming && encrypting) {
        this.resultBuilder.append(this.mergedInput.toByteArray(), this.mergedInput.length());
      }
      this.phase = encrypting ? 2 : 3;
    }
    this.workBuffer.append(work, len);
    int offset;
    if (raw && !encrypting && this.padded) {
      // Keeps back the tag plus at least one whole block. With 100 buffered bytes, macBytes 16 and
      // bl 16, (84 / 16) = 5 gives 64 bytes to process now and 36 to keep.
      offset = (this.workBuffer.length() - macBytes) / bl;
      offset = (offset - 1) * bl;
    } else if (blockish && !encrypting && this.padded) {
      offset = (this.workBuffer.length() - this.macLength / 8) / bl;
      offset = (offset - 1) * bl;
    } else if (usesTag || (this.operationMode == 8 && this.paddingMode == 2)) {
      // Tag-based types, and mode 8 with paddingMode 2, process everything buffered at once.
      offset = this.workBuffer.length();
    } else {
      // Otherwise the last whole block and any partial block are kept. For example 100 bytes with
      // bl 16 gives (6 - 1) * 16 = 80 processed and 20 kept. A negative or zero result processes
      // nothing.
      offset = this.workBuffer.length() / bl;
      offset = (offset - 1) * bl;
    }
    if (offset > 0) {
      byte[] processed;
      try {
        processed = new byte[offset];
        int n = this.output.transformInto(
            this.workBuffer.toByteArray(), 0, offset, processed, 0);
        this.resultBuilder.append(processed, n);
      } catch (Exception e) {
        throw new CodecException(105, CodecException.messageOf(e));
      }
      // Only the part that was processed is removed, and the rest stays for the next call.
      this.workBuffer.buffer.removeRange(0, offset);
    }
    if (atEnd) {
      int finish = this.workBuffer.length();
      // For a padded decryption the last macBytes bytes are given to output as the tag, and only
      // the bytes before them are transformed. A buffer shorter than the tag fails with code 128.
      if (blockish && !encrypting && this.padded) {
        if (finish < macBytes) {
          throw new CodecException(128,
              IntFormatter3.formatIntsI(1002, 17, 106));
        }
        finish = finish - macBytes;
        byte[] tag = this.workBuffer.tail(finish);
        ((ByteBlock) this.output).setBytes(tag);
      }
      try {
        byte[] processed = this.output.transform(
            this.workBuffer.toByteArray(), 0, finish);
        this.resultBuilder.append(processed, processed.length);
      } catch (Exception e) {
        int code = CodecException.codeOf(e);
        // Engine code 2001 is reported as code 128. Any other failure keeps its own code.
        if (code == 2001) {
          throw new CodecException(128,
              IntFormatter3.formatIntsI(1019, 20, 118));
        }
        throw new CodecException(code, CodecException.messageOf(e));
      }
      // The run is finished, so the next call sets up the engine again.
      this.resetPhase();
      // An encryption keeps the tag in tagBuffer, where it can be read back as a setting. It is
      // appended to the output only when padded.
      if (blockish && encrypting) {
        this.tagBuffer.reset();
        byte[] tag = ((ByteBlock) this.output).getBytes();
        if (this.padded) {
          this.resultBuilder.append(tag);
        }
        this.tagBuffer.setPrefixBytes(tag, tag.length);
      }
    }
    return this.resultBuilder.toByteArray();
  }

  /**
   * Reports the total bytes processed and a percentage, for example 50 of 200 gives 25. The
   * percentage is capped at 100 and is -1 when inputLength is not positive.
   */
  public void advanceProgress(long delta) {
    if (delta > 0) {
      this.bytesProcessed += delta;
      int progressValue = -1;
      if (this.inputLength > 0) {
        progressValue = (int) (this.bytesProcessed * 100 / this.inputLength);
        if (progressValue > 100) {
          progressValue = 100;
        }
      }
      if (this.progressListener != null) {
        this.progressListener.recordNumber(this.bytesProcessed, progressValue);
      }
    }
  }

  /**
   * Resets phase so the next chunk sets up the engine again for the new data.
   */
  public void setInputData(byte[] value) {
    this.resetPhase();
    this.sourceData.setBytes(value);
  }

  public void setAlgorithmName(String value) {
    this.algorithmName.setText(value);
  }

  /**
   * Replaces inputChunk, which setup uses as the IV, and resets phase.
   */
  public void appendInput(byte[] value) {
    this.resetPhase();
    this.inputChunk.setBytes(value);
  }

  public void appendIv(byte[] value) {
    this.ivBuffer.setBytes(value);
  }

  public void encryptStream() {
    this.streamThrough(true);
  }

  /**
   * Lower-cases the name with the root locale. It accepts the name if it starts with one marker
   * and contains any of seven others, or if it equals one of three fixed names. Otherwise it
   * raises code 101.
   */
  public final void validateAlgorithmName() {
    ByteSink sb = new ByteSink();
    sb.setText(this.algorithmName.getText());
    sb.setText(sb.getText().toLowerCase(new Locale("")));
    boolean ok = false;
    if (sb.indexOf(IntFormatter3.formatIntsI(1111, 4, 96)) == 0
        && (sb.indexOf(IntFormatter3.formatIntsI(1115, 9, 12)) >= 0
            || sb.indexOf(IntFormatter3.formatIntsI(1124, 4, 39)) >= 0
            || sb.indexOf(IntFormatter3.formatIntsI(1128, 3, 84)) >= 0
            || sb.indexOf(IntFormatter3.formatIntsI(1131, 6, 53)) >= 0
            || sb.indexOf(IntFormatter3.formatIntsI(1137, 6, 94)) >= 0
            || sb.indexOf(IntFormatter3.formatIntsI(1143, 6, 0)) >= 0
            || sb.indexOf(IntFormatter3.formatIntsI(1149, 6, 34)) >= 0)) {
      ok = true;
    } else if (sb.equalsText(IntFormatter3.formatIntsI(1155, 4, 54))
        || sb.equalsText(IntFormatter3.formatIntsI(1159, 3, 30))
        || sb.equalsText(IntFormatter3.formatIntsI(1162, 3, 14))) {
      ok = true;
    }
    if (!ok) {
      throw new CodecException(101,
          IntFormatter3.formatIntsI(1165, 29, 15));
    }
  }

  public int getKdfType() {
    return this.kdfType;
  }

  /**
   * For each known name, a line without a value returns the current setting as text, and a line
   * with a value stores it. Unmatched names, and guarded names whose guard fails, go to
   * RuntimeConfig.
   */
  @Override
  public String execute(ConfigLine line) {
    String result = "";
    if (line.matchesName(IntFormatter3.formatIntsI(97, 31, 84))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.autoCloseInput)
            .toString();
      } else {
        this.autoCloseInput = line.asBoolean();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(128, 32, 109))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.autoCloseOutput)
            .toString();
      } else {
        this.autoCloseOutput = line.asBoolean();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(160, 9, 41))
        && !this.usesTag()) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.getKeyLength())
            .toString();
      } else {
        this.keySize = line.asInt();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(169, 7, 64))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.getIvLength())
            .toString();
      } else {
        this.ivSize = line.asInt();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(176, 9, 111))
        && this.cipherType != 6) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.streaming)
            .toString();
      } else {
        this.streaming = line.asBoolean();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(185, 14, 113))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.padded)
            .toString();
      } else {
        this.padded = line.asBoolean();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(199, 9, 77))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.blockSize)
            .toString();
      } else {
        // Goes through setBlockSize so that the engine's block size follows the field.
        this.setBlockSize(line.asInt());
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(208, 13, 112))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.keyBits)
            .toString();
      } else {
        this.keyBits = line.asInt();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(221, 20, 69))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.algorithmName.getText())
            .toString();
      } else {
        this.setAlgorithmName(line.value);
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(241, 19, 6))) {
      if (line.valueless) {
        result = super.execute(line);
      } else if (RuntimeConfig.strongMode != line.asBoolean()) {
        super.execute(line);
        this.initEngine();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(260, 10, 29))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.operationMode)
            .toString();
      } else {
        this.operationMode = line.asInt();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(270, 15, 90))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.parameterBuffer.getText())
            .toString();
      } else {
        this.parameterBuffer.setText(line.value);
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(285, 24, 89))
        || line.matchesName(IntFormatter3.formatIntsI(309, 21, 114))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.kdfIterations)
            .toString();
      } else {
        this.kdfIterations = line.asInt();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(330, 18, 37))) {
      if (line.valueless) {
        // When no salt text has been stored, it is filled from ivBuffer using writeDecoded before
        // being returned.
        if (this.saltBuffer.length() <= 0 && this.ivBuffer.length() > 0) {
          IntFormatter.writeDecoded(
              this.ivBuffer.toByteArray(), this.ivBuffer.length(), this.saltBuffer);
        }
        result = this.saltBuffer.getText();
      } else {
        String hex = line.value;
        this.saltBuffer.setText(hex);
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(348, 7, 52))) {
      if (line.valueless) {
        // nonceBuffer is filled from tagBuffer only while empty, so a read returns the first text
        // produced until something resets it.
        if (this.nonceBuffer.length() <= 0 && this.tagBuffer.length() > 0) {
          IntFormatter.writeDecoded(
              this.tagBuffer.toByteArray(), this.tagBuffer.length(), this.nonceBuffer);
        }
        result = this.nonceBuffer.getText();
      } else {
        String hex = line.value;
        // A written value is decoded from hex into tagBuffer and replaces the previous tag.
        this.tagBuffer.reset();
        IntFormatter.hexDecodeTo(hex, this.tagBuffer);
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(355, 13, 103))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.macLength)
            .toString();
      } else {
        this.macLength = line.asInt();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(368, 14, 36))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.counter)
            .toString();
      } else {
        this.counter = line.asLong();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(382, 8, 127))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.rounds)
            .toString();
      } else {
        this.rounds = line.asInt();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(390, 10, 8))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.authenticated)
            .toString();
      } else {
        this.authenticated = line.asBoolean();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(400, 16, 40))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.getKdfType())
            .toString();
      } else {
        this.kdfType = line.asInt();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(416, 11, 36))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.iterations)
            .toString();
      } else {
        this.iterations = line.asInt();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(427, 14, 83))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.useIv)
            .toString();
      } else {
        this.useIv = line.asBoolean();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(441, 17, 18))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.bufferSize)
            .toString();
      } else {
        this.bufferSize = line.asInt();
      }
    } else if (line.matchesName(IntFormatter3.formatIntsI(458, 15, 14))) {
      if (line.valueless) {
        result = StringBuilders.newBuilder("")
            .append(this.totalLength)
            .toString();
      } else {
        this.totalLength = line.asLong();
      }
    } else {
      result = super.execute(line);
    }
    return result;
  }

  /**
   * Sends the message to the progress listener when there is one. Without a listener the message
   * is dropped.
   */
  @Override
  public void setError(int category, String message) {
    if (this.progressListener != null) {
      this.progressListener.recordText(category, message);
    }
  }
}
