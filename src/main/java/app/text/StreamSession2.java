/*
 * Runs a check-and-extract pass over a token. process picks an input (caller stream, inputFile or
 * inputBuffer) and an output (caller stream, outputFile or an in-memory stream), then reads the
 * whole input as text. loadSource splits that text into a command section, a data segment and a
 * signature segment held in buffers. runCommands fills buffers.state from the command section,
 * including the mode index and any chain key, which goes into currentKey. applyCipher checks the
 * signature segment against writeHeader's output by the method the mode selects, and only then is
 * the data segment written out.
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

public class StreamSession2 extends RuntimeConfig {
    /**
     * Holds the parsed command state, the data segment (inputBuffer) and the signature segment
     * (outputBuffer) that loadSource fills and applyCipher checks.
     */
    public BufferSet2 buffers = new BufferSet2();
    /**
     * Source text used by process when neither a stream nor an input file is given.
     */
    public ByteSink inputBuffer = new ByteSink();
    /**
     * Receives the bytes of an owned in-memory output stream when closeStreams runs, so the result
     * of a run without an output file ends up here.
     */
    public ByteSink outputBuffer = new ByteSink();
    /**
     * Path opened for reading by process when no input stream is set; when it is empty,
     * inputBuffer is read instead.
     */
    public ByteSink inputFile = new ByteSink();
    /**
     * Path written by process when no output stream is set; if the file already exists and hasKey
     * is false, process fails with error 207.
     */
    public ByteSink outputFile = new ByteSink();
    /**
     * Comma-separated mode names that isModeAllowed accepts besides allowedMode; read and written
     * through execute.
     */
    public ByteSink commandList = new ByteSink();
    /**
     * Key material for modes 0 to 2; applyCipher derives the cipher key from it together with
     * offset, and fails with 203 when it is empty.
     */
    public ByteStringBuilder workBuffer = new ByteStringBuilder();
    /**
     * Key for the type A and type B modes, replaced by runCommands with the first item of a
     * certificate chain entry.
     */
    public Attribute currentKey = null;
    /**
     * Name, value and position records of every entry seen by the last runCommands call; cleared
     * at the start of each call.
     */
    public Vector messages = new Vector();
    /**
     * Whether closeStreams closes input and output; process sets these to true for streams it
     * opened itself, and to keepInput or keepOutput for streams a caller supplied.
     */
    public boolean ownsInput = false;
    public boolean ownsOutput = false;
    public InputStream input = null;
    public OutputStream output = null;
    /**
     * Receives entry, property and status callbacks; it is set only when the constructor's owner
     * implements PdfEventListener.
     */
    public PdfEventListener listener = null;
    /**
     * Mode index that isModeAllowed accepts without consulting commandList.
     */
    public int allowedMode;
    /**
     * Read only by process, where true lets an existing output file be overwritten.
     */
    public boolean hasKey;
    /**
     * Set to 0 after a plain split source, and to 1 or 2 after a structured one, depending on
     * which name loadSource finds.
     */
    public int version;
    /**
     * Passed to IntFormatter.transformData when deriving the key for modes 0 to 2.
     */
    public int offset;
    /**
     * Used by runCommands as the usage flags for certificate chain checks.
     */
    public int blockSize;
    /**
     * When a caller supplies a stream, this flag and keepOutput decide whether closeStreams closes
     * it.
     */
    public boolean keepInput;
    public boolean keepOutput;
    /**
     * When true, applyCipher rejects any mode that isModeAllowed does not accept with error 202,
     * before any verification runs.
     */
    public boolean checkFormat;
    /**
     * When true, runCommands validates a certificate chain entry before taking its first item as
     * currentKey; when false, the item is taken without those checks.
     */
    public boolean compress;

    /**
     * The constructor starts with blockSize 16, which runCommands passes as chain-check usage
     * flags. keepInput and keepOutput start true, so caller streams are closed after process, and
     * compress starts true, so certificate chains are checked.
     */
    public StreamSession2(Object owner, Object parent) {
        super(parent);
        if (owner instanceof PdfEventListener) {
            this.listener = (PdfEventListener) owner;
        }
        this.inputBuffer.reset();
        this.outputBuffer.reset();
        this.inputFile.reset();
        this.outputFile.reset();
        this.buffers.state.reset5();
        this.buffers.inputBuffer.reset();
        this.buffers.outputBuffer.reset();
        this.workBuffer.clear();
        this.messages.clear();
        this.allowedMode = 0;
        this.hasKey = false;
        this.ownsInput = false;
        this.ownsOutput = false;
        this.currentKey = null;
        this.version = 0;
        this.offset = 0;
        this.blockSize = 16;
        this.keepInput = true;
        this.keepOutput = true;
        this.checkFormat = false;
        this.compress = true;
        this.commandList.reset();
    }

    @Override
    public String execute(ConfigLine line) throws CodecException {
        // Each branch below handles one setting name: a line without a value returns the current
        // value as text, and a line with a value stores it, after which the method returns an
        // empty string.
        if (line.matchesName(IntFormatter4.joinIntsAlt(0, 17, 77))) {
            if (line.valueless) {
                return StringBuilders.newBuilder("").append(this.version).toString();
            }
            this.version = line.asInt();
        } else if (line.matchesName(IntFormatter4.joinIntsAlt(17, 16, 96))) {
            if (line.valueless) {
                return StringBuilders.newBuilder("").append(this.checkFormat).toString();
            }
            this.checkFormat = line.asBoolean();
        } else if (line.matchesName(IntFormatter4.joinIntsAlt(33, 24, 80))) {
            if (line.valueless) {
                return this.commandList.getText();
            }
            this.commandList.setText(line.value);
        } else if (line.matchesName(IntFormatter4.joinIntsAlt(57, 17, 124))) {
            if (line.valueless) {
                return StringBuilders.newBuilder("").append(this.compress).toString();
            }
            this.compress = line.asBoolean();
        } else if (line.matchesName(IntFormatter4.joinIntsAlt(74, 9, 103)) && line.valueless) {
            return StringBuilders.newBuilder("").append(this.buffers.state.toString()).toString();
        } else if (line.matchesName(IntFormatter4.joinIntsAlt(83, 28, 2))) {
            if (line.valueless) {
                return StringBuilders.newBuilder("").append(this.keepInput).toString();
            }
            this.keepInput = line.asBoolean();
        } else if (line.matchesName(IntFormatter4.joinIntsAlt(111, 29, 38))) {
            if (line.valueless) {
                return StringBuilders.newBuilder("").append(this.keepOutput).toString();
            }
            this.keepOutput = line.asBoolean();
        } else if (line.matchesName(IntFormatter4.joinIntsAlt(140, 11, 42))) {
            if (line.valueless) {
                return StringBuilders.newBuilder("").append(this.offset).toString();
            }
            this.offset = line.asInt();
        } else if (line.matchesName(IntFormatter4.joinIntsAlt(151, 16, 74))) {
            if (line.valueless) {
                return StringBuilders.newBuilder("").append(this.blockSize).toString();
            }
            this.blockSize = line.asInt();
        } else if (!line.valueless && line.matchesName(IntFormatter4.joinIntsAlt(167, 18, 3))) {
            String str = line.value;
            this.buffers.state.addEntry(str);
        } else if (line.matchesName(IntFormatter4.joinIntsAlt(185, 11, 35))) {
            if (line.valueless) {
                return this.buffers.state.signatures.getText();
            }
            String str2 = line.value;
            this.buffers.state.signatures.setText(str2);
        } else if (!line.matchesName(IntFormatter4.joinIntsAlt(196, 24, 13))) {
            return super.execute(line);
        } else {
            if (line.valueless) {
                return StringBuilders.newBuilder("").append(this.buffers.state.getFlags()).toString();
            }
            this.buffers.state.flags = line.asInt();
        }
        return "";
    }

    /**
     * Closes only the streams this session owns and nulls each closed field, so a second call does
     * nothing for them.
     */
    public final void closeStreams() {
        try {
            if (this.ownsInput && this.input != null) {
                this.input.close();
                this.input = null;
            }
            if (this.ownsOutput && this.output != null) {
                // An in-memory output is copied into outputBuffer so its result is still available
                // after the stream reference is dropped below.
                if (this.output instanceof ByteArrayOutputStream) {
                    this.outputBuffer.setBytes(((ByteArrayOutputStream) this.output).toByteArray());
                }
                this.output.close();
                this.output = null;
            }
        } catch (IOException e) {
            // Any close failure is reported as error 304.
            throw new CodecException(304, IntFormatter4.joinIntsAlt(331, 19, 75));
        }
    }

    public void process() {
        // Without a caller stream but with an output file named, an existing file is rejected with
        // 207 unless hasKey is set; this check runs before any stream is opened.
        if (this.output == null && this.outputFile.length() > 0 && !this.hasKey) {
            if (IntFormatter.fileExists(this.outputFile.getText())) {
                throw new CodecException(207, IntFormatter4.joinIntsAlt(220, 49, 99));
            }
        }
        // Ownership is recomputed on every run, so flags from a previous run never carry over.
        this.ownsOutput = false;
        this.ownsInput = false;
        // Input source precedence is the caller's stream first, then inputFile, then the bytes of
        // inputBuffer.
        if (this.input == null) {
            this.ownsInput = true;
            if (this.inputFile.length() > 0) {
                try {
                    this.input = new FileInputStream(this.inputFile.getText());
                } catch (FileNotFoundException e) {
                    throw new CodecException(305, StringBuilders.appendError(e, new StringBuilder().append(IntFormatter4.joinIntsAlt(269, 31, 91))));
                }
            } else {
                this.input = new ByteArrayInputStream(this.inputBuffer.toByteArray());
            }
        } else {
            // A caller's stream is closed afterwards only when keepInput is true.
            this.ownsInput = this.keepInput;
        }
        // Output precedence matches input: caller stream, then outputFile, then an in-memory
        // stream whose bytes closeStreams copies into outputBuffer.
        if (this.output == null) {
            this.ownsOutput = true;
            if (this.outputFile.length() > 0) {
                try {
                    this.output = new FileOutputStream(this.outputFile.getText());
                } catch (FileNotFoundException e2) {
                    // Releases the input opened above before the error propagates, because the
                    // finally block further down is not yet active.
                    closeStreams();
                    throw new CodecException(306, StringBuilders.appendError(e2, new StringBuilder().append(IntFormatter4.joinIntsAlt(300, 31, 35))));
                }
            } else {
                this.output = new ByteArrayOutputStream();
            }
        } else {
            this.ownsOutput = this.keepOutput;
        }
        try {
            // The whole input is read before parsing, since loadSource works on the complete text.
            ByteSink source = new ByteSink();
            IntFormatter.readStreamChunks(this.input, source);
            loadSource(source.getText(), this.buffers);
            // applyCipher throws on any failed check, so the write below happens only for verified
            // data.
            applyCipher(this.buffers);
            try {
                // Only the data segment is written; the command and signature segments are not.
                this.output.write(this.buffers.inputBuffer.toByteArray(), 0, this.buffers.inputBuffer.length());
            } catch (IOException e3) {
                throw new CodecException(e3, 208, IntFormatter4.joinIntsAlt(1104, 19, 115));
            }
        } finally {
            // Runs on success and on any exception from reading, parsing, verifying or writing.
            closeStreams();
        }
    }

    /**
     * Accepts two layouts: a plain one tokenized into two or three parts, or a structured document
     * read through JsonStreamer. In either case, target.inputBuffer receives the data segment and
     * target.outputBuffer the signature segment.
     */
    public final void loadSource(String text, BufferSet2 target) {
        if (text.length() <= 0) {
            throw new CodecException(201, IntFormatter4.joinIntsAlt(779, 29, 10));
        }
        StringList parts = new StringList();
        IntFormatter.tokenize(text, parts);
        // Anything other than two or three plain parts is parsed as a structured document
        if (parts.size() != 2 && parts.size() != 3) {
            JsonStreamer parser = new JsonStreamer(this, this);
            parser.setContext(IntFormatter4.joinIntsAlt(808, 25, 24));
            parser.setBuildTree(true);
            parser.rawText = text;
            try {
                // Any parse failure is reported as error 201 with its own message instead of the
                // parser's.
                parser.parse();
            } catch (CodecException ex) {
                throw new CodecException(201, IntFormatter4.joinIntsAlt(833, 29, 102));
            }
            // When both names are present version 2 wins; when neither is present, the document is
            // rejected with 206.
            boolean isVersion2 = parser.hasName(IntFormatter4.joinIntsAlt(862, 15, 15));
            boolean isVersion1 = parser.hasName(IntFormatter4.joinIntsAlt(877, 16, 66));
            if (!isVersion2 && !isVersion1) {
                throw new CodecException(206, IntFormatter4.joinIntsAlt(996, 34, 102));
            } else if (isVersion2) {
                this.version = 2;
            } else {
                this.version = 1;
            }
            // The text returned after each setName is written as bytes into the matching target
            // buffer; the names used for the signature and the command section depend on the
            // detected version.
            parser.setName(IntFormatter4.joinIntsAlt(893, 13, 38));
            target.inputBuffer.reset();
            IntFormatter.writeStringBytes(parser.getErrorText(), target.inputBuffer);
            parser.setName(isVersion2 ? IntFormatter4.joinIntsAlt(906, 15, 94) : IntFormatter4.joinIntsAlt(921, 30, 33));
            target.outputBuffer.reset();
            IntFormatter.writeStringBytes(parser.getErrorText(), target.outputBuffer);
            // The command section is optional in this layout; without it, target.state keeps
            // whatever it held before, since only runCommands resets it.
            if (parser.hasName(isVersion2 ? IntFormatter4.joinIntsAlt(951, 15, 94) : IntFormatter4.joinIntsAlt(966, 30, 54))) {
                runCommands(parser.getErrorText(), target.state);
            }
            return;
        }
        // In the plain layout, part 0 is the command section, part 1 the data segment and an
        // optional part 2 the signature segment.
        this.version = 0;
        runCommands(parts.getItem(0), target.state);
        target.inputBuffer.reset();
        IntFormatter.validateAndProcess(parts.getItem(1), target.inputBuffer);
        // With only two parts, outputBuffer is not reset and keeps its earlier content.
        if (parts.size() == 3) {
            target.outputBuffer.reset();
            IntFormatter.validateAndProcess(parts.getItem(2), target.outputBuffer);
        }
    }

    /**
     * Every branch must leave verified true, or the method ends in 202.
     */
    public final void applyCipher(BufferSet2 data) {
        boolean verified = true;
        // With checkFormat on, a mode outside allowedMode and commandList fails with 202 before
        // any key is used.
        if (this.checkFormat) {
            boolean allowed = isModeAllowed(data);
            if (!allowed) {
                throw new CodecException(202, IntFormatter4.joinIntsAlt(458, 46, 114));
            }
        }
        // Dispatch order matters: modes 0 to 2 come first, then type B, then anything that is
        // neither type A nor type B (only mode 12 passes there), then type A.
        int mode = data.state.modeIndex;
        if (mode == 0 || mode == 1 || mode == 2) {
            if (this.workBuffer.length() <= 0) {
                throw new CodecException(203, IntFormatter4.joinIntsAlt(504, 22, 60));
            }
            ByteStringBuilder derivedKey = new ByteStringBuilder();
            // The key is derived from workBuffer and offset on every call; nothing is cached
            // between calls.
            IntFormatter.transformData(this.workBuffer, this.offset, derivedKey);
            byte[] keyBytes = derivedKey.toByteArray();
            if (mode <= 2) {
                ByteSink header = new ByteSink();
                writeHeader(data, header);
                int modeIndex = data.state.modeIndex;
                CipherSession cipher = new CipherSession(null, new Object());
                // Modes 0, 1 and 2 select cipher modes 13, 14 and 15.
                if (modeIndex == 0) {
                    cipher.setMode(13);
                } else if (modeIndex == 1) {
                    cipher.setMode(14);
                } else {
                    cipher.setMode(15);
                }
                cipher.ready = false;
                cipher.keyBuffer.setBytes(keyBytes);
                // The header from writeHeader is transformed with the derived key, and the result
                // must equal the signature segment.
                byte[] transform = cipher.transform(header.toByteArray(), true);
                verified = data.outputBuffer.equalsBytes(transform);
            } else {
                verified = false;
            }
        } else if (data.state.isTypeB()) {
            // Both key-based paths need currentKey, normally set by a chain entry in runCommands;
            // without it they fail with 205.
            Attribute key = this.currentKey;
            if (key == null) {
                throw new CodecException(205, IntFormatter4.joinIntsAlt(526, 46, 9));
            }
            BufferQueue wrapper;
            try {
                // A key that cannot be wrapped is also reported as 205.
                wrapper = IntFormatter.createWrapper(key);
            } catch (CodecException e) {
                throw new CodecException(205, IntFormatter4.joinIntsAlt(1202, 31, 0));
            }
            if (data.state.isTypeB()) {
                ByteSink header = new ByteSink();
                writeHeader(data, header);
                StreamTask task = new StreamTask(null, new Object());
                int modeIndex = data.state.modeIndex;
                task.swapBytes = false;
                // Each type B mode maps to an index and a typeTwo value; for example, 7 gives
                // index 1 and typeTwo 3, while 13 reuses typeTwo 2 with index 10. Any other mode
                // fails with 206.
                if (modeIndex == 6) {
                    task.setIndex(0);
                    task.typeTwo = 2;
                } else if (modeIndex == 7) {
                    task.setIndex(1);
                    task.typeTwo = 3;
                } else if (modeIndex == 8) {
                    task.setIndex(2);
                    task.typeTwo = 4;
                } else if (modeIndex == 13) {
                    task.setIndex(10);
                    task.typeTwo = 2;
                } else {
                    throw new CodecException(206, IntFormatter4.joinIntsAlt(1267, 41, 119));
                }
                task.outputQueue = wrapper;
                byte[] headerBytes = header.toByteArray();
                task.outputBlock.reset();
                // The header goes in as the input bytes and the signature segment as the block to
                // check, and the result of verify becomes the outcome.
                task.inputBytes.setBytes(headerBytes);
                byte[] signatureBytes = data.outputBuffer.toByteArray();
                task.inputBlock.setBytes(signatureBytes);
                verified = task.verify();
            } else {
                verified = false;
            }
        } else if (!data.state.isTypeA()) {
            // Mode 12 carries no signature to check and is accepted only when it is a configured mode
            if (data.state.modeIndex != 12) {
                throw new CodecException(206, IntFormatter4.joinIntsAlt(618, 26, 99));
            }
            verified = isModeAllowed(data);
        } else {
            Attribute key = this.currentKey;
            if (key == null) {
                throw new CodecException(205, IntFormatter4.joinIntsAlt(572, 46, 108));
            }
            if (data.state.isTypeA()) {
                ByteSink header = new ByteSink();
                writeHeader(data, header);
                Coder coder = new Coder(null, new Object());
                coder.decryptAttr = key;
                int modeIndex = data.state.modeIndex;
                coder.flagE = false;
                // Modes 3, 4, 5 and 9, 10, 11 share mode4 values 2, 3 and 4, and differ only in
                // flagF, which is false for the first three and true for the last three.
                if (modeIndex == 3) {
                    coder.flagF = false;
                    coder.mode4 = 2;
                } else if (modeIndex == 4) {
                    coder.flagF = false;
                    coder.mode4 = 3;
                } else if (modeIndex == 5) {
                    coder.flagF = false;
                    coder.mode4 = 4;
                } else if (modeIndex == 9) {
                    coder.flagF = true;
                    coder.mode4 = 2;
                } else if (modeIndex == 10) {
                    coder.flagF = true;
                    coder.mode4 = 3;
                } else if (modeIndex == 11) {
                    coder.flagF = true;
                    coder.mode4 = 4;
                } else {
                    throw new CodecException(206, IntFormatter4.joinIntsAlt(1161, 41, 35));
                }
                // As in the other paths, the checked input is writeHeader's output and the
                // expected value is the signature segment.
                coder.setInput(header.toByteArray());
                byte[] signatureBytes = data.outputBuffer.toByteArray();
                coder.signatureSink.setBytes(signatureBytes);
                verified = coder.process();
            } else {
                verified = false;
            }
        }
        if (!verified) {
            throw new CodecException(202, IntFormatter4.joinIntsAlt(644, 27, 94));
        }
    }

    /**
     * A mode is allowed if it equals allowedMode or its name appears in the comma-separated
     * commandList. Because allowedMode starts at 0, mode 0 is allowed by default.
     */
    private boolean isModeAllowed(BufferSet2 data) {
        boolean allowed = data.state.modeIndex == this.allowedMode;
        if (!allowed && this.commandList.length() > 0) {
            Vector vector = new Vector();
            // Items are matched whole after splitting on commas, so with commandList set to A,B a
            // mode named B passes but one named AB does not.
            String[] split = HexUtil.split(this.commandList.getText(), ",");
            for (int i = 0; i < split.length; i++) {
                vector.addElement(split[i]);
            }
            allowed = vector.indexOf(data.state.getModeName()) >= 0;
        }
        return allowed;
    }

    /**
     * Rebuilds transportFilter from source. The filter is reset and keeps source in extras; source
     * is then converted by validateAndProcess and parsed strictly into a tree. Each indexed entry
     * is visited in order: it is recorded in messages, reported to the listener and stored in the
     * filter field its name selects.
     */
    public final void runCommands(String source, TransportFilter transportFilter) {
        int mode;
        ByteSink content = new ByteSink();
        this.messages.clear();
        transportFilter.reset5();
        transportFilter.extras.setText(source);
        IntFormatter.validateAndProcess(source, content);
        ByteSink keyPath = new ByteSink();
        JsonStreamer parser = new JsonStreamer(null, new Object());
        parser.rawText = content.getText();
        parser.setBuildTree(true);
        parser.setLevel(3);
        parser.setStrict(true);
        parser.parse();
        // Entries are found by path: the first from a fixed path, then from a prefix plus the
        // index 2, 3 and so on followed by ']', stopping at the first index the parser does not
        // find.
        keyPath.setText(IntFormatter4.joinIntsAlt(1030, 9, 95));
        boolean hasName = parser.hasName(keyPath.getText());
        int i2 = 1;
        while (hasName) {
            ByteSink name = new ByteSink();
            name.setText(parser.getCurrentName());
            String errorText = parser.getErrorText();
            int position = parser.getPosition();
            RecordBuilder.addFieldTo(this.messages, name.getText(), errorText, position);
            String text = name.getText();
            if (this.listener != null) {
                this.listener.onEntry(text, errorText, position);
            }
            // The value must be one of the fourteen TransportFilter mode names, which map to
            // indexes 0 to 13; any other value fails with 206, with the value appended to the
            // message.
            if (name.equalsText(IntFormatter4.joinIntsAlt(1039, 3, 39))) {
                ByteSink modeText = StringBuilders.createTextBuilder(errorText);
                if (modeText.equalsText(TransportFilter.MODE_NAME_0)) {
                    mode = 0;
                } else if (modeText.equalsText(TransportFilter.MODE_NAME_1)) {
                    mode = 1;
                } else if (modeText.equalsText(TransportFilter.MODE_NAME_2)) {
                    mode = 2;
                } else if (modeText.equalsText(TransportFilter.MODE_NAME_3)) {
                    mode = 3;
                } else if (modeText.equalsText(TransportFilter.MODE_NAME_4)) {
                    mode = 4;
                } else if (modeText.equalsText(TransportFilter.MODE_NAME_5)) {
                    mode = 5;
                } else if (modeText.equalsText(TransportFilter.MODE_NAME_6)) {
                    mode = 6;
                } else if (modeText.equalsText(TransportFilter.MODE_NAME_7)) {
                    mode = 7;
                } else if (modeText.equalsText(TransportFilter.MODE_NAME_8)) {
                    mode = 8;
                } else if (modeText.equalsText(TransportFilter.MODE_NAME_9)) {
                    mode = 9;
                } else if (modeText.equalsText(TransportFilter.MODE_NAME_10)) {
                    mode = 10;
                } else if (modeText.equalsText(TransportFilter.MODE_NAME_11)) {
                    mode = 11;
                } else if (modeText.equalsText(TransportFilter.MODE_NAME_12)) {
                    mode = 12;
                } else {
                    mode = modeText.equalsText(TransportFilter.MODE_NAME_13) ? 13 : -1;
                }
                transportFilter.modeIndex = mode;
                if (transportFilter.modeIndex == -1) {
                    ByteSink message = new ByteSink();
                    message.appendText(IntFormatter4.joinIntsAlt(1042, 22, 103));
                    message.appendText(errorText);
                    throw new CodecException(206, message.getText());
                }
            } else if (name.equalsText(IntFormatter4.joinIntsAlt(1064, 3, 115))) {
                transportFilter.nameParts.setText(errorText);
            } else if (name.equalsText(IntFormatter4.joinIntsAlt(1067, 4, 115))) {
                transportFilter.keyIds.setText(errorText);
            } else if (name.equalsText(IntFormatter4.joinIntsAlt(1071, 3, 66))) {
                transportFilter.recipients.setText(errorText);
            } else if (name.equalsText(IntFormatter4.joinIntsAlt(1074, 3, 26))) {
                transportFilter.subjects.setText(errorText);
            } else if (name.equalsText(IntFormatter4.joinIntsAlt(1077, 3, 48))) {
                // Unlike its neighbours, this entry goes through addLabel instead of replacing a
                // field.
                transportFilter.addLabel(errorText);
            } else if (name.equalsText(IntFormatter4.joinIntsAlt(1080, 3, 112))) {
                transportFilter.issuers.setText(errorText);
            } else if (name.equalsText(IntFormatter4.joinIntsAlt(1083, 3, 112))) {
                // Certificate chain entry: each line found under it is wrapped between a fixed
                // header line and footer line into tempNames. The lines are checked only when
                // compress is true, and the first item then becomes currentKey.
                boolean verify = this.compress;
                int usage = this.blockSize;
                ByteSink savedName = new ByteSink();
                ByteSink linePath = new ByteSink();
                ByteSink pemBuilder = new ByteSink();
                String pemHeader = IntFormatter2.formatTripleSpaced(63, 27, 59);
                String pemFooter = IntFormatter2.formatTripleSpaced(90, 25, 93);
                savedName.setText(parser.getTokenText());
                parser.setName(IntFormatter2.formatTripleSpaced(115, 9, 30));
                boolean hasLine = parser.hasName(IntFormatter2.formatTripleSpaced(124, 13, 12));
                transportFilter.tempNames.clear();
                // lineIndex counts the items already read, and the next path uses lineIndex + 1,
                // so after the first line the paths end in 2], 3] and so on.
                int lineIndex = 1;
                while (hasLine) {
                    pemBuilder.setText(pemHeader);
                    pemBuilder.appendChar('\n');
                    pemBuilder.appendText(parser.getErrorText());
                    pemBuilder.appendChar('\n');
                    pemBuilder.appendText(pemFooter);
                    transportFilter.tempNames.add(pemBuilder.getText());
                    linePath.setText(IntFormatter2.formatTripleSpaced(137, 4, 86));
                    linePath.appendInt(lineIndex + 1);
                    linePath.appendChar(']');
                    hasLine = parser.hasName(linePath.getText());
                    lineIndex++;
                }
                if (verify && transportFilter.tempNames.size() > 0) {
                    Attribute first = new Attribute(7, transportFilter.tempNames.getItem(0), "", "*");
                    StringList lines = transportFilter.tempNames;
                    Vector stores = transportFilter.entries;
                    // When the filter already has entries, bit 16 is cleared from the usage flags;
                    // for example, the default blockSize 16 becomes 0 and 48 becomes 32.
                    int flags = stores.size() > 0 ? usage & -17 : usage;
                    Attribute chain;
                    // Several lines are joined into one chain attribute, with CRLF after each
                    // line; a single line is used as it is.
                    if (lines.size() > 1) {
                        String joined = "";
                        for (int i6 = 0; i6 < lines.size(); i6++) {
                            joined = StringBuilders.newBuilder(joined).append(lines.getItem(i6)).append("\r\n").toString();
                        }
                        chain = new Attribute(9, joined, "", first.getDisplayName());
                    } else {
                        chain = first;
                    }
                    Vector certificates = null;
                    // Each filter entry contributes its store's certificate, or null when it has
                    // no store; with no entries, the verifier gets null.
                    if (stores.size() > 0) {
                        certificates = new Vector();
                        for (int i7 = 0; i7 < stores.size(); i7++) {
                            Attribute stored = (Attribute) stores.get(i7);
                            certificates.add(stored.store == null ? null : stored.store.getCertificate());
                        }
                    }
                    CertTrustVerifier verifier = new CertTrustVerifier();
                    verifier.certificates = certificates;
                    int result = verifier.parseCertificates(chain, "", flags);
                    // A nonzero result fails with 401, followed by the reason after a colon, or
                    // just a period when the reason is blank.
                    if (result != 0) {
                        String reason = KeyCodec.usageToString(result);
                        throw new CodecException(401, new StringBuilder().append(IntFormatter2.formatTripleSpaced(193, 38, 30)).append(HexUtil.isBlank(reason) ? "." : StringBuilders.concat(": ", reason)).toString());
                    }
                    // A positive or negative validity status of the first item fails with 401,
                    // each with a different message; only zero passes.
                    int validityStatus = first.getValidityStatus();
                    if (validityStatus > 0) {
                        throw new CodecException(401, IntFormatter2.formatTripleSpaced(231, 28, 54));
                    } else if (validityStatus < 0) {
                        throw new CodecException(401, IntFormatter2.formatTripleSpaced(259, 33, 73));
                    }
                }
                // Sets the parser back to the name saved in savedName, which the nested setName
                // and hasName calls above moved away from.
                parser.setName(savedName.getText());
                transportFilter.addIssuer(errorText);
                String item = transportFilter.tempNames.getItem(0);
                // currentKey is replaced only when the first item is non-empty; otherwise the
                // earlier key remains.
                if (item.length() > 0) {
                    this.currentKey = new Attribute(7, item, "", "*");
                }
            } else if (name.equalsText(IntFormatter4.joinIntsAlt(1086, 3, 81))) {
                transportFilter.notes.setText(errorText);
            } else if (name.equalsText(IntFormatter4.joinIntsAlt(1089, 8, 120))) {
                transportFilter.contacts.setText(errorText);
            } else if (name.equalsText(IntFormatter4.joinIntsAlt(1097, 3, 100))) {
                transportFilter.labels.setText(errorText);
            } else {
                // Names not handled above are kept in transportFilter.fields together with their
                // position.
                RecordBuilder.addFieldTo(transportFilter.fields, name.getText(), errorText, position);
            }
            i2++;
            keyPath.setText(IntFormatter4.joinIntsAlt(1100, 4, 116));
            keyPath.appendInt(i2);
            keyPath.appendChar(']');
            hasName = parser.hasName(keyPath.getText());
        }
        // After the last entry, the listener gets the filter's signatures text and mode name.
        String lastName = transportFilter.signatures.getText();
        String modeName = transportFilter.getModeName();
        if (this.listener != null) {
            this.listener.onProperty(lastName, modeName);
        }
    }

    /**
     * Builds the input that every verification path checks: the state's own text, a '.', then the
     * bytes of inputBuffer passed through decodeBytes.
     */
    public static void writeHeader(BufferSet2 set, ByteSink out) {
        set.state.writeTo(out);
        out.appendChar('.');
        IntFormatter.decodeBytes(set.inputBuffer.toByteArray(), 0, set.inputBuffer.length(), out);
    }

    @Override
    public void setError(int i, String str) {
        if (this.listener != null) {
            this.listener.onStatus(i, str);
        }
    }
}
