/*
 * Runs one public-key operation at a time between a configurable input (a file name, a byte buffer
 * or a caller stream) and output (a file name, memory or a caller stream), with keys and flags set
 * through fields or execute. encode installs a key via writeHeader and writes
 * encoder.encodeBlock's result, and run installs one via queueBuffers(true) and writes
 * decodeBlock's result. process checks signatureSink against the input: in strongMode it streams
 * the input into the engine, otherwise it first passes the input through transferBlock into
 * dataSink and calls decodeVerified. Each operation opens streams with openStreams and releases
 * them through closeStreams in a finally block, which also copies in-memory output into outBytes.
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

public class Coder extends RuntimeConfig {
	/**
	 * Key options for encode's writeHeader. While empty, headerAttr is converted instead; the
	 * encrypt and decrypt sets play the same part for queueBuffers.
	 */
	public OptionalFields headerOptions = new OptionalFields();
	public OptionalFields encryptOptions = new OptionalFields();
	public OptionalFields decryptOptions = new OptionalFields();
	public ByteStringBuilder scratch = new ByteStringBuilder();
	/**
	 * Signature that process checks; when flagE is set its text is read as hex.
	 */
	public ByteSink signatureSink = new ByteSink();
	/**
	 * Transformed input that process verifies; when no input source is configured, its existing
	 * contents are used as they are.
	 */
	public ByteSink dataSink = new ByteSink();
	public Attribute headerAttr = null;
	public Attribute decryptAttr = null;
	public Attribute encryptAttr = null;
	public ValueSink progressListener = null;
	/**
	 * Caller-supplied streams are used as given, otherwise openStreams fills these in;
	 * closeStreams nulls a stream only after it closes it.
	 */
	public InputStream inStream = null;
	public OutputStream outStream = null;
	/**
	 * File names held as text; a non-empty name takes priority over inBytes or memory output in
	 * openStreams.
	 */
	public ByteSink inFile = new ByteSink();
	public ByteSink outFile = new ByteSink();
	public ByteStringBuilder inBytes = new ByteStringBuilder();
	/**
	 * Receives a ByteArrayOutputStream's bytes when closeStreams closes it, which is how in-memory
	 * results are returned.
	 */
	public ByteSink outBytes = new ByteSink();
	/**
	 * When set, and extraQueue is non-empty, extraQueue's hex text is decoded and passed to
	 * encodeBlock or decodeBlock.
	 */
	public boolean writeFlag = false;
	public ByteSink extraQueue = new ByteSink();
	public ByteSink nameQueue = new ByteSink();
	/**
	 * Set by openStreams to say whether closeStreams may close each stream.
	 */
	public boolean closeInput = false;
	public boolean closeOutput = false;
	public Encoder encoder;
	/**
	 * Overwritten by encoder.getDictSize after every key installation, so a configured value lasts
	 * only until the next one.
	 */
	public int dictSize;
	/**
	 * Used only when flagF is set; the default -1 is also what the strongMode path passes when
	 * flagF is off.
	 */
	public int matchCount;
	public boolean flagA;
	public boolean autoCloseInput;
	public boolean autoCloseOutput;
	/**
	 * Turned into digestName by messageForCode on each call.
	 */
	public int mode4;
	public boolean allowOverwrite;
	/**
	 * When set, signature, transformed data and encode's input are handled as hex text.
	 */
	public boolean flagE;
	public boolean flagF;
	/**
	 * Byte estimate from available() (-1 when unknown) and bytes read so far, both reset by
	 * openStreams.
	 */
	public long totalInput;
	public long progressDone;

	/**
	 * A listener that is not a ValueSink is ignored, so progress and messages then go
	 * nowhere.
	 */
	public Coder(Object listener, Object config) {
		super(config);
		if (listener instanceof ValueSink) {
			this.progressListener = (ValueSink) listener;
		}

		this.dictSize = 1024;
		this.encoder = new Encoder(IntFormatter.parseString(IntFormatter4.buildInts(0, 3, 92)), this.dictSize);
		this.matchCount = -1;
		this.flagA = true;
		this.autoCloseInput = true;
		this.autoCloseOutput = true;
		this.encoder.prepare();
		this.scratch.clear();
		this.headerOptions.reset();
		this.encryptOptions.reset();
		this.decryptOptions.reset();
		this.dataSink.reset();
		this.signatureSink.reset();
		this.inBytes.clear();
		this.outBytes.reset();
		this.inFile.reset();
		this.outFile.reset();
		// The close flags are still false here, so this call closes nothing.
		this.closeStreams();
		this.mode4 = 2;
		this.writeFlag = false;
		this.allowOverwrite = false;
		this.flagE = false;
		this.flagF = false;
		this.totalInput = 0L;
		this.progressDone = 0L;
		this.nameQueue.setText(IntFormatter4.buildInts(3, 6, 34));
	}

	/**
	 * Closes only the streams openStreams marked, then nulls them so the next openStreams makes
	 * new ones; an unmarked caller stream stays set and is reused.
	 */
	public final void closeStreams() {
		try {
			if (this.closeInput && this.inStream != null) {
				this.inStream.close();
				this.inStream = null;
			}

			if (this.closeOutput && this.outStream != null) {
				if (this.outStream instanceof ByteArrayOutputStream) {
					this.outBytes.setBytes(((ByteArrayOutputStream) this.outStream).toByteArray());
				}

				this.outStream.close();
				this.outStream = null;
			}
		} catch (IOException e) {
			// If closing the input fails, the output is left open and still set.
			throw new CodecException(304, IntFormatter4.buildInts(771, 19, 95));
		}
	}

	/**
	 * Installs the key for run (true) or process (false). Non-empty options win, and the attribute
	 * is converted through wrapBlock only when the options are empty; if both are missing it
	 * throws 102 before the encoder is touched.
	 */
	public final void queueBuffers(boolean encrypt) {
		boolean hasDecryptAttr = this.decryptAttr != null;
		boolean hasEncryptAttr = this.encryptAttr != null;
		if (encrypt && this.encryptOptions.isEmpty() && !hasEncryptAttr) {
			throw new CodecException(102, IntFormatter4.buildInts(420, 26, 90));
		} else if (!encrypt && this.decryptOptions.isEmpty() && !hasDecryptAttr) {
			throw new CodecException(102, IntFormatter4.buildInts(446, 23, 25));
		} else {
			KeyMaterial keyMaterial = new KeyMaterial();
			if (encrypt) {
				if (hasEncryptAttr && this.encryptOptions.isEmpty()) {
					keyMaterial = this.wrapBlock(this.encryptAttr, true);
				} else {
					this.encryptOptions.applyTo(keyMaterial);
				}
			} else if (hasDecryptAttr && this.decryptOptions.isEmpty()) {
				keyMaterial = this.wrapBlock(this.decryptAttr, true);
			} else {
				this.decryptOptions.applyTo(keyMaterial);
			}

			try {
				this.encoder.init(keyMaterial);
			} catch (CryptoException e) {
				throw new CodecException(e);
			}

			// Refreshed after init so later operations use the key's value.
			this.dictSize = this.encoder.getDictSize();
		}
	}

	public boolean process() {
		if (RuntimeConfig.strongMode) {
			CryptoEngine engine = (CryptoEngine) this.encoder.engine;
			String digestName = IntFormatter.messageForCode(this.mode4);
			// Input is fed in reads of up to 256 KiB.
			byte[] buffer = new byte[262144];
			// The key is installed first, so key errors are raised before the signature and input
			// checks.
			this.queueBuffers(false);
			if (this.signatureSink.length() <= 0) {
				throw new CodecException(124, IntFormatter4.buildInts(511, 28, 9));
			} else if (this.inFile.length() <= 0 && this.inBytes.length() <= 0 && this.inStream == null) {
				throw new CodecException(113, IntFormatter4.buildInts(570, 29, 36));
			} else {
				this.openStreams();

				int read;
				try {
					// flagF switches the engine to the variant that takes matchCount; otherwise -1
					// is passed.
					if (this.flagF) {
						engine.initSignature(digestName, false, true, this.matchCount);
					} else {
						engine.initSignature(digestName, false, false, -1);
					}

					do {
						read = this.inStream.read(buffer);
						if (read > 0) {
							engine.updateSignature(buffer, 0, read);
						}
					} while (read > 0);

					// With flagE the signature text is hex-decoded, otherwise its raw bytes are
					// compared.
					return this.flagE ? engine.verify(HexUtil.parseHex(this.signatureSink.getText()))
							: engine.verify(this.signatureSink.toByteArray());
				} catch (CryptoException e) {
					throw new CodecException(e);
				} catch (IOException e) {
					throw new CodecException(104, IntFormatter4.buildInts(539, 31, 113) + CodecException.messageOf(e));
				} finally {
					this.closeStreams();
				}
			}
		} else {
			boolean hasInput = true;
			// With no input source, an already filled dataSink is verified as it is; if it is
			// empty too, 113 is thrown.
			if (this.inFile.length() <= 0 && this.inBytes.length() <= 0 && this.inStream == null) {
				if (this.dataSink.length() <= 0) {
					throw new CodecException(113, IntFormatter4.buildInts(469, 42, 102));
				}

				hasInput = false;
			}

			if (hasInput) {
				ByteSink target = this.dataSink;
				// Reset so the new transformed input replaces any earlier result instead of being
				// appended to it.
				target.reset();
				String digestName = IntFormatter.messageForCode(this.mode4);
				byte[] buffer = new byte[262144];
				this.openStreams();

				try {
					BlockCipher cipher = DigestRegistry.getSpecByName(digestName);

					byte[] tail;
					int read;
					do {
						read = this.inStream.read(buffer);
						if (read > 0) {
							// Each chunk goes through with finalBlock false.
							IntFormatter.transferBlock(cipher, buffer, read, false, target);
						}

						// End-of-stream reads pass -1, which reportProgress ignores.
						this.reportProgress(read);
					} while (read > 0);

					tail = RuntimeConfig.EMPTY_BYTES;
					read = 0;
					boolean finalBlock = true;
					// An empty final call with finalBlock true completes the transform after the
					// last chunk.
					IntFormatter.transferBlock(cipher, tail, read, finalBlock, target);
				} catch (IOException e) {
					throw new CodecException(104, IntFormatter4.buildInts(790, 31, 13) + CodecException.messageOf(e));
				} catch (CryptoException e) {
					throw new CodecException(106, CodecException.messageOf(e));
				} finally {
					this.closeStreams();
				}

				if (this.flagE) {
					ByteSink decoded = new ByteSink();
					// The flagE branch below reads dataSink back as text through hexDecodeTo, so
					// its bytes are rewritten through writeDecoded first.
					IntFormatter.writeDecoded(this.dataSink.toByteArray(), this.dataSink.length(), decoded);
					this.dataSink.setPrefixBytes(decoded.toByteArray(), decoded.length());
				}
			}

			String digestName = IntFormatter.messageForCode(this.mode4);
			ByteSink data = new ByteSink();
			ByteSink signature = new ByteSink();
			// The key is installed only after hashing, so a bad key is reported after the input
			// has been read.
			this.queueBuffers(false);
			if (this.signatureSink.length() <= 0) {
				throw new CodecException(124, IntFormatter4.buildInts(821, 32, 80));
			} else {
				if (this.flagE) {
					IntFormatter.hexDecodeTo(this.signatureSink.getText(), signature);
					IntFormatter.hexDecodeTo(this.dataSink.getText(), data);
				} else {
					data.setPrefixBytes(this.dataSink.toByteArray(), this.dataSink.length());
					signature.setPrefixBytes(this.signatureSink.toByteArray(), this.signatureSink.length());
				}

				try {
					return this.encoder.decodeVerified(data.toByteArray(), digestName, signature.toByteArray(), this.flagF, this.matchCount,
							this.flagA);
				} catch (CryptoException e) {
					throw new CodecException(e);
				}
			}
		}
	}

	/**
	 * Installs the key for encode with the same precedence as queueBuffers, but wrapBlock is
	 * called with false.
	 */
	public final void writeHeader() {
		boolean hasHeaderAttr = this.headerAttr != null;
		if (this.headerOptions.isEmpty() && !hasHeaderAttr) {
			throw new CodecException(102, IntFormatter4.buildInts(403, 17, 23));
		} else {
			KeyMaterial keyMaterial = new KeyMaterial();
			if (hasHeaderAttr && this.headerOptions.isEmpty()) {
				keyMaterial = this.wrapBlock(this.headerAttr, false);
			} else {
				this.headerOptions.applyTo(keyMaterial);
			}

			try {
				this.encoder.init(keyMaterial);
			} catch (CryptoException e) {
				throw new CodecException(e);
			}

			this.dictSize = this.encoder.getDictSize();
		}
	}

	public void setInput(byte[] input) {
		// Clearing dataSink stops process from verifying a result left from earlier input. inFile
		// or a set inStream still take priority over these bytes.
		this.dataSink.reset();
		this.inBytes.set(input);
	}

	/**
	 * Refused in strongMode. Reads all input, optionally hex-decodes it, and writes the whole
	 * encodeBlock result in one write.
	 */
	public void encode() {
		if (RuntimeConfig.strongMode) {
			throw new CodecException(IntFormatter4.buildInts(267, 37, 116));
		} else {
			ByteSink input = new ByteSink();
			ByteSink output = new ByteSink();
			String digestName = IntFormatter.messageForCode(this.mode4);
			ByteSink extra = new ByteSink();
			if (this.writeFlag && this.extraQueue.length() > 0) {
				IntFormatter.hexDecodeTo(this.extraQueue.getText(), extra);
			}

			// The key is installed before openStreams, so a key error leaves no output file
			// created or truncated.
			this.writeHeader();
			this.openStreams();

			try {
				this.readAll(input);
				if (this.flagE) {
					IntFormatter.hexDecodeTo(input.getText(), output);
					// The output sink is used briefly to hold the decoded bytes and is reset
					// before the result goes in.
					input.setPrefixBytes(output.toByteArray(), output.length());
					output.reset();
				}

				output.appendBytes(this.encoder.encodeBlock(input.toByteArray(), this.writeFlag, extra.toByteArray(), digestName, this.nameQueue.getText()));
				this.outStream.write(output.toByteArray());
			} catch (IOException e) {
				throw new CodecException(104, IntFormatter4.buildInts(304, 31, 97) + CodecException.messageOf(e));
			} catch (CryptoException e) {
				throw new CodecException(e);
			} finally {
				this.closeStreams();
			}

		}
	}

	/**
	 * Decrypts the input with the key queueBuffers(true) picks (the private key) and writes the
	 * result as encode writes what it seals: padding, label and digests as encode's.
	 */
	public void run() {
		ByteSink input = new ByteSink();
		String digestName = IntFormatter.messageForCode(this.mode4);
		ByteSink extra = new ByteSink();
		if (this.writeFlag && this.extraQueue.length() > 0) {
			IntFormatter.hexDecodeTo(this.extraQueue.getText(), extra);
		}

		// As in encode, the key is installed before any output file is opened.
		this.queueBuffers(true);
		this.openStreams();

		try {
			this.readAll(input);
			this.outStream.write(this.encoder.decodeBlock(input.toByteArray(), this.writeFlag, extra.toByteArray(), digestName, this.nameQueue.getText()));
		} catch (IOException e) {
			throw new CodecException(104, CodecException.messageOf(e));
		} catch (CryptoException e) {
			throw new CodecException(e);
		} finally {
			this.closeStreams();
		}
	}

	/**
	 * The name text is passed as the last argument to encodeBlock and decodeBlock.
	 */
	public void setName(String name) {
		this.nameQueue.setText(name);
	}

	// Opens the input and output streams from the configured files or buffers unless the caller supplied them.
	public final void openStreams() {
		// Counters restart for each operation, so percentages cover only the current input.
		this.totalInput = 0L;
		this.progressDone = 0L;
		// This output-name check is skipped when allowOverwrite is set or a caller stream exists.
		if (this.outStream == null && this.outFile.length() > 0 && !this.allowOverwrite
				&& IntFormatter.fileExists(this.outFile.getText())) {
			throw new CodecException(111, IntFormatter4.buildInts(660, 49, 76));
		} else {
			this.closeOutput = false;
			this.closeInput = false;
			// Streams opened here are always closed afterwards. Caller-supplied ones are closed
			// only if autoCloseInput or autoCloseOutput is set.
			if (this.inStream == null) {
				this.closeInput = true;
				if (this.inFile.length() > 0) {
					try {
						this.inStream = new FileInputStream(this.inFile.getText());
					} catch (FileNotFoundException e) {
						throw new CodecException(305, StringBuilders.appendError(e, new StringBuilder().append(IntFormatter4.buildInts(709, 31, 81))));
					}
				} else {
					// With no file name the input comes from inBytes, which may be empty.
					this.inStream = new ByteArrayInputStream(this.inBytes.toByteArray());
				}
			} else {
				this.closeInput = this.autoCloseInput;
			}

			try {
				// available() serves as the progress total; a failure stores -1, which turns off
				// percentages in reportProgress.
				this.totalInput = this.inStream.available();
			} catch (Exception e) {
				this.totalInput = -1L;
			}

			if (this.outStream == null) {
				this.closeOutput = true;
				if (this.outFile.length() > 0) {
					try {
						this.outStream = new FileOutputStream(this.outFile.getText());
					} catch (FileNotFoundException e) {
						// The input opened above is closed before the error is thrown.
						this.closeStreams();
						throw new CodecException(306, StringBuilders.appendError(e, new StringBuilder().append(IntFormatter4.buildInts(740, 31, 61))));
					}
				} else {
					this.outStream = new ByteArrayOutputStream();
				}
			} else {
				this.closeOutput = this.autoCloseOutput;
			}

		}
	}

	@Override
	public String execute(ConfigLine line) throws CodecException {
		if (line.matchesName(IntFormatter4.buildInts(9, 7, 68))) {
			if (line.valueless) {
				return StringBuilders.newBuilder("").append(this.writeFlag).toString();
			}

			this.writeFlag = line.asBoolean();
		} else if (line.matchesName(IntFormatter4.buildInts(16, 6, 83))) {
			if (line.valueless) {
				return StringBuilders.newBuilder("").append(this.flagF).toString();
			}

			this.flagF = line.asBoolean();
		} else if (line.matchesName(IntFormatter4.buildInts(22, 10, 90))) {
			if (line.valueless) {
				return StringBuilders.newBuilder("").append(this.matchCount).toString();
			}

			this.matchCount = line.asInt();
		} else if (line.matchesName(IntFormatter4.buildInts(32, 7, 31))) {
			if (line.valueless) {
				return StringBuilders.newBuilder("").append(this.dictSize).toString();
			}

			this.dictSize = line.asInt();
		} else {
			// These two names only report fixed text; given a value, they fall through to the
			// later checks and finally to the superclass.
			if (line.matchesName(IntFormatter4.buildInts(39, 17, 21)) && line.valueless) {
				return IntFormatter4.buildInts(56, 15, 116);
			}

			if (line.matchesName(IntFormatter4.buildInts(71, 18, 29)) && line.valueless) {
				return IntFormatter4.buildInts(89, 42, 57);
			}

			if (line.matchesName(IntFormatter4.buildInts(131, 31, 111))) {
				if (line.valueless) {
					return StringBuilders.newBuilder("").append(this.autoCloseInput).toString();
				}

				this.autoCloseInput = line.asBoolean();
			} else if (line.matchesName(IntFormatter4.buildInts(162, 32, 64))) {
				if (line.valueless) {
					return StringBuilders.newBuilder("").append(this.autoCloseOutput).toString();
				}

				this.autoCloseOutput = line.asBoolean();
			} else if (line.matchesName(IntFormatter4.buildInts(194, 9, 25))) {
				if (line.valueless) {
					return StringBuilders.newBuilder("").append(this.headerOptions.modCount).toString();
				}

				// One value is stored in all three option sets, while the query reads
				// headerOptions alone.
				this.headerOptions.modCount = line.asInt();
				this.decryptOptions.modCount = line.asInt();
				this.encryptOptions.modCount = line.asInt();
			} else if (line.matchesName(IntFormatter4.buildInts(203, 19, 15))) {
				if (line.valueless) {
					return super.execute(line);
				}

				// The encoder is rebuilt only when strongMode actually changes, with the current
				// dictSize; any key installed in the old encoder is lost.
				if (RuntimeConfig.strongMode != line.asBoolean()) {
					super.execute(line);
					this.encoder = new Encoder(IntFormatter.parseString(IntFormatter4.buildInts(222, 3, 119)), this.dictSize);
				}
			} else if (line.matchesName(IntFormatter4.buildInts(225, 17, 54))) {
				if (line.valueless) {
					return StringBuilders.newBuilder("").append(this.nameQueue.getText()).toString();
				}

				this.setName(line.value);
			} else if (line.matchesName(IntFormatter4.buildInts(242, 10, 6))) {
				if (line.valueless) {
					return StringBuilders.newBuilder("").append(this.extraQueue.getText()).toString();
				}

				this.extraQueue.setText(line.value);
			} else {
				if (!line.matchesName(IntFormatter4.buildInts(252, 15, 30))) {
					return super.execute(line);
				}

				if (line.valueless) {
					return StringBuilders.newBuilder("").append(this.flagA).toString();
				}

				this.flagA = line.asBoolean();
			}
		}

		return "";
	}

	/**
	 * Converts an attribute to key material and normalizes it. Any failure, whatever its cause,
	 * becomes CodecException 121 with a fixed message.
	 */
	public final KeyMaterial wrapBlock(Attribute attribute, boolean privateKey) {
		try {
			KeyMaterial keyMaterial = (KeyMaterial) KeyCodec.convertRsaKey(attribute, privateKey);
			DigestRegistry.normalizeParams(keyMaterial);
			return keyMaterial;
		} catch (Exception e) {
			throw new CodecException(121, IntFormatter4.buildInts(599, 61, 19));
		}
	}

	/**
	 * Appends the whole remaining input to target; unlike process, no progress is reported.
	 */
	public final void readAll(ByteSink target) throws IOException {
		byte[] buffer = new byte[262144];

		int read;
		do {
			read = this.inStream.read(buffer);
			if (read > 0) {
				target.appendBytesPrefix(buffer, read);
			}
		} while (read > 0);

	}

	/**
	 * With totalInput 1000 and reads of 250 and 300, progressDone is 550 and percent is
	 * 100*550/1000 = 55. Multiplying in long first avoids truncating to zero, and the cap keeps an
	 * undercounted total from going past 100.
	 */
	public void reportProgress(long count) {
		if (count <= 0L) {
			return;
		}

		this.progressDone += count;
		int percent = -1;
		if (this.totalInput > 0L) {
			percent = (int) (100L * this.progressDone / this.totalInput);
			if (percent > 100) {
				percent = 100;
			}
		}

		ValueSink listener = this.progressListener;
		if (listener != null) {
			listener.recordCount(this.progressDone, percent);
		}

	}

	@Override
	public void setError(int code, String message) {
		ValueSink listener = this.progressListener;
		if (listener != null) {
			listener.logMessage(code, message);
		}

	}
}
