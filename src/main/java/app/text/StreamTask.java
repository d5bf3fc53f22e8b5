/*
 * Holds the buffers, streams and settings of a single signing or verification job, and drives an
 * SslHandle engine with them. pumpOutput and pumpInput choose key parameters from a queue or a
 * spec, write the key type into the engine with setIndex, and hand the parameters to the engine.
 * verify calls pumpOutput, then openStreams, reads the input, and always calls closeStreams in a
 * finally block. It checks the signature either by streaming into a CryptoEngine, by buffering the
 * whole input for an Edwards check, or by digesting the input and checking that digest. execute
 * reads or writes settings by name and passes names it does not handle to RuntimeConfig.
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

/*
 * StreamTask signs or verifies data using an associated RuntimeConfig.
 */
public class StreamTask extends RuntimeConfig {

	/**
	 * Decoded from StringTable once, at class load. execute returns a KIND_* constant for the
	 * valueless key-type query, and the constructor copies DEFAULT_PARAM into defaultBlock.
	 */
	public static final String
		DEFAULT_PARAM = StringTable.toTripleString(4, 4, 111),

		KIND_ZERO = StringTable.toTripleString(8, 9, 104),
		KIND_ONE = StringTable.toTripleString(17, 9, 55),
		KIND_TWO = StringTable.toTripleString(26, 9, 27),
		KIND_TEN = StringTable.toTripleString(35, 9, 23),
		KIND_NINE = StringTable.toTripleString(44, 9, 122),
		KIND_EIGHT = StringTable.toTripleString(53, 9, 32),
		KIND_SEVEN = StringTable.toTripleString(62, 9, 37),

		KIND_THREE_FIVE = StringTable.toTripleString(93, 10, 50),
		KIND_FOUR_SIX = StringTable.toTripleString(103, 8, 65);

	static {
		// the remaining table entries are decoded but not kept
		StringTable.toTripleString(0, 4, 4);
		StringTable.toTripleString(71, 7, 14);
		StringTable.toTripleString(78, 5, 43);
		StringTable.toTripleString(83, 6, 64);
		StringTable.toTripleString(89, 4, 107);
	}

	/*
	 * Set by constructor:
	 */
	public BufferQueue inputQueue = new BufferQueue();
	public BufferQueue outputQueue = new BufferQueue();
	public BufferQueue metaQueue = new BufferQueue();
	/**
	 * In verify this holds the signature being checked, as raw bytes or as hex text depending on
	 * swapBytes; every verify path rejects it when empty.
	 */
	public ByteSink inputBlock = new ByteSink();
	/**
	 * In the digest path of verify this receives the digest of the input. When no input source is
	 * set, it must already hold the data to check.
	 */
	public ByteSink outputBlock = new ByteSink();
	public ByteSink auxBlock = new ByteSink();
	public ByteSink tempBlock = new ByteSink();
	public ByteSink defaultBlock = new ByteSink();//just default data string
	public ByteSink outputBytes = new ByteSink();// output byte array (if streaming to memory)
	public ByteSink outputPathBuf = new ByteSink();//file path; if not set, output is collected in outputBytes
	/**
	 * Receives progress from reportProgress and messages from setError; while null, both are
	 * dropped.
	 */
	public ValueSink listener = null;
	public InputStream inputStream = null;// null - open from inputPath or inputBytes
	public OutputStream outputStream = null;// null - write to outputPathBuf or collect in outputBytes
	/**
	 * Set by openStreams. When true, closeStreams closes outputStream and, for a memory stream,
	 * first copies its bytes into outputBytes.
	 */
	public boolean ownsOutput = false;
	public ByteSink inputPath = new ByteSink();
	public ByteSink inputBytes = new ByteSink();

	/*
	 * Optional specs that replace the key parameters held in the queues
	 * (one for the input side, one for the output side).
	 */
	public Attribute inputSpec = null;
	public Attribute outputSpec = null;
	/**
	 * Set by openStreams; when true, closeStreams closes and clears inputStream.
	 */
	public boolean ownsInput = false;


	public ByteSink pageOne = new ByteSink();
	public ByteSink pageTwo = new ByteSink();
	public ByteSink pageThree = new ByteSink();
	public ByteSink pageFour = new ByteSink();
	public ByteSink scratchOne = new ByteSink();
	public ByteSink resultBlock = new ByteSink();
	public ByteSink scratchTwo = new ByteSink();
	public ByteSink scratchThree = new ByteSink();
	public ByteSink scratchFour = new ByteSink();
	public ByteSink scratchFive = new ByteSink();
	public ByteSink scratchSix = new ByteSink();
	public ByteSink headerBlock = new ByteSink();

	public ByteSink extraOne = new ByteSink();
	public ByteSink extraTwo = new ByteSink();

	/**
	 * In this class, level, bufferSize and mode8 are only stored and returned through execute.
	 */
	public int level;
	public int bufferSize;
	public int mode8;
	/**
	 * flagOne and flagTwo decide whether a caller-supplied input or output stream is closed by
	 * closeStreams. openStreams copies them into ownsInput and ownsOutput.
	 */
	public boolean flagOne;
	public boolean flagTwo;
	public boolean flagThree;

	public SslHandle engine;
	/**
	 * typeTwo picks the digest name in the non-strong digest path and the signature name in strong
	 * mode; the constructor sets it to 2.
	 */
	public int typeOne;
	public int typeTwo;
	/**
	 * Both are zeroed by openStreams. reportProgress adds to doneSize and divides by totalSize,
	 * where totalSize is -1 when the input length could not be read.
	 */
	public long totalSize;
	public long doneSize;
	public boolean swapBytes;// true = input/output buffers hold hex text
	public boolean skipCheck;// true = allow overwriting an existing output file

	/**
	 * Builds a ready, idle task with empty buffers and queues, no streams, a fresh engine, and
	 * typeOne 1 and typeTwo 2.
	 */
	public StreamTask(Object origin, Object extra) {
		super(extra);

		/*
		 * Only a ValueSink origin is kept, as progress listener.
		 */
		if (origin instanceof ValueSink)
			this.listener = (ValueSink) origin;

		pageTwo.reset();
		pageOne.reset();
		pageThree.reset();
		scratchOne.reset();
		pageFour.reset();
		scratchTwo.reset();
		scratchThree.reset();
		scratchFour.reset();
		scratchFive.reset();
		scratchSix.reset();
		headerBlock.reset();
		level = 0;
		bufferSize = 256;
		mode8 = 0;

		flagOne = true;
		flagTwo = true;
		flagThree = false;

		// The engine is built from a number parsed out of a StringTable entry. The execute branch
		// that switches strong mode builds it the same way from another entry.
		engine = new SslHandle(IntFormatter.parseString(StringTable.toTripleString(111, 5, 104)));
		// With false, this config is marked ready and the engine is disabled; this is the inverse
		// pairing that setMode always applies.
		setMode(false);

		engine.resetState();
		inputQueue.clear();
		outputQueue.clear();
		metaQueue.clear();
		outputBlock.reset();
		inputBlock.reset();
		auxBlock.reset();
		inputBytes.reset();
		inputPath.reset();
		outputPathBuf.reset();
		tempBlock.reset();

		// isCompressed reads this ready flag, so a new task starts out not compressed, whatever
		// setMode did.
		engine.setReady(false);

		// Both ownership flags are still false here, so this call leaves the streams untouched.
		closeStreams();

		defaultBlock.setText(DEFAULT_PARAM);
		typeOne = 1;
		typeTwo = 2;
		totalSize = 0L;
		doneSize = 0L;
		swapBytes = false;
		skipCheck = false;
	}

	/**
	 * Sets this config's ready flag and the engine's enabled flag to opposite values: true
	 * disables the config and enables the engine.
	 */
	public void setMode(boolean autoCompressed) {
		setReady(!autoCompressed);
		engine.setEnabled(autoCompressed);
	}

	/**
	 * Reports the engine's ready flag, which is set through engine.setReady and not through
	 * setMode.
	 */
	public boolean isCompressed() {
		return engine.isReady();
	}

	/**
	 * Returns the key type index that setIndex last stored in the engine's buffer size. verify and
	 * execute branch on this value.
	 */
	public int getState() {
		return engine.getBufferSize();
	}

	/**
	 * Picks the key parameters for the output side. With toSignature the metaQueue is required.
	 * Otherwise the outputQueue is used when it is not empty, and outputSpec is used only as a
	 * fallback. If neither source is available, CodecException 102 is thrown.
	 */
	public final void pumpOutput(boolean toSignature) {
		boolean exp = (outputSpec != null);

		if (toSignature && metaQueue.isEmpty())
			throw new CodecException(102, StringTable.toTripleString(653, 26, 7));

		if (!toSignature && !exp && outputQueue.isEmpty())
	        throw new CodecException(102, StringTable.toTripleString(679, 23, 82));

		KeyParams params = new KeyParams();

		if (toSignature)
		{
			// Copies with the flag false, as loadFile does when it fills the outputQueue and
			// metaQueue; the input side copies with true.
			params.copyFrom(metaQueue.params, false);
			// The key type is stored before writeRecord, so getState already matches these
			// parameters afterwards.
			setIndex(metaQueue.getIndex());
		}
        else
        if (!exp || !outputQueue.isEmpty())
        {
			params.copyFrom(outputQueue.params, false);
			setIndex(outputQueue.getIndex());
        }
        else
        {
            params = castResult(outputSpec);
            setIndex(params.type);
        }

		try {
			// A CryptoException is wrapped in CodecException, which this method throws without a
			// throws clause.
			engine.writeRecord(params);
		} catch (CryptoException ce) {
			throw new CodecException(ce);
		}
	}

	/**
	 * Input-side counterpart of pumpOutput. It uses inputQueue when that is not empty, falls back
	 * to inputSpec, and throws CodecException 102 when both are missing.
	 */
	public final void pumpInput() {
		KeyParams p = new KeyParams();
		boolean ex = (inputSpec != null);

        // Either a spec or a non-empty input queue is required. The spec wins only when the queue
        // is empty.
        if (ex || !inputQueue.isEmpty())//allow ONLY if SPEC or INPUT
        {
            if (!ex || !inputQueue.isEmpty())
            {
				p.copyFrom(inputQueue.params, true);
				setIndex(inputQueue.getIndex());
            }
        	else
            {
	            p = castResult(inputSpec);
	            setIndex(p.type);
            }
        }
        else
            throw new CodecException(102, StringTable.toTripleString(636, 17, 36));


		try {

			engine.writeRecord(p);
		} catch (CryptoException ce) {
			throw new CodecException(ce);
		}
	}

	/**
	 * Closes only the streams this task owns and sets them to null, so the next openStreams opens
	 * fresh ones. A memory output is copied into outputBytes before it closes. Any IOException
	 * becomes CodecException 304.
	 */
	public final void closeStreams() {
		try {
			if (ownsInput) {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			}
			if (ownsOutput) {
				if (outputStream != null) {
					if (outputStream instanceof ByteArrayOutputStream) {
						outputBytes.setBytes(((ByteArrayOutputStream) outputStream).toByteArray());
					}
					outputStream.close();
					outputStream = null;
				}
			}
		} catch (IOException ioe) {
			throw new CodecException(304, StringTable.toTripleString(943, 19, 16));
		}
	}

	/**
	 * Needs an EdwardsKeyCipher delegate: assertSupported runs before the cast. It returns a value
	 * only when incPublic is set and the key state is complete; every other call ends in
	 * CodecException 702.
	 */
	public String takeResult(boolean incPublic, boolean asJson) {
		engine.assertSupported();
		EdwardsKeyCipher cipher = (EdwardsKeyCipher) engine.delegate;
		if (incPublic && cipher.keyState.isComplete()) {
			resultBlock.setBytes(EdwardsKeyCipher.EMPTY_BYTES);
			// Writes the buffer's own bytes back into it through writeDecoded, the same conversion
			// verify uses on a digest when swapBytes is set.
			IntFormatter.writeDecoded(resultBlock.toByteArray(), resultBlock.length(), resultBlock);
			return resultBlock.getText();
		}
		KeyParams params = cipher.keyState;
		byte[] publicKey = params.publicKey;
		byte[] keyBytes = params.sharedKey;
		byte[] secretKey = params.secretKey;
		throw new CodecException(702, MessageTable.toTripleString(908, 16, 126));
	}

	//******************************** SIGNATURES *******************************************

	public boolean verify() {//true=pass false=fail

		// Strong mode streams the input in 256 KiB chunks (0x40000 bytes) into a CryptoEngine
		// signature. This path reports no progress.
		if (RuntimeConfig.strongMode) {
			CryptoEngine eng = (CryptoEngine) engine.delegate;
			String flag = IntFormatter.messageForCode(typeTwo);

			byte[] fileBuf = new byte[0x40000];
			int c;

			pumpOutput(false);

			// The signature must be present and an input source must exist before any stream is
			// opened.
			if (inputBlock.length() <= 0)
				throw new CodecException(124, StringTable.toTripleString(744, 28, 41));

			if (inputPath.length() <= 0 && inputBytes.length() <= 0 && inputStream == null)
				throw new CodecException(113, StringTable.toTripleString(803, 29, 42));

			openStreams();//MUST CLOSE AFTER
			try {
				eng.initSignature(flag, false, false, -1);

				do {
					// The loop ends when read returns -1 at end of input. A zero count also stops
					// it, which only happens for an empty buffer.
					c = inputStream.read(fileBuf);
					if (c > 0)
						eng.updateSignature(fileBuf, 0, c);
				} while (c > 0);

				// the signature to check is held in the input block
				if (swapBytes) {
					byte[] sig = HexUtil.parseHex(inputBlock.getText());//signature stored as hex
					return eng.verify(sig);
				} else {
					byte[] sig = inputBlock.toByteArray();
					return eng.verify(sig);
				}

			} catch (CryptoException ce) {
				throw new CodecException(ce);
			} catch (IOException ioe) {
				throw new CodecException(104, StringTable.toTripleString(772, 31, 19) + CodecException.messageOf(ioe));
			} finally {
				closeStreams();
			}
		} else
		{
			pumpOutput(false);


			// States 3 and 4, with the engine not ready, take the Edwards legacy check on the
			// whole message. Every other state digests the input and checks the digest.
			int ti = getState();
			boolean nb = (ti == 3 || ti == 4) && !isCompressed();

			if (nb)
			{
				ByteSink sig = new ByteSink();
				ByteSink dat = new ByteSink();

				pumpOutput(false);

				if (inputBlock.length() <= 0)
					throw new CodecException(124, StringTable.toTripleString(1025, 32, 47));

				if (swapBytes) {
					IntFormatter.hexDecodeTo(inputBlock.getText(), sig);
				} else {
					// setPrefixBytes is given the block's length, so only the bytes in use are
					// copied into the signature buffer.
					sig.setPrefixBytes(inputBlock.toByteArray(), inputBlock.length());
				}

				try {
					openStreams();
					// Unlike the digest branch, this loads the entire input into memory, because
					// verifyLegacy takes the whole message as one array.
					IntFormatter.copyStream(inputStream, dat);//copy the whole input into the data buffer
					byte[] data = dat.toByteArray();
					byte[] signature = sig.toByteArray();
					engine.assertSupported();
					return ((EdwardsKeyCipher) engine.delegate).verifyLegacy(data, signature);
				} catch (CryptoException ce)
				{
					throw new CodecException(ce);
				} finally {
					closeStreams();
				}
			} else {

				// With an input source, the digest is computed into outputBlock here. Without one,
				// outputBlock must already hold the data, or CodecException 113 is thrown.
				if (inputPath.length() > 0 || inputBytes.length() > 0 || inputStream != null) {
					// digest the input into the output block first
					byte[] fileBuf = new byte[0x40000];

					ByteSink sig = outputBlock;

					int type = typeTwo;
					String typeName = "";

					ti = getState();

					// States 3 and 4 in compressed mode use their own digest names. Otherwise
					// typeTwo 0 to 9 picks the name, and any other typeTwo leaves it empty. For
					// example, the default typeTwo 2 uses the case 2 entry.
					if (ti == 3 && isCompressed())
					{
						typeName = StringTable.toTripleString(1130, 6, 65);
					} else if (ti == 4 && isCompressed())
					{
						typeName = StringTable.toTripleString(1136, 8, 26);
					} else {

						switch (type) {
							case 0:
								typeName = StringTable.toTripleString(1144, 4, 33);

								break;
							case 1:
								typeName = StringTable.toTripleString(1148, 6, 63);

								break;
							case 2:
								typeName = StringTable.toTripleString(1154, 6, 21);

								break;
							case 3:
								typeName = StringTable.toTripleString(1160, 6, 10);

								break;

							case 4:
								typeName = StringTable.toTripleString(1166, 6, 33);

								break;

							case 5:
								typeName = StringTable.toTripleString(1172, 3, 2);

								break;
							case 6:
								typeName = StringTable.toTripleString(1175, 3, 99);

								break;
							case 7:
								typeName = StringTable.toTripleString(1178, 3, 64);

								break;
							case 8:
								typeName = StringTable.toTripleString(1181, 7, 53);

								break;
							case 9:
								typeName = StringTable.toTripleString(1188, 9, 37);

								break;
						}

					}

					BlockCipher flag = null;

					int c;

					openStreams();//MUST CLOSE AFTER

					try {
						flag = DigestRegistry.getSpecByName(typeName);

						do {
							c = inputStream.read(fileBuf);
							if (c > 0) {
								IntFormatter.transferBlock(flag, fileBuf, c, false, sig);
							}

							// The final read returns -1, which reportProgress ignores, so only
							// real byte counts are added.
							reportProgress(c);

						} while (c > 0);

						// final call flushes the digest
						IntFormatter.transferBlock(flag, RuntimeConfig.EMPTY_BYTES, 0, true, sig);


					} catch (IOException ioe) {
						throw new CodecException(104, StringTable.toTripleString(962, 31, 106) + CodecException.messageOf(ioe));
					}
					catch (CryptoException ce) {
						throw new CodecException(106, CodecException.messageOf(ce));
					} finally {
						closeStreams();
					}

					// Converts the binary digest to text in place, because with swapBytes set the
					// block is read back as hex by hexDecodeTo below.
					if (swapBytes)
						IntFormatter.writeDecoded(outputBlock.toByteArray(), outputBlock.length(), outputBlock);

				} else if (outputBlock.length() <= 0)
					throw new CodecException(113, StringTable.toTripleString(702, 42, 30));

				ByteSink dat = new ByteSink();
				ByteSink sigBuffer = new ByteSink();

				if (inputBlock.length() <= 0)
					throw new CodecException(124, StringTable.toTripleString(993, 32, 12));

				if (swapBytes)
				{
					IntFormatter.hexDecodeTo(outputBlock.getText(), dat);
					IntFormatter.hexDecodeTo(inputBlock.getText(), sigBuffer);
				} else {
					dat.setPrefixBytes(outputBlock.toByteArray(), outputBlock.length());
					sigBuffer.setPrefixBytes(inputBlock.toByteArray(), inputBlock.length());
				}

				try {
					// The engine checks the signature against the digest, or against the preloaded
					// outputBlock bytes, not against the raw input.
					return engine.verifySignature(dat.toByteArray(), sigBuffer.toByteArray());
				} catch (CryptoException ce) {
					throw new CodecException(ce);
				}
			}

		}

	}

	/**
	 * Text whose first two characters are alphanumeric, such as "04ab...", is hex-decoded and
	 * given to the Edwards cipher after an engine reset. Text starting with, say, '-' skips that
	 * step. The engine's record is then copied into the queues, and inputQueue gets it only when a
	 * secret key is present.
	 */
	public void loadFile(String text) {//load the given key record into the engine and the queues
		ByteSink data = StringBuilders.createTextBuilder(text);

		if (data.length() >= 2 && IntFormatter.isAlphanumeric(data.charAtOrZero(0)) && IntFormatter.isAlphanumeric(data.charAtOrZero(1))) {
			data.reset();
			IntFormatter.hexDecodeTo(text, data);
			engine.resetState();
			engine.assertSupported();
			((EdwardsKeyCipher) engine.delegate).decodePublicKey(data.toByteArray());
		}
		try {
			KeyParams params = engine.readRecord(true);

			if (params.secretKey != null && params.secretKey.length > 0)
				inputQueue.params.copyFrom(params, true);

			outputQueue.params.copyFrom(params, false);
			metaQueue.params.copyFrom(params, false);
		} catch (CryptoException ce) {
			throw new CodecException(ce);
		}

	}

	/**
	 * Stores the key type index in the engine's buffer-size slot, which getState reads back.
	 */
	public void setIndex(int index)
	{
		engine.setBufferSize(index);
	}

	/**
	 * Counts of zero or less are ignored. With totalSize 1000 and doneSize 250 the progress is 25.
	 * A total that available() underestimated is clamped to 100, and a total of 0 or -1 reports
	 * -1.
	 */
	public void reportProgress(long c) {
		if (c <= 0)
			return;

		doneSize += c;
		int progress = -1;

		if (totalSize > 0) {
			progress = (int) ((doneSize * 100) / totalSize);

			if (progress > 100)
				progress = 100;
		}

		if (listener != null)
			listener.recordCount(doneSize, progress);
	}

	/**
	 * Errors go only to the listener; while it is null they are dropped.
	 */
	@Override
	public void setError(int code, String msg) {
		if (listener != null)
			listener.logMessage(code, msg);
	}

	//------------------------ OVERRIDE ACCESSORS ------------------------------

	/**
	 * Reads or sets the given config item. A valueless item returns the
	 * current value; names not handled here go to the superclass.
	 */
	@Override
	public String execute(ConfigLine cfg) throws CodecException {

		if (cfg.matchesName(StringTable.toTripleString(116, 31, 61))) {
			if (cfg.valueless)
				return StringBuilders.newBuilder("").append(flagOne).toString();
			else
				flagOne = cfg.asBoolean();

		} else if (cfg.matchesName(StringTable.toTripleString(147, 32, 32))) {
			if (cfg.valueless)
				return StringBuilders.newBuilder("").append(flagTwo).toString();
			else
				flagTwo = cfg.asBoolean();

		} else if (cfg.valueless && cfg.matchesName(StringTable.toTripleString(179, 5, 91))) {
			StringBuilder sb = StringBuilders.newBuilder("");
			int mode = getState();
			String name = "";
			if (mode == 0) {
				name = KIND_ZERO;
			} else if (mode == 1) {
				name = KIND_ONE;
			} else if (mode == 2) {
				name = KIND_TWO;
			} else if (mode == 3 || mode == 5) {
				name = KIND_THREE_FIVE;
			} else if (mode == 4 || mode == 6) {
				name = KIND_FOUR_SIX;
			} else if (mode == 10) {
				name = KIND_TEN;
			} else if (mode == 9) {
				name = KIND_NINE;
			} else if (mode == 8) {
				name = KIND_EIGHT;
			} else if (mode == 7) {
				name = KIND_SEVEN;
			}
			return sb.append(name).toString();
		} else if (cfg.valueless && cfg.matchesName(StringTable.toTripleString(184, 7, 60))) {
			StringBuilder sb = StringBuilders.newBuilder("");
			// The key size in bytes times 8 (<< 3) gives bits, so 32 bytes gives 256. State 2 is
			// forced to 521, which is not a whole number of bytes.
			int bits = KeyParams.getKeySizeForType(getState()) << 3;
			if (getState() == 2) {
				bits = 521;
			}
			return sb.append(bits).toString();

		} else if (cfg.matchesName(StringTable.toTripleString(191, 13, 81))) {
			if (cfg.valueless)
				return StringBuilders.newBuilder("").append(pageOne.getText()).toString();
			else
				pageOne.setText(cfg.value);

		} else if (cfg.matchesName(StringTable.toTripleString(204, 12, 2))) {
			if (cfg.valueless)
				return StringBuilders.newBuilder("").append(pageTwo.getText()).toString();
			else
				pageTwo.setText(cfg.value);
		} else if (cfg.matchesName(StringTable.toTripleString(216, 8, 31)))
		{
			if (cfg.valueless) {
				return StringBuilders.newBuilder("").append(pageFour.getText()).toString();
			} else
				pageFour.setText(cfg.value);

		} else if (cfg.matchesName(StringTable.toTripleString(224, 7, 118)))
		{
			if (cfg.valueless)
			{
				StringBuilder sb = StringBuilders.newBuilder("");
				ByteSink dat = new ByteSink();
				// pageThree holds the decoded bytes that encodeInto stored, so it is converted
				// back to text before it is returned.
				IntFormatter.writeDecoded(pageThree.toByteArray(), pageThree.length(), dat);
				return sb.append(dat.getText()).toString();
			}
			else
				encodeInto(cfg.value, pageThree);

		} else if (cfg.matchesName(StringTable.toTripleString(231, 7, 104)) && !cfg.valueless)
		{
			encodeInto(cfg.value, scratchOne);

		} else if (cfg.matchesName(StringTable.toTripleString(238, 7, 67)) && !cfg.valueless)
		{
			encodeInto(cfg.value, pageThree);

		} else if (cfg.matchesName(StringTable.toTripleString(245, 11, 110)))
		{
			if (cfg.valueless)
				return StringBuilders.newBuilder("").append(takeResult(false, false)).toString();
			else
				loadFile(cfg.value);
		} else if (cfg.matchesName(StringTable.toTripleString(256, 10, 30)))
		{
			if (cfg.valueless)
				return StringBuilders.newBuilder("").append(takeResult(false, true)).toString();
			else
				loadFile(cfg.value);
		} else if (cfg.matchesName(StringTable.toTripleString(266, 19, 100)))
		{
			// Acts only when the value differs from the current strong mode. The superclass stores
			// it first, because the new engine and the setMode argument both read
			// RuntimeConfig.strongMode.
			if (cfg.valueless)
				return super.execute(cfg);
			else if (RuntimeConfig.strongMode != cfg.asBoolean()) {
				super.execute(cfg);
				this.engine = new SslHandle(IntFormatter.parseString(StringTable.toTripleString(285, 5, 59)));
				setMode(RuntimeConfig.strongMode || super.flags == 0);
			}
		} else if (cfg.matchesName(StringTable.toTripleString(290, 17, 122)) && !cfg.valueless)
		{
			encodeInto(cfg.value, scratchTwo);

		} else if (cfg.matchesName(StringTable.toTripleString(307, 16, 12)) && !cfg.valueless)
		{
			encodeInto(cfg.value, scratchThree);

		} else if (cfg.matchesName(StringTable.toTripleString(323, 16, 110)) && !cfg.valueless)
		{
			encodeInto(cfg.value, scratchFour);

		} else if (cfg.matchesName(StringTable.toTripleString(339, 17, 62)) && !cfg.valueless)
		{
			encodeInto(cfg.value, scratchFive);

		} else if (cfg.matchesName(StringTable.toTripleString(356, 18, 127)) && !cfg.valueless)
		{
			encodeInto(cfg.value, scratchSix);

		} else if (cfg.matchesName(StringTable.toTripleString(374, 19, 52)))
		{
			if (cfg.valueless)
				return this.headerBlock.getText();
			else
				this.headerBlock.setText(cfg.value);
		} else if (cfg.matchesName(StringTable.toTripleString(393, 22, 93)))
		{
			if (cfg.valueless)
				return StringBuilders.newBuilder("").append(flags).toString();
			else {
				// The engine mode is set to the inverse of the value before the superclass stores
				// it in flags.
				setMode(!cfg.asBoolean());
				super.execute(cfg);
			}
		} else if (cfg.matchesName(StringTable.toTripleString(415, 20, 37)))
		{
			if (cfg.valueless)
				return StringBuilders.newBuilder("").append(level).toString();
			else
				level = cfg.asInt();
		} else if (!cfg.valueless && cfg.matchesName(StringTable.toTripleString(435, 15, 90)))
		{
			encodeInto(cfg.value, extraOne);
		} else if (!cfg.valueless && cfg.matchesName(StringTable.toTripleString(450, 16, 105)))
		{
			encodeInto(cfg.value, extraTwo);
		} else if (cfg.matchesName(StringTable.toTripleString(466, 19, 117)))
		{
			if (cfg.valueless) {
				return StringBuilders.newBuilder("").append(engine.isActive()).toString();
			} else {
				boolean flag = cfg.asBoolean();
				engine.setActive(flag);
			}
		} else if (cfg.matchesName(StringTable.toTripleString(485, 17, 117)))
		{
			if (cfg.valueless) {
				return StringBuilders.newBuilder("").append(bufferSize).toString();
			} else {
				bufferSize = cfg.asInt();
			}
		} else if (cfg.matchesName(StringTable.toTripleString(502, 11, 4))) {
			if (cfg.valueless) {
				return StringBuilders.newBuilder("").append(mode8).toString();
			} else {
				mode8 = cfg.asInt();
			}
		} else if (!cfg.valueless && cfg.matchesName(StringTable.toTripleString(513, 12, 10))) {
			// The value goes through encodeInto, so hex-looking text becomes bytes before it is
			// set as the Edwards cipher context.
			String hex = cfg.value;
			ByteSink octets = new ByteSink();
			encodeInto(hex, octets);
			byte[] context = octets.toByteArray();
			engine.assertSupported();
			((EdwardsKeyCipher) engine.delegate).context = context;
		} else if (cfg.matchesName(StringTable.toTripleString(525, 24, 103))) {

			if (cfg.valueless)
				return StringBuilders.newBuilder("").append(flagThree).toString();

			flagThree = cfg.asBoolean();
		} else
			return super.execute(cfg);

		// Every branch that sets a value ends here with an empty result.
		return "";
	}

	/**
	 * Opens any streams that are missing, and records ownership so that closeStreams closes only
	 * what this method opened or what flagOne and flagTwo allow. An existing output file is
	 * refused with code 111 unless skipCheck is set, and that check applies only when this method
	 * would open the file itself.
	 */
	public final void openStreams() {
		boolean by = outputStream == null;
		totalSize = doneSize = 0;

		if (by && outputPathBuf.length() > 0

				&& !skipCheck && IntFormatter.fileExists(outputPathBuf.getText()))//refuse to overwrite unless skipCheck is set
			throw new CodecException(111, StringTable.toTripleString(832, 49, 125));

		boolean file = false;

		ownsInput = ownsOutput = false;

		if (inputStream == null) {
			ownsInput = true;
			if (inputPath.length() > 0) {
				try {
					inputStream = new FileInputStream(inputPath.getText());
					file = true;
				} catch (FileNotFoundException fnf) {
					throw new CodecException(305, StringBuilders.appendError(fnf, new StringBuilder().append(StringTable.toTripleString(881, 31, 66))));
				}
			} else {
				// With no path, input comes from inputBytes; an empty buffer gives an empty stream
				// that reads -1 at once.
				inputStream = new ByteArrayInputStream(inputBytes.toByteArray());
			}
		} else
			ownsInput = flagOne;

		try {
			if (file) {
				totalSize = IntFormatter.fileLength(inputPath.getText());
			} else
			{
				// available() may be below the true length of a stream, which is why
				// reportProgress clamps to 100. A failure leaves -1, meaning unknown.
				totalSize = inputStream.available();
			}
		} catch (Exception e) {
			totalSize = -1;
		}

		if (outputStream == null)
		{
			ownsOutput = true;
			if (outputPathBuf.length() > 0) {
				try
				{
					this.outputStream = new FileOutputStream(outputPathBuf.getText());
				} catch (FileNotFoundException fnf) {
					// The input was opened first, so it is closed here before the error leaves.
					closeStreams();
					throw new CodecException(306, StringBuilders.appendError(fnf, new StringBuilder().append(StringTable.toTripleString(912, 31, 86))));
				}
			} else {
				this.outputStream = new ByteArrayOutputStream();
			}
		} else
			ownsOutput = flagTwo;
	}

	/**
	 * Every failure, including a result that is not KeyParams, becomes CodecException 121.
	 */
	public static KeyParams castResult(Attribute attribute) {
		try {
			return (KeyParams) KeyCodec.convertEcKey(attribute);
		} catch (Exception e) {
			throw new CodecException(121, StringTable.toTripleString(575, 61, 112));
		}
	}

	/**
	 * Stores the text, and replaces it with hex-decoded bytes when its first two characters are
	 * alphanumeric. "abcd" becomes two bytes, while a one-character value or one starting with a
	 * symbol stays as text.
	 */
	public final void encodeInto(String in, ByteSink target) {
		target.setText(in);

		if (target.length() >= 2 && IntFormatter.isAlphanumeric(target.charAtOrZero(0)) && IntFormatter.isAlphanumeric(target.charAtOrZero(1))) {
			target.reset();
			IntFormatter.hexDecodeTo(in, target);
		}
	}
}
