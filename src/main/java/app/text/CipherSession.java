/*
 * Computes digests and keyed MACs over data fed in one or more passes. mode10 selects an engine,
 * which createEngine obtains from DigestRegistry: unkeyed engines go into streamEngine and keyed
 * ones into blockEngine. transform drives a small state machine over the state field. A keyed
 * engine gets the key from keyBuffer once per computation, and a finished result resets the engine
 * on the next call. execute handles get/set configuration lines for output size, blockSize,
 * enabled, strongMode and legacyMode, rebuilding the engine when the variant changes. Progress and
 * errors are forwarded to an optional ValueSink.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;

/**
 * CipherSession provides cryptographic hashing and MAC capabilities.
 * Supports both unkeyed hashing and keyed MAC operations.
 *
 */
public class CipherSession extends RuntimeConfig {

    public ValueSink progressListener = null;

    /**
     * Expected total and bytes counted so far, from which reportProgress derives a percentage.
     */
    public long totalSize;
    public long processedSize;

    // Engine state constants
    static final int UNKEYED = 0;
    /**
     * KEYED is a MAC engine still waiting for its key, and INITIALIZED means the key has been fed.
     * ENCOUNTERED_OUTPUT and ENCOUNTERED_DATA mark a finished MAC or digest, whose engine
     * transform resets before reuse.
     */
    static final int KEYED = 1;
    static final int INITIALIZED = 2;
    static final int ENCOUNTERED_OUTPUT = 3;
    static final int ENCOUNTERED_DATA = 4;

    public InputStream innerStream = null;

    // Hash/MAC engines
    public BlockCipher streamEngine;
    public Mac2 blockEngine;

    // Internal state
    public ByteSink inputBuffer = new ByteSink();
    public ByteStringBuilder outputBuffer = new ByteStringBuilder();
    /**
     * MAC key bytes, fed into the keyed engine at the start of every new MAC computation.
     */
    public ByteSink keyBuffer = new ByteSink();

    /**
     * Holds the result of the last transform. It is reset on every call, so non-final passes
     * return an empty array.
     */
    public ByteSink transformBuffer = new ByteSink();

    /**
     * Engine selector read by createEngine: 10 to 16 choose keyed engines, 0 to 9 and 17 to 22
     * choose unkeyed ones, and any other value raises error 101.
     */
    public int mode10;
    public int state;
    public boolean legacyMode = false;
    public boolean ready;
    public boolean ownsStream = false;
    public boolean enabled;
    /**
     * Pad mode handed to the sponge engines of modes 17 to 20. It is read and set through execute.
     */
    public int blockSize;

    public CipherSession(Object listener, Object owner) {
        super(owner);

        //initialize relevant data.
        //initialize hashgenerator.
        if (listener instanceof ValueSink)
            progressListener = (ValueSink) listener;

        // Selector 2 is an unkeyed engine, so the session starts in state UNKEYED.
        mode10 = 2;
        createEngine();

        keyBuffer.reset();

        outputBuffer.clear();

        inputBuffer.reset();

        transformBuffer.reset();
        closeStream();

        totalSize = 0;
        processedSize = 0;
        state = UNKEYED;
        ready = true;
        enabled = true;
        blockSize = 1;
    }

    /**
     * Creates the appropriate cryptographic engine based on current configuration.
     *
     * @throws CodecException if engine creation fails
     */
    public void createEngine() {
        // Both engines are cleared first so the catch below can tell whether the registry lookup
        // or the reset failed.
        streamEngine = null;
        blockEngine = null;

        // Variant handed to the registry for unkeyed engines
        int mode = RuntimeConfig.strongMode ? 2 : legacyMode ? 3 : 1;

        try {
            switch (mode10) {
                case 0:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(124, 4, 14), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 1:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(128, 6, 14), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 2:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(134, 6, 66), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 3:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(140, 6, 44), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 4:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(146, 6, 106), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 5:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(172, 3, 45), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 6:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(175, 3, 65), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 7:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(178, 3, 86), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 8:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(181, 9, 70), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 9:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(190, 7, 44), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 10:
                    blockEngine = DigestRegistry.getKeyEngine(StringTable.formatOffsets(197, 7, 121));
                    blockEngine.reset();
                    state = KEYED;
                    break;
                case 11:
                    blockEngine = DigestRegistry.getKeyEngine(StringTable.formatOffsets(217, 8, 83));
                    blockEngine.reset();
                    state = KEYED;
                    break;
                case 12:
                    blockEngine = DigestRegistry.getKeyEngine(StringTable.formatOffsets(255, 10, 15));
                    blockEngine.reset();
                    state = KEYED;
                    break;
                case 13:
                    blockEngine = DigestRegistry.getKeyEngine(StringTable.formatOffsets(225, 10, 35));
                    blockEngine.reset();
                    state = KEYED;
                    break;
                case 14:
                    blockEngine = DigestRegistry.getKeyEngine(StringTable.formatOffsets(235, 10, 9));
                    blockEngine.reset();
                    state = KEYED;
                    break;
                case 15:
                    blockEngine = DigestRegistry.getKeyEngine(StringTable.formatOffsets(245, 10, 27));
                    blockEngine.reset();
                    state = KEYED;
                    break;
                case 16:
                    blockEngine = DigestRegistry.getKeyEngine(StringTable.formatOffsets(204, 13, 126));
                    blockEngine.reset();
                    state = KEYED;
                    break;
                case 17:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(265, 8, 85), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 18:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(273, 8, 113), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 19:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(281, 8, 33), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 20:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(289, 8, 76), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 21:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(152, 10, 111), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                case 22:
                    streamEngine = DigestRegistry.getSpecWithSize(StringTable.formatOffsets(162, 10, 118), mode);
                    streamEngine.reset();
                    state = UNKEYED;
                    break;
                default:
                    // An out-of-range selector leaves both engines null and state UNKEYED, then
                    // raises error 101.
                    state = UNKEYED;
                    throw new CodecException(101, StringTable.formatOffsets(297, 21, 54));
            }
        } catch (CryptoException e) {
            // A null engine means the lookup failed, while a non-null one means the engine was
            // found but its reset failed. Both raise error 101, with different messages.
            if ((streamEngine == null) && (blockEngine == null)) {
                throw new CodecException(101, StringTable.formatOffsets(338, 21, 3));
            } else {
                throw new CodecException(101, StringTable.formatOffsets(318, 20, 82));
            }
        }
    }

    /**
     * Performs hash/MAC transformation on the provided byte array.
     * Supports both one-shot and incremental updates.
     *
     * @param b         the data to hash/MAC
     * @param finalPass true if this is the final data block
     * @return the hash/MAC result if finalPass is true, otherwise the emptied output buffer
     * @throws CodecException if transformation fails
     */
    public byte[] transform(byte[] b, boolean finalPass) {
        int size = b.length;
        transformBuffer.reset();

        try {
            // A computation finished by an earlier final pass resets its engine first, so each
            // final pass starts a new digest or MAC.
            if (state == ENCOUNTERED_DATA) {
                streamEngine.reset();
                state = UNKEYED;
            } else if (state == ENCOUNTERED_OUTPUT) {
                blockEngine.reset();
                state = KEYED;
            }
        } catch (CryptoException e) {
            throw new CodecException(e);
        }

        // Feeds the key once per computation and moves KEYED to INITIALIZED. Later non-final calls
        // skip this because the state has moved on.
        if (state == KEYED) {
            try {
                DigestRegistry.processUpdate(blockEngine, keyBuffer.toByteArray());
            } catch (CryptoException e) {
                throw new CodecException(e);
            }
            state = INITIALIZED;
        } else if (state == UNKEYED) {
            // Modes 17 to 20 hold sponge engines, whose pad mode comes from blockSize at the start
            // of each unkeyed pass.
            if (mode10 <= 20 && mode10 >= 17) {
                ((HashSponge) streamEngine).setPadMode(blockSize);
            }
        }

        // For example, in a keyed mode a final pass takes KEYED through INITIALIZED to
        // ENCOUNTERED_OUTPUT. The next call resets the engine and feeds the key again.
        if (finalPass) {
            try {
                // INITIALIZED means a keyed computation; every other state uses the unkeyed
                // engine.
                if (state == INITIALIZED) {
                    blockEngine.transform(b, 0, size);
                    byte[] result = DigestRegistry.getSpecBytes(blockEngine);
                    transformBuffer.setBytes(result);
                    state = ENCOUNTERED_OUTPUT;
                } else {
                    streamEngine.transform(b, 0, size);
                    transformBuffer.setBytes(DigestRegistry.getSpecBytes(streamEngine));
                    state = ENCOUNTERED_DATA;
                }
            } catch (Exception e) {
                throw new CodecException(0, CodecException.messageOf(e));
            }
        } else {
            // A non-final pass only accumulates data, so transformBuffer stays empty and the
            // return value has zero length.
            try {
                if (state == INITIALIZED)
                    blockEngine.update(b, 0, size);
                else
                    streamEngine.update(b, 0, size);
            } catch (Exception e) {
                throw new CodecException(0, CodecException.messageOf(e));
            }
        }

        return transformBuffer.toByteArray();
    }

    /**
     * Returns the output size for the current hash/MAC algorithm.
     *
     * @return the number of bytes in the hash/MAC output
     */
    public int availableOutput() {
        // Chooses the engine by state rather than by mode10: KEYED, INITIALIZED and
        // ENCOUNTERED_OUTPUT all report the keyed engine's length.
        if (state == UNKEYED || state == ENCOUNTERED_DATA) {
            return DigestRegistry.getSpecLength(streamEngine);
        } else {
            return DigestRegistry.getSpecLength(blockEngine);
        }
    }

    public final void closeStream() {
        try {
            // Closes the stream only when the session owns it. innerStream is dropped in every
            // case, even when close fails, and an IOException becomes error 304.
            if (ownsStream && innerStream != null) {
                innerStream.close();
            }
        } catch (IOException e) {
            throw new CodecException(304, StringTable.formatOffsets(390, 19, 109));
        } finally {
            innerStream = null;
        }
    }

    /**
     * Sets the hash/MAC algorithm mode.
     *
     * @param mode engine number as handled by createEngine()
     */
    public void setMode(int mode) {
        // Rebuilding resets state, which discards any partly hashed input and any pending finished
        // result.
        this.mode10 = mode;
        createEngine();
    }

    /**
     * Executes configuration commands.
     *
     * @param line the configuration line to process
     * @return response string for query commands, empty string otherwise
     * @throws CodecException if command execution fails
     */
    @Override
    public String execute(ConfigLine line) throws CodecException {
        // A valueless query returns the current output size as decimal text.
        if (line.matchesName(StringTable.formatOffsets(31, 8, 58)) && line.valueless) {
            int i = availableOutput();
            return StringBuilders.newBuilder("").append(i).toString();
        } else if (line.matchesName(StringTable.formatOffsets(39, 11, 12))) {
            if (line.valueless) {
                return StringBuilders.newBuilder("").append(blockSize).toString();
            } else {
                // The value is stored unchecked and takes effect at the next transform that starts
                // in state UNKEYED.
                blockSize = line.asInt();
            }
            return "";
        } else if (line.matchesName(StringTable.formatOffsets(50, 31, 82))) {
            if (line.valueless) return StringBuilders.newBuilder("").append(enabled).toString();
            else enabled = line.asBoolean();
            return "";
        } else if (line.matchesName(StringTable.formatOffsets(81, 19, 108))) {
            if (line.valueless) {
                return super.execute(line);
            } else {
                // Acts only when the requested flag differs from the current strongMode. It then
                // rebuilds the engine, because the engine variant is computed from strongMode.
                if (RuntimeConfig.strongMode != line.asBoolean()) {
                    super.execute(line);
                    createEngine();
                }
            }
            return "";
        } else if (line.matchesName(StringTable.formatOffsets(100, 15, 30))) {
            if (line.valueless) {
                return legacyMode ? StringTable.formatOffsets(115, 4, 26) : StringTable.formatOffsets(119, 5, 36);
            }
            boolean setting = line.asBoolean();
            // The engine is rebuilt only on an actual change, since rebuilding discards any
            // computation in progress.
            if (setting != legacyMode) {
                legacyMode = setting;
                createEngine();
            }
            return "";
        }
        // Unrecognized names fall through to the superclass.
        return super.execute(line);
    }

    public void reportProgress(long chunk) {
        // Non-positive chunks leave the counters unchanged and notify no one.
        if (chunk <= 0)
            return;

        processedSize += chunk;
        int pct = -1;
        // Without a known total the listener receives -1 as the percentage. For example, totalSize
        // 400 and processedSize 300 give 75, and counts past the total are capped at 100.
        if (totalSize > 0) {
            pct = (int) ((processedSize * 100) / totalSize);
            if (pct > 100)
                pct = 100;
        }
        if (progressListener != null)
            progressListener.recordCount(processedSize, pct);
    }

    @Override
    public void setError(int code, String message) {
        if (progressListener != null)
            progressListener.logMessage(code, message);
    }
}
