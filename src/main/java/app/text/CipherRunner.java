/*
 * Encrypts input into a five-part, dot-separated text record and decrypts such records. The
 * key-management path is chosen by the format number held in context.params. For encryption, run
 * checks that the key, data or password the format needs is present. openStreams then picks or
 * creates the input and output streams, and processData reads the input, obtains a content key and
 * its protected form, and lets CcmCipher encrypt into context. writeHeader serializes the result,
 * and closeStreams releases only the streams the runner owns. For decryption, parseScript splits a
 * record and loads its header entries into context, and writeOutput recovers the content key in
 * reverse and writes the plaintext to outputStream, which must already be open. Options come from
 * the public fields, the setters and execute.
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
import java.util.Vector;

public class CipherRunner extends RuntimeConfig {
    /**
     * Shared state for one record. params holds the header settings, and payload, nonce, body and
     * tag hold the four binary parts that writeHeader emits after the header and that parseScript
     * fills back in.
     */
    public ChannelSettings context = new ChannelSettings();
    /**
     * Source of the plaintext that openStreams wraps in memory, used only when neither inputStream
     * nor inputPath is set.
     */
    public ByteSink input = new ByteSink();
    /**
     * Receives the bytes of an in-memory output stream when closeStreams closes it; getOutput
     * reads its text from here.
     */
    public ByteSink output = new ByteSink();
    /**
     * A non-empty value makes openStreams read from that file instead of from input; outputPath
     * works the same way for output, plus an overwrite check.
     */
    public ByteSink inputPath = new ByteSink();
    public ByteSink outputPath = new ByteSink();
    /**
     * Key material appended by feedData. Formats 6, 3 to 5 and 11 to 13, and stream mode, read it
     * through IntFormatter.transformData starting at offset.
     */
    public ByteStringBuilder data = new ByteStringBuilder();
    public ByteSink password = new ByteSink();
    /**
     * Needed by formats 0 to 2 and 7 to 10; outside stream mode, run refuses to start those
     * formats while this is null.
     */
    public Attribute key = null;

    /**
     * Header entries collected by parseScript. processData copies them into params.fields in
     * order, so they are written back with a new header.
     */
    public Vector headers = new Vector();

    /**
     * writeHeader throws unless this is 0. parseScript sets it to 0 for a five-part record and to
     * 1 after successfully parsing any other input.
     */
    public int phase;
    /**
     * Iteration count for the password formats. processData stores it in params.flags before
     * deriving the key, and writeOutput copies a record's count back here.
     */
    public int maxSize;
    public int offset;
    /**
     * Argument given to IntFormatter.writeValue when producing the salt for the password formats;
     * the constructor starts it at 16.
     */
    public int saltSize;
    /**
     * When true, writeOutput rejects a record whose format or key kind differs from cipherType or
     * keyKind.
     */
    public boolean strictMode;

    public int cipherType;
    /**
     * Ownership rule for streams supplied by the caller: openStreams copies these flags into
     * closeInput and closeOutput. Streams the runner creates itself are always marked for closing.
     */
    public boolean autoCloseInput;
    public boolean autoCloseOutput;
    public boolean allowOverwrite;
    /**
     * Set by openStreams to record which streams closeStreams must close, and cleared at the start
     * of every openStreams call.
     */
    public boolean closeInput = false;
    public boolean closeOutput = false;
    /**
     * A stream placed here before run is used as is. Otherwise openStreams creates one and
     * closeStreams nulls it again afterwards.
     */
    public InputStream inputStream = null;
    public OutputStream outputStream = null;
    /**
     * Receives header entries, the header summary and error codes; it stays null unless the
     * constructor was given an ErrorSink.
     */
    public ErrorSink listener = null;

    /**
     * Stores listenerObject only when it is an ErrorSink, so any other object leaves listener null
     * without error; lock is handed to RuntimeConfig.
     */
    public CipherRunner(Object listenerObject, Object lock) {
        super(lock);
        if (listenerObject instanceof ErrorSink) {
            listener = (ErrorSink) listenerObject;
        }
        // Resets every buffer and sets explicit defaults: no key, both auto-close flags on, salt
        // size 16, iteration count 1000, phase 0, and strict and stream mode off.
        context.params.resetAll();
        context.payload.reset();
        context.nonce.reset();
        context.body.reset();
        context.tag.reset();
        input.reset();
        output.reset();
        inputPath.reset();
        outputPath.reset();
        data.clear();
        password.reset();
        headers.clear();
        allowOverwrite = false;
        closeInput = false;
        closeOutput = false;
        key = null;
        keyKind = 0;
        cipherType = 0;
        autoCloseInput = true;
        autoCloseOutput = true;
        phase = 0;
        offset = 0;
        saltSize = 16;
        maxSize = 1000;
        strictMode = false;
        streamMode = false;
    }

    /**
     * Maps a format number to Coder settings. 0 turns writeFlag off; 1 and 2 turn it on with mode4
     * set to 0 or 2 and a name taken from StringTable. Any other number throws code 104 before
     * flagE is touched. On success flagE always ends false, and whatever the Coder does later may
     * change it.
     */
    public static void applyMode(Coder coder, int flag) {
        if (flag == 0) {
            coder.writeFlag = false;
        } else if (flag == 1) {
            coder.writeFlag = true;
            coder.mode4 = 0;
            coder.setName(StringTable.toTripleString(1830, 4, 44));
        } else if (flag == 2) {
            coder.writeFlag = true;
            coder.mode4 = 2;
            coder.setName(StringTable.toTripleString(1834, 6, 108));
        } else {
            throw new CodecException(104, StringTable.toTripleString(1840, 28, 4));
        }
        coder.flagE = false;
    }

    /**
     * Updates both the expected format that strictMode compares in writeOutput and the format that
     * processData and writeHeader act on.
     */
    public void setCipherType(int mode) {
        cipherType = mode;
        context.params.format = mode;
    }

    public int keyKind;

    /**
     * Like setCipherType, but for keyKind: it updates both the value strict checks compare against
     * and the key kind stored in the header params.
     */
    public void setMode(int mode) {
        keyKind = mode;
        context.params.keyKind = mode;
    }

    /**
     * Closes only the streams openStreams marked as owned, and nulls them so the next openStreams
     * creates fresh ones.
     */
    public final void closeStreams() {
        try {
            if (closeInput && inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (closeOutput && outputStream != null) {
                // The in-memory bytes are copied into output before close so getOutput can return
                // them. A ByteArrayOutputStream supplied by the caller is copied as well when
                // closeOutput is true.
                if (outputStream instanceof ByteArrayOutputStream) {
                    output.setBytes(((ByteArrayOutputStream) outputStream).toByteArray());
                }
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            // An IOException from either close becomes code 304. If closing the input throws, the
            // output close below is not reached.
            throw new CodecException(304, StringTable.toTripleString(1027, 19, 7));
        }
    }

    /**
     * Holds text only after closeStreams copied an in-memory output stream; with a file or a
     * stream left open, it returns whatever output held before.
     */
    public String getOutput() {
        return output.getText();
    }

    public void run() {
        // In stream mode only data is checked, whatever the format, and the format-specific checks
        // below are skipped.
        if (streamMode) {
            if (data.length() <= 0) {
                throw new CodecException(109, StringTable.toTripleString(1046, 16, 68));
            }
        } else {
            // Key-based formats need key, data-based formats need non-empty data, and password
            // formats need a password; each missing item throws before any stream is opened.
            if (context.params.isFormat0to2() || context.params.isFormat7to10()) {
                if (key == null) {
                    throw new CodecException(110, StringTable.toTripleString(1062, 70, 76));
                }
            }

            if (context.params.isFormat6() || context.params.isFormat11to13() || context.params.isFormat3to5()) {
                if (data.length() <= 0) {
                    throw new CodecException(109, StringTable.toTripleString(1132, 43, 120));
                }
            }

            if (context.params.isFormat14to16() && password.length() <= 0) {
                throw new CodecException(108, StringTable.toTripleString(1175, 51, 58));
            }
        }
        // Order matters: processData must fill payload, nonce, body and tag before writeHeader
        // serializes them. The finally block makes sure owned streams close even when encryption
        // throws.
        openStreams();
        try {
            processData(context);
            writeHeader(context);
            // Clears the nonce once it has been written, so no per-message nonce stays in context
            // after the run.
            context.nonce.reset();
        } finally {
            closeStreams();
        }
    }

    /**
     * Replaces the text of params.signatures; nothing is reported to listener.
     */
    public void setStatus(String message) {
        context.params.signatures.setText(message);
    }

    // Writes the five dot-separated parts: header, payload, salt, nonce and tag.
    public final void writeHeader(ChannelSettings ctx) {
        // The whole record is built in memory and written in one call, so an exception while
        // encoding any part leaves outputStream untouched.
        ByteSink headerLine = new ByteSink();
        // Parsed input that was not a five-part record leaves phase at 1, and writing is refused
        // with code 116.
        if (phase != 0) {
            throw new CodecException(116, StringTable.toTripleString(1408, 36, 15));
        }
        // Each later part is preceded by a dot. An empty payload, nonce or tag adds no text, so
        // format 7 with an empty payload gives the shape header..nonce.body.tag.
        ctx.params.writeTo(headerLine);
        headerLine.appendChar('.');
        if (ctx.payload.length() > 0) {
            IntFormatter.decodeBytes(ctx.payload.toByteArray(), 0, ctx.payload.length(), headerLine);
        }
        headerLine.appendChar('.');
        if (ctx.nonce.length() > 0) {
            IntFormatter.decodeBytes(ctx.nonce.toByteArray(), 0, ctx.nonce.length(), headerLine);
        }
        headerLine.appendChar('.');
        // The body is encoded without the length check the other parts have.
        IntFormatter.decodeBytes(ctx.body.toByteArray(), 0, ctx.body.length(), headerLine);
        headerLine.appendChar('.');
        if (ctx.tag.length() > 0) {
            IntFormatter.decodeBytes(ctx.tag.toByteArray(), 0, ctx.tag.length(), headerLine);
        }
        try {
            outputStream.write(headerLine.toByteArray(), 0, headerLine.length());
        } catch (IOException e) {
            // A write failure becomes code 112, and the IOException is kept as its cause.
            throw new CodecException(e, 112, StringTable.toTripleString(1444, 19, 56));
        }
    }

    /**
     * Any value other than 0 makes a following writeHeader throw.
     */
    public void setInputLength(int mode) {
        phase = mode;
    }

    /**
     * Appends rather than replaces, so successive chunks join into one key buffer; nothing in this
     * class clears data except the constructor.
     */
    public void feedData(byte[] chunk) {
        data.append(chunk);
    }

    /**
     * When true, run checks only data, and processData takes the direct-key branch whatever the
     * format says.
     */
    public boolean streamMode;

    public final void processData(ChannelSettings ctx) {
        // The whole input stream is collected into rawInput before any key work starts.
        ByteSink rawInput = new ByteSink();
        IntFormatter.readStreamChunks(inputStream, rawInput);
        RecordBuilder params = context.params;
        // Replaces params.fields with the entries saved in headers, keeping their order, so fields
        // read by parseScript are carried into the new header.
        Vector oldFields = headers;
        params.fields.clear();
        for (int i = 0; i < oldFields.size(); i++) {
            params.fields.add(oldFields.get(i));
        }

        // Every branch ends with CcmCipher.encrypt(contentKey, plaintext, ctx), which fills
        // context. The branches differ only in how the content key is chosen and in what lands in
        // ctx.payload. Here the key comes directly from data at offset, and payload is left as it
        // was.
        if (streamMode || ctx.params.isFormat6()) {
            {
                ByteStringBuilder collected = new ByteStringBuilder();
                IntFormatter.transformData(data, offset, collected);
                byte[] rawBytes = collected.toByteArray();
                byte[] cipherData = rawInput.toByteArray();
                new CcmCipher().encrypt(rawBytes, cipherData, ctx);
            }
        } else if (ctx.params.isFormat0to2()) {
            {
                // Formats 0 to 2: the content key is produced by IntFormatter.writeValue with the
                // keyBitLength value as argument, then run through a Coder set up with key. The
                // Coder's output becomes the payload.
                Attribute keySource = key;
                byte[] inputData = rawInput.toByteArray();
                ByteSink tagBytes = new ByteSink();
                int keyLen = ctx.params.keyBitLength();
                IntFormatter.writeValue(tagBytes, keyLen);
                Coder coder = new Coder(null, new Object());
                coder.encryptAttr = keySource;
                CipherRunner.applyMode(coder, ctx.params.format);
                coder.setInput(tagBytes.toByteArray());
                // The strongMode check runs after the Coder is configured but before any of its
                // streams are opened, so nothing needs closing when it throws.
                if (RuntimeConfig.strongMode) {
                    throw new CodecException(StringTable.buildInts(335, 37, 42));
                }
                ByteSink rawData = new ByteSink();
                ByteSink encrypted = new ByteSink();
                String fmt = IntFormatter.messageForCode(coder.mode4);
                ByteSink nameBytes = new ByteSink();
                // nameBytes stays empty unless writeFlag is on and extraQueue holds text.
                if (coder.writeFlag && coder.extraQueue.length() > 0) {
                    IntFormatter.hexDecodeTo(coder.extraQueue.getText(), nameBytes);
                }
                coder.queueBuffers(true);
                coder.openStreams();
                try {
                    coder.readAll(rawData);
                    encrypted.appendBytes(coder.encoder.encodeBlock(rawData.toByteArray(), coder.writeFlag, nameBytes.toByteArray(), fmt, coder.nameQueue.getText()));
                    // When the Coder has set flagE, the encoded block is moved into rawData and
                    // writeDecoded rewrites it into encrypted before the single write below.
                    if (coder.flagE) {
                        rawData.setPrefixBytes(encrypted.toByteArray(), encrypted.length());
                        encrypted.reset();
                        IntFormatter.writeDecoded(rawData.toByteArray(), rawData.length(), encrypted);
                    }
                    coder.outStream.write(encrypted.toByteArray());
                } catch (IOException e) {
                    // An IOException becomes code 104 with its message appended, and a
                    // CryptoException is wrapped. In every case the finally block closes the
                    // Coder's streams first.
                    throw new CodecException(104, StringTable.buildInts(372, 31, 17) + CodecException.messageOf(e));
                } catch (CryptoException e) {
                    throw new CodecException(e);
                } finally {
                    coder.closeStreams();
                }
                // The payload is read from coder.outBytes only after coder.closeStreams has run.
                ctx.payload.setBytes(coder.outBytes.toByteArray());
                new CcmCipher().encrypt(tagBytes.toByteArray(), inputData, ctx);
            }
        } else if (ctx.params.isFormat3to5() || ctx.params.isFormat11to13()) {
            {
                // Formats 3 to 5 and 11 to 13: the key taken from data is a key-encryption key and
                // must match the format's size. A fresh content key from writeValue is protected
                // with it.
                ByteStringBuilder collected = new ByteStringBuilder();
                IntFormatter.transformData(data, offset, collected);
                byte[] rawBytes = collected.toByteArray();
                byte[] inputData = rawInput.toByteArray();
                ByteSink tagBytes = new ByteSink();
                CipherRunner.checkKeyLength(rawBytes, ctx);
                int keyLen = ctx.params.keyBitLength();
                IntFormatter.writeValue(tagBytes, keyLen);
                // AEAD wrapping: the bytes writeValue produces for 12 become the IV stored in
                // params.ivBytes, the job's tag goes to params.dataBytes, and the encrypted key
                // goes to payload with a 128-bit MAC. writeOutput rejects a record if the IV or
                // tag is empty.
                if (ctx.params.isFormat11to13()) {
                    ByteSink tagData = new ByteSink();
                    int tagSize = 12;
                    IntFormatter.writeValue(tagData, tagSize);
                    CryptoStreamJob prep = new CryptoStreamJob(null, new Object());
                    prep.operationMode = 6;
                    prep.resetPhase();
                    prep.finalBlock.setBytes(rawBytes);
                    prep.appendInput(tagData.toByteArray());
                    prep.appendIv((byte[]) null);
                    prep.macLength = 128;
                    prep.setInputData(tagBytes.toByteArray());
                    prep.encryptStream();
                    ctx.params.ivBytes.setBytes(tagData.toByteArray());
                    ctx.params.dataBytes.setBytes(prep.tagBuffer.toByteArray());
                    ctx.payload.setBytes(prep.getResultData());
                } else {
                    // Formats 3 to 5 call KeyWrap.wrap with the key-encryption key first and the
                    // content key second; any exception becomes code 114.
                    KeyWrap wrap = new KeyWrap();
                    try {
                        ctx.payload.setBytes(wrap.wrap(rawBytes, tagBytes.toByteArray(), 0, tagBytes.length()));
                    } catch (Exception e) {
                        throw new CodecException(e, 114, StringTable.toTripleString(2096, 40, 18));
                    }
                }
                new CcmCipher().encrypt(tagBytes.toByteArray(), inputData, ctx);
            }
        } else if (ctx.params.isFormat14to16()) {
            {
                // maxSize is stored in params.flags first, because deriveKey receives its count
                // from there and the header must carry it for decryption. The salt from
                // writeValue(saltSize) feeds deriveKey and is saved with setExtra, where
                // writeOutput reads it back.
                ctx.params.flags = maxSize;
                String passwordStr = password.getText();
                int saltVal = saltSize;
                byte[] rawData = rawInput.toByteArray();
                ByteSink saltBytes = new ByteSink();
                ByteSink keyBytes = new ByteSink();
                ByteSink tagBytes = new ByteSink();
                IntFormatter.writeValue(saltBytes, saltVal);
                CipherRunner.deriveKey(passwordStr, saltBytes.toByteArray(), ctx.params.flags, ctx, keyBytes);
                ctx.params.setExtra(saltBytes.toByteArray());
                int keyLen = ctx.params.keyBitLength();
                IntFormatter.writeValue(tagBytes, keyLen);
                // The password-derived key wraps a fresh content key, in the same argument order
                // as the key-wrap formats.
                KeyWrap wrap = new KeyWrap();
                try {
                    ctx.payload.setBytes(wrap.wrap(keyBytes.toByteArray(), tagBytes.toByteArray(), 0, tagBytes.length()));
                } catch (Exception e) {
                    throw new CodecException(e, 114, StringTable.toTripleString(2309, 53, 17));
                }
                new CcmCipher().encrypt(tagBytes.toByteArray(), rawData, ctx);
            }
        } else if (ctx.params.isFormat7to10()) {
            {
                // Formats 7 to 10: the recipient key comes from key. A StreamTask engine sized by
                // the recipient's getIndex value generates a new key record, which is loaded into
                // inputQueue as the ephemeral key.
                Attribute keySource = key;
                byte[] inputData = rawInput.toByteArray();
                BufferQueue recipientKey = CipherRunner.createWrapper(keySource, true);
                StreamTask asym = new StreamTask(null, new Object());
                int size = recipientKey.getIndex();
                asym.engine.resetState();
                asym.engine.setBufferSize(size);
                try {
                    KeyParams generated = asym.engine.readRecord(true);
                    asym.inputQueue.loadFrom(generated, true);
                } catch (CryptoException e) {
                    throw new CodecException(e);
                }
                BufferQueue ephemeralKey = asym.inputQueue;
                // A copy is taken before transformBlock hands ephemeralKey to a StreamTask, and it
                // is the copy's params that go into the header.
                BufferQueue ephemeralCopy = new BufferQueue();
                ephemeralCopy.copyFrom(ephemeralKey);
                ByteSink tagBytes = new ByteSink();
                CipherRunner.transformBlock(ephemeralKey, recipientKey, ctx, tagBytes);
                ByteSink tagData = new ByteSink();
                // Format 7 uses the agreed bytes themselves as the content key and leaves payload
                // empty. The other formats create a fresh content key with writeValue and wrap it
                // under the agreed bytes.
                if (ctx.params.format == 7) {
                    tagData.appendBuffer(tagBytes);
                    ctx.payload.reset();
                } else {
                    ByteSink wrapKey = new ByteSink();
                    int keyLen = ctx.params.keyBitLength();
                    IntFormatter.writeValue(tagData, keyLen);
                    wrapKey.appendBuffer(tagBytes);
                    KeyWrap wrap = new KeyWrap();
                    byte[] wrapped;
                    try {
                        wrapped = wrap.wrap(wrapKey.toByteArray(), tagData.toByteArray(), 0, tagData.length());
                    } catch (Exception e) {
                        throw new CodecException(e, 114, StringTable.toTripleString(1933, 40, 30));
                    }
                    ctx.payload.setBytes(wrapped);
                }
                // The ephemeral key params go into ctx.params.params, which is exactly where
                // writeOutput looks for the peer key.
                ctx.params.params.params.copyFrom(ephemeralCopy.params, false);
                new CcmCipher().encrypt(tagData.toByteArray(), inputData, ctx);
            }
        } else {
            // A format matching none of the groups above throws code 104, and nothing has been
            // encrypted at that point.
            throw new CodecException(104, StringTable.toTripleString(1226, 32, 2));
        }
    }

    public final void openStreams() {
        // The overwrite check applies only when the runner would create the output file itself; a
        // caller-supplied outputStream skips it.
        if (outputStream == null && outputPath.length() > 0 && !allowOverwrite
                && IntFormatter.fileExists(outputPath.getText())) {
            throw new CodecException(107, StringTable.toTripleString(916, 49, 0));
        }
        // Both flags are cleared on every call, so ownership from an earlier run cannot leak into
        // this one.
        closeOutput = false;
        closeInput = false;
        if (inputStream == null) {
            // Streams the runner creates are always owned, so closeStreams will close them.
            closeInput = true;
            if (inputPath.length() > 0) {
                try {
                    inputStream = new FileInputStream(inputPath.getText());
                } catch (FileNotFoundException e) {
                    throw new CodecException(305, StringBuilders.appendError(e, new StringBuilder().append(StringTable.toTripleString(965, 31, 52))));
                }
            } else {
                inputStream = new ByteArrayInputStream(input.toByteArray());
            }
        } else {
            // A caller's stream is closed later only if autoCloseInput is true.
            closeInput = autoCloseInput;
        }
        if (outputStream == null) {
            closeOutput = true;
            if (outputPath.length() > 0) {
                try {
                    outputStream = new FileOutputStream(outputPath.getText());
                } catch (FileNotFoundException e) {
                    // Closes the input that was just opened before throwing, so the owned file
                    // handle is released.
                    closeStreams();
                    throw new CodecException(306, StringBuilders.appendError(e, new StringBuilder().append(StringTable.toTripleString(996, 31, 116))));
                }
            } else {
                // Without an output path the result is kept in memory and copied into output when
                // closeStreams runs.
                outputStream = new ByteArrayOutputStream();
            }
        } else {
            closeOutput = autoCloseOutput;
        }
    }

    public final void parseScript(String input, ChannelSettings ctx) {
        // Empty input throws code 116. The tokenized record counts as compact only with exactly
        // five parts; any other count is treated as JSON below.
        if (input.length() <= 0) {
            throw new CodecException(116, StringTable.toTripleString(1463, 17, 42));
        }
        StringList parts = new StringList();
        IntFormatter.tokenize(input, parts);
        if (parts.size() == 5) {
            phase = 0;
            String token = parts.getItem(0);
            {
                CryptoParams params = ctx.params;
                ByteSink validated = new ByteSink();
                // headers and params are reset first, so entries from an earlier record do not mix
                // with this one.
                headers.clear();
                params.resetAll();
                params.addExtra(token);
                // The header token is decoded into validated, then parsed strictly as a tree at
                // level 1.
                IntFormatter.validateAndProcess(token, validated);

                ByteSink entryName = new ByteSink();
                ByteSink decoded = new ByteSink();
            JsonStreamer reader = new JsonStreamer(null, new Object());
            reader.rawText = validated.getText();
            reader.setBuildTree(true);
            reader.setLevel(1);
            reader.setStrict(true);
            reader.parse();
            // The loop walks numbered entries. entryName starts as one StringTable name and is
            // then rebuilt with idx and a closing bracket, so the second pass looks up index 2.
            // The loop stops at the first name hasName does not find.
            entryName.setText(StringTable.toTripleString(1602, 9, 106));
            int idx = 1;
            while (reader.hasName(entryName.getText())) {
                ByteSink key = new ByteSink();
                key.setText(reader.getCurrentName());
                String val = reader.getErrorText();
                int pos = reader.getPosition();

                // Every entry, recognized or not, is stored in headers and reported to listener
                // before its key is dispatched.
                RecordBuilder.addFieldTo(headers, key.getText(), val, pos);
                String displayKey = key.getText();
                ErrorSink listenerLocal = listener;
                if (listenerLocal != null) {
                    listenerLocal.reportAt(displayKey, val, pos);
                }
                // Algorithm names map to format ids 0 to 16 in the order tested; for example
                // KEY_WRAP_192_NAME gives 4. A value matching none of them leaves -1 and throws
                // code 104 with the value appended.
                if (key.equalsText(StringTable.toTripleString(1611, 3, 35))) {
                    ByteSink keyName = StringBuilders.createTextBuilder(val);
                    int paramId = -1;
                    if (keyName.equalsText(CryptoParams.KEY_TRANSPORT_NAME)) {
                        paramId = 0;
                    }
                    else if (keyName.equalsText(CryptoParams.KEY_TRANSPORT_MODE1_NAME)) {
                        paramId = 1;
                    }
                    else if (keyName.equalsText(CryptoParams.KEY_TRANSPORT_MODE2_NAME)) {
                        paramId = 2;
                    }
                    else if (keyName.equalsText(CryptoParams.KEY_WRAP_128_NAME)) {
                        paramId = 3;
                    }
                    else if (keyName.equalsText(CryptoParams.KEY_WRAP_192_NAME)) {
                        paramId = 4;
                    }
                    else if (keyName.equalsText(CryptoParams.KEY_WRAP_256_NAME)) {
                        paramId = 5;
                    }
                    else if (keyName.equalsText(CryptoParams.DIRECT_NAME)) {
                        paramId = 6;
                    }
                    else if (keyName.equalsText(CryptoParams.KEY_AGREEMENT_NAME)) {
                        paramId = 7;
                    }
                    else if (keyName.equalsText(CryptoParams.KEY_AGREEMENT_WRAP_128_NAME)) {
                        paramId = 8;
                    }
                    else if (keyName.equalsText(CryptoParams.KEY_AGREEMENT_WRAP_192_NAME)) {
                        paramId = 9;
                    }
                    else if (keyName.equalsText(CryptoParams.KEY_AGREEMENT_WRAP_256_NAME)) {
                        paramId = 10;
                    }
                    else if (keyName.equalsText(CryptoParams.AEAD_WRAP_128_NAME)) {
                        paramId = 11;
                    }
                    else if (keyName.equalsText(CryptoParams.AEAD_WRAP_192_NAME)) {
                        paramId = 12;
                    }
                    else if (keyName.equalsText(CryptoParams.AEAD_WRAP_256_NAME)) {
                        paramId = 13;
                    }
                    else if (keyName.equalsText(CryptoParams.PASSWORD_WRAP_128_NAME)) {
                        paramId = 14;
                    }
                    else if (keyName.equalsText(CryptoParams.PASSWORD_WRAP_192_NAME)) {
                        paramId = 15;
                    }
                    else if (keyName.equalsText(CryptoParams.PASSWORD_WRAP_256_NAME)) {
                        paramId = 16;
                    }
                    params.format = paramId;
                    if (params.format == -1) {
                        ByteSink ss3 = new ByteSink();
                        ss3.appendText(StringTable.toTripleString(1614, 41, 105));
                        ss3.appendText(val);
                        throw new CodecException(104, ss3.getText());
                    }
                }
                else if (key.equalsText(StringTable.toTripleString(1655, 3, 93))) {
                    // Key-kind names map to 0 to 5. The check reads params.keyKind back after
                    // setKeyKind, and an unknown name throws code 103 with the value appended.
                    ByteSink keyKindName = StringBuilders.createTextBuilder(val);
                    int kindId = -1;
                    if (keyKindName.equalsText(CryptoParams.CONTENT_KIND_NAME_0)) {
                        kindId = 0;
                    }
                    else if (keyKindName.equalsText(CryptoParams.CONTENT_KIND_NAME_1)) {
                        kindId = 1;
                    }
                    else if (keyKindName.equalsText(CryptoParams.CONTENT_KIND_NAME_2)) {
                        kindId = 2;
                    }
                    else if (keyKindName.equalsText(CryptoParams.CONTENT_KIND_NAME_3)) {
                        kindId = 3;
                    }
                    else if (keyKindName.equalsText(CryptoParams.CONTENT_KIND_NAME_4)) {
                        kindId = 4;
                    }
                    else if (keyKindName.equalsText(CryptoParams.CONTENT_KIND_NAME_5)) {
                        kindId = 5;
                    }
                    params.setKeyKind(kindId);
                    if (params.keyKind == -1) {
                        ByteSink ss3 = new ByteSink();
                        ss3.appendText(StringTable.toTripleString(1658, 43, 121));
                        ss3.appendText(val);
                        throw new CodecException(103, ss3.getText());
                    }
                }
                else if (key.equalsText(StringTable.toTripleString(1701, 3, 102))) {
                    params.setHeader(val);
                }
                else if (key.equalsText(StringTable.toTripleString(1704, 3, 41))) {
                    params.addName(val);
                }
                else if (key.equalsText(StringTable.toTripleString(1707, 4, 46))) {
                    params.addKeyId(val);
                }
                else if (key.equalsText(StringTable.toTripleString(1711, 3, 68))) {
                    params.addRecipient(val);
                }
                else if (key.equalsText(StringTable.toTripleString(1714, 3, 5))) {
                    params.addSubject(val);
                }
                else if (key.equalsText(StringTable.toTripleString(1717, 3, 45))) {
                    params.addLabel(val);
                }
                else if (key.equalsText(StringTable.toTripleString(1720, 3, 59))) {
                    params.addSignature(val);
                }
                else if (key.equalsText(StringTable.toTripleString(1723, 3, 84))) {
                    params.addIssuer(val);
                }
                else if (key.equalsText(StringTable.toTripleString(1726, 3, 9))) {
                    params.addSerial(val);
                }
                else if (key.equalsText(StringTable.toTripleString(1729, 8, 49))) {
                    params.addNote(val);
                }
                else if (key.equalsText(StringTable.toTripleString(1737, 3, 47))) {
                    params.addContact(val);
                }
                else if (key.equalsText(StringTable.toTripleString(1740, 3, 24))) {
                    // Binary entries are decoded with validateAndProcess before storing. The
                    // shared decoded buffer is reset each time so earlier bytes do not carry over.
                    decoded.reset();
                    IntFormatter.validateAndProcess(val, decoded);
                    params.setExtra(decoded.toByteArray());
                }
                else if (key.equalsText(StringTable.toTripleString(1743, 3, 2))) {
                    // Integer.parseInt throws NumberFormatException for non-numeric text, not a
                    // CodecException.
                    params.setFlags(Integer.parseInt(val));
                }
                else if (key.getText().equals("iv")) {
                    decoded.reset();
                    IntFormatter.validateAndProcess(val, decoded);
                    params.setIvBytes(decoded.toByteArray());
                }
                else if (key.equalsText(StringTable.toTripleString(1746, 3, 99))) {
                    decoded.reset();
                    IntFormatter.validateAndProcess(val, decoded);
                    params.setDataBytes(decoded.toByteArray());
                }
                else if (key.equalsText(StringTable.toTripleString(1749, 3, 74))) {
                    decoded.reset();
                    IntFormatter.validateAndProcess(val, decoded);
                    params.keyData.setBytes(decoded.toByteArray());
                }
                else if (key.equalsText(StringTable.toTripleString(1752, 3, 37))) {
                    decoded.reset();
                    IntFormatter.validateAndProcess(val, decoded);
                    params.appendIv(decoded.toByteArray());
                }
                else if (key.equalsText(StringTable.toTripleString(1755, 3, 91))) {
                    // Key parameters are read from the reader's current position into
                    // params.params, where writeOutput later finds the peer key.
                    CryptoParams.readKeyParams(reader, params.params);
                }
                else {
                    // Unrecognized entries are kept as fields together with their position, so
                    // processData can write them out again.
                    params.addField(key.getText(), val, pos);
                }
                idx++;
                entryName.setText(StringTable.toTripleString(1758, 4, 117));
                entryName.appendInt(idx);
                entryName.appendChar(']');
            }
            // After the loop, listener receives the header's signature and format name.
            String summary = params.getSignature();
            String formatName = params.formatName();
            ErrorSink listenerRef = listener;
            if (listenerRef != null) {
                listenerRef.reportMessage(summary, formatName);
            }
            }
            // Parts 1 to 4 are decoded into payload, nonce, body and tag, and each buffer is reset
            // first.
            ctx.payload.reset();
            IntFormatter.validateAndProcess(parts.getItem(1), ctx.payload);
            ctx.nonce.reset();
            IntFormatter.validateAndProcess(parts.getItem(2), ctx.nonce);
            ctx.body.reset();
            IntFormatter.validateAndProcess(parts.getItem(3), ctx.body);
            ctx.tag.reset();
            IntFormatter.validateAndProcess(parts.getItem(4), ctx.tag);
            // The required-field check runs only after all four parts are decoded; a failure
            // throws code 111.
            if (!ctx.params.hasRequiredFields()) {
                throw new CodecException(111, StringTable.toTripleString(1548, 54, 78));
            }
        } else {
            // Other input is parsed with this runner passed as both constructor arguments. A parse
            // failure throws code 101. A successful parse sets phase to 1 and still throws code
            // 116, so this branch never returns normally.
            JsonStreamer reader = new JsonStreamer(this, this);
            reader.rawText = input;
            reader.setBuildTree(true);
            try
            {
                reader.parse();
            }
            catch(CodecException e)
            {
                throw new CodecException(101, StringTable.toTripleString(1480, 34, 5));
            }
            phase = 1;
            throw new CodecException(116, StringTable.toTripleString(1514, 34, 89));
        }
    }

    public void setLineEnding(int type) {
        String value;
        // Accepts only 0 and 1: 0 empties params.header, 1 sets OptionValues.ENABLED, and any
        // other value throws code 102. execute's read path maps these two values back.
        if (type == 0) {
            value = "";
        } else if (type == 1) {
            value = OptionValues.ENABLED;
        } else {
            throw new CodecException(102, StringTable.toTripleString(1762, 34, 67));
        }
        context.params.header.setText(value);
    }

    /**
     * openStreams uses these bytes only when neither inputStream nor inputPath is set.
     */
    public void setInput(byte[] bytes) {
        input.setBytes(bytes);
    }

    @Override
    public String execute(ConfigLine cfg) throws CodecException {
        // For each recognized name, a line without a value returns the current value as text, and
        // a line with a value stores it and returns an empty string. Names not recognized here go
        // to RuntimeConfig.
        if (cfg.matchesName(StringTable.toTripleString(739, 19, 15))) {
            if (cfg.valueless) {
                return StringBuilders.newBuilder("").append(phase).toString();
            }
            phase = cfg.asInt();
        } else if (cfg.matchesName(StringTable.toTripleString(758, 10, 122))) {
            if (cfg.valueless) {
                return StringBuilders.newBuilder("").append(maxSize).toString();
            }
            maxSize = cfg.asInt();
        } else if (cfg.matchesName(StringTable.toTripleString(768, 15, 69))) {
            if (cfg.valueless) {
                return StringBuilders.newBuilder("").append(saltSize).toString();
            }
            saltSize = cfg.asInt();
        } else if (cfg.matchesName(StringTable.toTripleString(783, 28, 71))) {
            if (cfg.valueless) {
                return StringBuilders.newBuilder("").append(autoCloseInput).toString();
            }
            autoCloseInput = cfg.asBoolean();
        } else if (cfg.matchesName(StringTable.toTripleString(811, 29, 101))) {
            if (cfg.valueless) {
                return StringBuilders.newBuilder("").append(autoCloseOutput).toString();
            }
            autoCloseOutput = cfg.asBoolean();
        } else if (cfg.matchesName(StringTable.toTripleString(840, 20, 120))) {
            if (cfg.valueless) {
                // Reverses setLineEnding: an empty header reads as 0 and ENABLED reads as 1. Any
                // other header text, such as one loaded by parseScript, throws code 102.
                String current = context.params.getHeader();
                ByteSink cur = StringBuilders.createTextBuilder(current);
                int flag = 0;
                if (cur.length() > 0) {
                    if (cur.equalsText(OptionValues.ENABLED)) {
                        flag = 1;
                    } else {
                        throw new CodecException(102, StringTable.toTripleString(1796, 34, 81));
                    }
                }
                return StringBuilders.newBuilder("").append(flag).toString();
            } else {
                setLineEnding(cfg.asInt());
            }
        } else if (cfg.matchesName(StringTable.toTripleString(860, 10, 107))) {
            // Key data and IV data are parsed from header-line text; transformBlock
            // length-prefixes both into its derivation inputs.
            if (cfg.valueless) {
                return context.params.keyData.getText();
            } else {
                CryptoParams.parseHeaderLine(cfg.value, context.params.keyData);
            }
        } else if (cfg.matchesName(StringTable.toTripleString(870, 10, 0))) {
            if (cfg.valueless) {
                return context.params.ivData.getText();
            } else {
                CryptoParams.parseHeaderLine(cfg.value, context.params.ivData);
            }
        } else if (cfg.matchesName(StringTable.toTripleString(880, 16, 118))) {
            if (cfg.valueless) {
                return StringBuilders.newBuilder("").append(strictMode).toString();
            }
            strictMode = cfg.asBoolean();
        } else if (cfg.matchesName(StringTable.toTripleString(896, 11, 120))) {
            if (cfg.valueless) {
                return StringBuilders.newBuilder("").append(offset).toString();
            }
            offset = cfg.asInt();
        } else if (cfg.matchesName(StringTable.toTripleString(907, 9, 64)) && cfg.valueless) {
            return StringBuilders.newBuilder("").append(context.params.toString()).toString();
        } else {
            return super.execute(cfg);
        }
        return "";
    }

    public final void writeOutput(ChannelSettings ctx) {
        // With strictMode on, the record must use the format and key kind configured through
        // setCipherType and setMode; otherwise it throws code 115 before any key work.
        if (strictMode) {
            if (ctx.params.format != cipherType) {
                throw new CodecException(115, StringTable.toTripleString(1258, 46, 87));
            }
            if (ctx.params.keyKind != keyKind) {
                throw new CodecException(115, StringTable.toTripleString(1304, 53, 89));
            }
        }
        byte[] outputBytes;
        if (ctx.params.isFormat0to2()) {
            {
                // Formats 0 to 2: a Coder set up with key runs over the payload to recover the
                // content key.
                Attribute keySource = key;
                ByteSink rawData = new ByteSink();
                int typeMode = ctx.params.format;
                Coder coder = new Coder(null, new Object());
                coder.encryptAttr = keySource;
                CipherRunner.applyMode(coder, typeMode);
                coder.setInput(ctx.payload.toByteArray());
                try {
                    coder.run();
                    rawData.setBytes(coder.outBytes.toByteArray());
                }
                catch(CodecException e)
                {
                    {
                        // For format 0 a Coder failure is swallowed; for formats 1 and 2 it
                        // propagates.
                        if (typeMode != 0) {
                            throw e;
                        }
                    }
                }
                // When format 0 recovered no bytes, writeValue(keyLen) fills rawData, so
                // decryption goes on with those bytes instead of stopping here.
                if (typeMode == 0 && rawData.length() == 0) {
                    int keyLen = ctx.params.keyBitLength();
                    IntFormatter.writeValue(rawData, keyLen);
                }
                outputBytes = new CcmCipher().decrypt(rawData.toByteArray(), ctx);
            }
        } else if (ctx.params.isFormat6()) {
            {
                // Format 6 decrypts with the key taken directly from data at offset.
                ByteStringBuilder collected = new ByteStringBuilder();
                IntFormatter.transformData(data, offset, collected);
                byte[] rawBytes = collected.toByteArray();
                outputBytes = new CcmCipher().decrypt(rawBytes, ctx);
            }
        } else if (ctx.params.isFormat3to5() || ctx.params.isFormat11to13()) {
            {
                ByteStringBuilder collected = new ByteStringBuilder();
                IntFormatter.transformData(data, offset, collected);
                byte[] rawBytes = collected.toByteArray();
                // The key-encryption key must have the format's size before any unwrapping is
                // tried.
                CipherRunner.checkKeyLength(rawBytes, ctx);
                ByteSink wrapped = new ByteSink();
                if (ctx.params.isFormat11to13()) {
                    // Formats 11 to 13 need the IV and tag that processData stored in the header;
                    // either one empty throws code 105 before the job is built.
                    byte[] ivRaw = ctx.params.ivBytes.toByteArray();
                    if (ivRaw == null || ivRaw.length <= 0) {
                        throw new CodecException(105, StringTable.toTripleString(2136, 47, 96));
                    }
                    byte[] tagRaw = ctx.params.dataBytes.toByteArray();
                    if (tagRaw == null || tagRaw.length <= 0) {
                        throw new CodecException(105, StringTable.toTripleString(2183, 48, 12));
                    }
                    // Mirrors the encryption setup: mode 6, the key as finalBlock, IV in
                    // inputChunk, tag in tagBuffer, a 128-bit MAC, and the protected key as input.
                    // A failure becomes code 115 with the cause's message.
                    CryptoStreamJob aeadJob = new CryptoStreamJob(null, new Object());
                    int modeKind = 6;
                    aeadJob.operationMode = modeKind;
                    aeadJob.resetPhase();
                    aeadJob.finalBlock.setBytes(rawBytes);
                    aeadJob.resetPhase();
                    aeadJob.inputChunk.setBytes(ivRaw);
                    aeadJob.tagBuffer.setBytes(tagRaw);
                    aeadJob.appendIv((byte[]) null);
                    aeadJob.macLength = 128;
                    aeadJob.setInputData(ctx.payload.toByteArray());
                    try {
                        aeadJob.decryptStream();
                        wrapped.setBytes(aeadJob.getResultData());
                    } catch (CodecException e) {
                        ByteSink ss5 = new ByteSink();
                        ss5.appendText(StringTable.toTripleString(2231, 18, 44));
                        ss5.appendText(CodecException.messageOf(e));
                        throw new CodecException(115, ss5.getText());
                    }
                } else {
                    // A KeyWrap.unwrap failure of any kind becomes code 115 with the cause kept.
                    KeyWrap wrap = new KeyWrap();
                    try {
                        wrapped.setBytes(wrap.unwrap(rawBytes, ctx.payload.toByteArray(), 0, ctx.payload.length()));
                    } catch (Exception e) {
                        throw new CodecException(e, 115, StringTable.toTripleString(2249, 43, 68));
                    }
                }
                outputBytes = new CcmCipher().decrypt(wrapped.toByteArray(), ctx);
            }
        } else if (ctx.params.isFormat14to16()) {
            {
                String pwText = password.getText();
                CryptoParams modeRec = ctx.params;
                // The iteration count and salt must come from the header; a non-positive count or
                // an empty salt throws code 105.
                int iterations = modeRec.flags;
                if (iterations <= 0) {
                    throw new CodecException(105, StringTable.toTripleString(2362, 48, 18));
                }
                byte[] cellKey = modeRec.extra.toByteArray();
                if (cellKey == null || cellKey.length <= 0) {
                    throw new CodecException(105, StringTable.toTripleString(2410, 48, 76));
                }
                ByteSink wc = new ByteSink();
                CipherRunner.deriveKey(pwText, cellKey, iterations, ctx, wc);
                KeyWrap wrap = new KeyWrap();
                byte[] unwrapped;
                try {
                    unwrapped = wrap.unwrap(wc.toByteArray(), ctx.payload.toByteArray(), 0, ctx.payload.length());
                } catch (Exception e) {
                    throw new CodecException(e, 115, StringTable.toTripleString(2458, 54, 37));
                }
                outputBytes = new CcmCipher().decrypt(unwrapped, ctx);
                // After a successful decryption, maxSize takes the record's count, so encrypting
                // again afterwards uses the same number of iterations.
                maxSize = ctx.params.flags;
            }
        } else if (ctx.params.isFormat7to10()) {
            {
                Attribute keySource = key;
                BufferQueue kq = ctx.params.params;
                // Formats 7 to 10: the peer key must be present in the header, and the own key's
                // getIndex value must equal the peer's, or the call throws code 110.
                if (kq.isEmpty()) {
                    throw new CodecException(115, StringTable.toTripleString(1973, 60, 44));
                }
                ByteSink tagBytes = new ByteSink();
                BufferQueue conv = CipherRunner.createWrapper(keySource, true);
                if (conv.getIndex() != kq.getIndex()) {
                    throw new CodecException(110, StringTable.toTripleString(2033, 20, 19));
                }
                // Own key first, peer key second, the same order processData uses with the
                // ephemeral and recipient keys.
                CipherRunner.transformBlock(conv, kq, ctx, tagBytes);
                ByteSink unwrapped2 = new ByteSink();
                if (ctx.params.format == 7) {
                    unwrapped2.appendBuffer(tagBytes);
                } else {
                    KeyWrap wrap = new KeyWrap();
                    try {
                        unwrapped2.setBytes(wrap.unwrap(tagBytes.toByteArray(), ctx.payload.toByteArray(), 0, ctx.payload.length()));
                    } catch (Exception e) {
                        throw new CodecException(e, 115, StringTable.toTripleString(2053, 43, 46));
                    }
                }
                outputBytes = new CcmCipher().decrypt(unwrapped2.toByteArray(), ctx);
            }
        } else {
            throw new CodecException(104, StringTable.toTripleString(1357, 32, 25));
        }
        // A null result writes nothing; a write failure becomes code 112.
        if (outputBytes != null) {
            try {
                outputStream.write(outputBytes, 0, outputBytes.length);
            } catch (IOException e) {
                throw new CodecException(e, 112, StringTable.toTripleString(1389, 19, 23));
            }
        }
    }

    public static void transformBlock(BufferQueue caVal, BufferQueue cb, ChannelSettings ctx, ByteSink result) {
        // Builds the inputs for deriving agreed key bytes and returns the first blockSize of them.
        // Format 7 uses keyKindName with the keyBitLength value; formats 8, 9 and 10 use
        // formatName with 16, 24 and 32. Any other format also uses formatName, with blockSize 0.
        ByteSink headerString = new ByteSink();
        int blockSize = 0;
        CryptoParams cp = ctx.params;
        int modeVal = cp.format;
        if (modeVal == 7) {
            blockSize = cp.keyBitLength();
            headerString.setText(ctx.params.keyKindName());
        } else if (modeVal == 8) {
            blockSize = 16;
            headerString.setText(ctx.params.formatName());
        } else if (modeVal == 9) {
            blockSize = 24;
            headerString.setText(ctx.params.formatName());
        } else if (modeVal == 10) {
            blockSize = 32;
            headerString.setText(ctx.params.formatName());
        } else {
            headerString.setText(ctx.params.formatName());
        }
        // The name is length-prefixed: four big-endian length bytes, then the bytes themselves. A
        // 7-byte name gives 00 00 00 07 followed by those 7 bytes.
        ByteBuilder buf = new ByteBuilder();
        byte[] lenBytes = new byte[4];
        CipherRunner.writeIntBigEndian(headerString.length(), lenBytes, 0);
        buf.appendAll(lenBytes);
        byte[] strBytes = headerString.toByteArray();
        int strLen = headerString.length();
        if (strLen > 0) {
            buf.appendBytes(strBytes, 0, strLen);
        }
        // Key data and IV data are length-prefixed the same way; a null array counts as length 0
        // with no bytes following.
        byte[] keyBytes = ctx.params.keyData.toByteArray();
        byte[] ivBytes = ctx.params.ivData.toByteArray();
        ByteBuilder keyBuf = new ByteBuilder();
        byte[] size4 = new byte[4];
        CipherRunner.writeIntBigEndian(keyBytes != null ? keyBytes.length : 0, size4, 0);
        keyBuf.appendAll(size4);
        if (keyBytes != null) {
            keyBuf.appendAll(keyBytes);
        }
        ByteBuilder ivBuf = new ByteBuilder();
        CipherRunner.writeIntBigEndian(ivBytes != null ? ivBytes.length : 0, size4, 0);
        ivBuf.appendAll(size4);
        if (ivBytes != null) {
            ivBuf.appendAll(ivBytes);
        }
        // The block size is written in bits; format 9 gives 24 * 8 = 192, that is 00 00 00 C0.
        byte[] blockSizeBytes = new byte[4];
        CipherRunner.writeIntBigEndian(blockSize * 8, blockSizeBytes, 0);
        StreamTask job = new StreamTask(null, new Object());
        job.scratchTwo.setBytes(buf.toByteArray());
        job.scratchThree.setBytes(keyBuf.toByteArray());
        job.scratchFour.setBytes(ivBuf.toByteArray());
        job.scratchFive.setBytes(blockSizeBytes);
        job.scratchSix.setBytes((byte[]) null);
        // typeOne 13 selects the deriveKeyBlock call below. Other values would use encryptPayload
        // with the page buffers.
        job.typeOne = 13;
        job.inputQueue = caVal;
        job.outputQueue = cb;
        KeyParams kp = new KeyParams();
        job.pumpInput();
        // An empty output queue after pumpInput throws code 102 before any derivation is tried.
        if (job.outputQueue.isEmpty()) {
            throw new CodecException(102, MessageTable.decode(549, 26, 101));
        }
        kp.copyFrom(job.outputQueue.params, false);
        byte[] processed;
        try {
            if (job.typeOne == 13) {
                processed = job.engine.deriveKeyBlock(kp, job.headerBlock.getText(), job.scratchTwo.toByteArray(), job.scratchThree.toByteArray(), job.scratchFour.toByteArray(), job.scratchFive.toByteArray(), job.scratchSix.toByteArray());
            } else {
                ByteSink b1 = job.typeOne == 12 ? job.scratchOne : job.pageFour;
                ByteSink b3 = job.typeOne == 12 ? job.pageTwo : job.pageOne;
                byte[] arg1 = job.pageThree.toByteArray();
                processed = job.engine.encryptPayload(kp, job.typeOne, b1.toByteArray(), b3.toByteArray(), arg1);
            }
        } catch (CryptoException e) {
            throw new CodecException(e);
        }
        job.auxBlock.setBytes(processed);
        // When swapBytes is set, auxBlock is rewritten in place through writeDecoded before
        // truncation.
        if (job.swapBytes) {
            IntFormatter.writeDecoded(job.auxBlock.toByteArray(), job.auxBlock.length(), job.auxBlock);
        }
        // Only the first blockSize bytes go into result.
        result.setPrefixBytes(job.auxBlock.toByteArray(), blockSize);
    }

    /**
     * Any CodecException from the conversion is replaced by code 110. With allowPrivate false, a
     * private key is also rejected with code 110; every call in this class passes true.
     */
    public static BufferQueue createWrapper(Attribute keyCtx, boolean allowPrivate) {
        BufferQueue keyWrapped;
        try {
            keyWrapped = IntFormatter.createWrapper(keyCtx);
        } catch (CodecException e) {
            throw new CodecException(110, StringTable.toTripleString(1868, 31, 20));
        }
        if (!allowPrivate && keyWrapped.isPrivate()) {
            throw new CodecException(110, StringTable.toTripleString(1899, 34, 122));
        }
        return keyWrapped;
    }

    /**
     * Formats 3 and 11 need 128 bits, 4 and 12 need 192, and every other format needs 256. The key
     * must be bitSize / 8 bytes long, so format 12 with a 16-byte key throws code 106, as does a
     * null key.
     */
    public static void checkKeyLength(byte[] keyData, ChannelSettings ctx) {
        int type = ctx.params.format;
        int bitSize;
        if (type == 3 || type == 11) {
            bitSize = 128;
        } else if (type == 4 || type == 12) {
            bitSize = 192;
        } else {
            bitSize = 256;
        }
        if (keyData == null || keyData.length != bitSize / 8) {
            throw new CodecException(106, StringTable.toTripleString(2292, 17, 113));
        }
    }

    /**
     * The PBKDF2 salt is the format name's bytes, a zero byte, then the record salt. payload must
     * not be null, and writeOutput checks it is non-empty before calling.
     */
    public static void deriveKey(String password, byte[] payload, int iterations, ChannelSettings ctx, ByteSink keyOut) {
        ByteSink label = new ByteSink();
        String algo = ctx.params.formatName();
        label.appendBytes(HexUtil.stringToBytes(algo));
        label.appendByte((byte) 0);
        label.appendBytesPrefix(payload, payload.length);

        int format = ctx.params.format;
        String digest;
        // Format 14 gives a 128-bit key, 15 gives 192 and any other gives 256, each with its own
        // digest name. Format 15 thus yields a 24-byte key.
        int bitSize;
        if (format == 14) {
            digest = StringTable.toTripleString(2512, 10, 6);
            bitSize = 128;
        } else if (format == 15) {
            digest = StringTable.toTripleString(2522, 10, 122);
            bitSize = 192;
        } else {
            digest = StringTable.toTripleString(2532, 10, 35);
            bitSize = 256;
        }

        try {
            // A CryptoException from the derivation becomes code 114 with the cause kept.
            byte[] dk = DigestRegistry.pbkdf2(iterations, digest, password, label.toByteArray(), bitSize / 8);
            keyOut.setBytes(dk);
        } catch (CryptoException e) {
            throw new CodecException(e, 114, StringTable.toTripleString(2542, 57, 31));
        }
    }

    /**
     * Writes n most significant byte first: 300 gives 00 00 01 2C, and -1 gives FF FF FF FF
     * because of the unsigned shifts. buf must hold pos + 4 bytes, or the array store throws.
     */
    public static void writeIntBigEndian(int n, byte[] buf, int pos) {
        buf[pos] = (byte) ((n >>> 24) & 0xFF);
        buf[pos + 1] = (byte) ((n >>> 16) & 0xFF);
        buf[pos + 2] = (byte) ((n >>> 8) & 0xFF);
        buf[pos + 3] = (byte) (n & 0xFF);
    }

    @Override
    public void setError(int code, String msg) {
        // Error codes are dropped when no ErrorSink was given to the constructor.
        ErrorSink sink = listener;
        if (sink != null) {
            sink.reportCode(code, msg);
        }
    }
}
