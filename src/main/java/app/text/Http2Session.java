/*
 * Splits a buffered byte stream into length-prefixed frames and checks each one against a
 * per-stream state number. Each accepted frame becomes calls on the shared StreamSession: header
 * pairs and body bytes go out through sendControl, log text goes through sendSetting and
 * sendNamedValue, and replies go through write. processInput handles every complete frame it
 * holds. sendHeaders, sendPing and sendWindowUpdate build outgoing frames that all pass through
 * writeFrame. The state field and the window counters are shared by both directions, so sending
 * headers changes which incoming frames are accepted, and receiving frames changes what may be
 * sent. A rejected frame or state ends processing by throwing CodecException with a numeric code.
 */
package app.text;

import java.util.Vector;

/**
 * One instance tracks a single stream, numbered by streamId. It sits on top of values held in
 * settings, such as settings.sendWindow, which window frames for stream 0 update.
 */
public class Http2Session {

    /**
     * Every frame is written to this session and every parsed result is reported to it. It also
     * holds the values that received type-4 frames overwrite, and the session-wide window
     * counters.
     */
    public StreamSession settings;
    /**
     * Stream state from 0 to 6, named by connectionStateName. A received type-1 frame moves 0 to 1
     * and 3 to 5, and a received type-5 frame moves 0 to 3. Sending headers moves 0 to 1 and 2 to
     * 4. End flags move on to 4, 5 or 6, and any accepted type-3 frame moves states 1 to 5 to 6.
     */
    public int state;
    /**
     * Set to 1 by the constructor. Outgoing header frames carry it, type-8 increments reach
     * sendWindow only when they name it, and type-7 frames are acted on only when their
     * lastStreamId equals it.
     */
    public int streamId;
    /**
     * Starts at settings.windowLimit and grows by each accepted type-8 increment addressed to
     * streamId.
     */
    public int sendWindow;
    /**
     * Bytes this stream may still receive, starting at settings.bufferSize. Each type-0 payload
     * lowers it, and it is refilled to bufferSize once it falls to half of that or less.
     */
    public int recvWindow;
    /**
     * Armed when a received type-1 frame carries the header name compared against at the equals
     * check. Cleared when that frame or a later type-1 frame with flag 4 triggers sendControl(1).
     */
    public boolean hasTrailers;
    /**
     * Outgoing name/value pairs queued as StringPair entries. sendHeaders only adds to this list,
     * and its logging loop prints every entry the list holds.
     */
    public Vector pendingHeaders;
    /**
     * Received bytes not yet consumed as whole frames. A partial frame stays here until a later
     * processInput call completes it.
     */
    public ByteBuilder inputBuffer;
    /**
     * Set when an end flag or a type-3 frame arrives while state is already 6. Once it is true,
     * state 6 rejects types 1, 3, 4, 6, 7, 8 and 9, and types 0 and 5 are refused in state 6 in
     * any case.
     */
    public boolean endStream;
    /**
     * Tag passed with the per-frame log lines of processInput and writeFrame. It is filled once
     * from StringTable when the class loads.
     */
    public static final String logTag;

    static {
        String str = StringTable.formatIntTripleBackup(296, 5, 86);
        logTag = str;
    }

    /**
     * argSession must not be null, because its fields are read right after it is stored. The
     * defaults written first are then replaced by values taken from the session.
     */
    public Http2Session(StreamSession argSession) {
        settings = null;
        endStream = false;
        state = 0;
        streamId = 1;
        sendWindow = 0;
        recvWindow = 0;
        hasTrailers = false;
        pendingHeaders = new Vector();
        inputBuffer = new ByteBuilder();
        settings = argSession;
        // recvWindow starts at bufferSize, the same value processInput refills it to, so the
        // half-way refill threshold is measured against one size.
        recvWindow = argSession.bufferSize;
        sendWindow = argSession.windowLimit;
    }

    /**
     * @param code 状态码
     */
    public static String reasonPhrase(int code) {
        // Maps a status code to a reason string through a chain of switches, where each default
        // falls into the next group of codes. A code in no group reaches the last default. Only
        // 200 has a literal; every other text comes from StringTable.
        String value;
        switch (code) {
            case 509: {
                value = StringTable.formatIntTripleBackup(1149, 24, 74);
                break;
            }
            case 510: {
                value = StringTable.formatIntTripleBackup(1173, 12, 112);
                break;
            }
            case 449: {
                value = StringTable.formatIntTripleBackup(960, 10, 53);
                break;
            }
            default: {
                switch (code) {
                    case 303:
                        value = StringTable.formatIntTripleBackup(470, 9, 76);
                        break;
                    case 304:
                        value = StringTable.formatIntTripleBackup(479, 12, 86);
                        break;
                    case 305:
                        value = StringTable.formatIntTripleBackup(491, 9, 112);
                        break;
                    case 306:
                        value = StringTable.formatIntTripleBackup(500, 12, 42);
                        break;
                    case 307:
                        value = StringTable.formatIntTripleBackup(512, 18, 18);
                        break;
                    case 206:
                        value = StringTable.formatIntTripleBackup(405, 15, 5);
                        break;
                    case 207:
                        value = StringTable.formatIntTripleBackup(420, 12, 33);
                        break;
                    default: {
                        switch (code) {
                            case 421:
                                value = StringTable.formatIntTripleBackup(824, 57, 32);
                                break;
                            case 422:
                                value = StringTable.formatIntTripleBackup(881, 20, 8);
                                break;
                            case 423:
                                value = StringTable.formatIntTripleBackup(901, 6, 10);
                                break;
                            case 424:
                                value = StringTable.formatIntTripleBackup(907, 17, 118);
                                break;
                            case 425:
                                value = StringTable.formatIntTripleBackup(924, 20, 99);
                                break;
                            case 426:
                                value = StringTable.formatIntTripleBackup(944, 16, 15);
                                break;
                            case 408:
                                value = StringTable.formatIntTripleBackup(648, 15, 62);
                                break;
                            case 409:
                                value = StringTable.formatIntTripleBackup(663, 8, 55);
                                break;
                            case 410:
                                value = StringTable.formatIntTripleBackup(671, 4, 9);
                                break;
                            case 411:
                                value = StringTable.formatIntTripleBackup(675, 15, 127);
                                break;
                            case 412:
                                value = StringTable.formatIntTripleBackup(690, 19, 44);
                                break;
                            case 413:
                                value = StringTable.formatIntTripleBackup(709, 24, 120);
                                break;
                            case 414:
                                value = StringTable.formatIntTripleBackup(733, 20, 106);
                                break;
                            case 415:
                                value = StringTable.formatIntTripleBackup(753, 22, 83);
                                break;
                            case 416:
                                value = StringTable.formatIntTripleBackup(775, 31, 35);
                                break;
                            case 417:
                                value = StringTable.formatIntTripleBackup(806, 18, 52);
                                break;
                            default: {
                                switch (code) {
                                    case 200: {
                                        value = "OK";
                                        break;
                                    }
                                    case 501: {
                                        value = StringTable.formatIntTripleBackup(1020, 15, 124);
                                        break;
                                    }
                                    case 502: {
                                        value = StringTable.formatIntTripleBackup(1035, 11, 75);
                                        break;
                                    }
                                    case 503: {
                                        value = StringTable.formatIntTripleBackup(1046, 19, 121);
                                        break;
                                    }
                                    case 507: {
                                        value = StringTable.formatIntTripleBackup(1129, 20, 88);
                                        break;
                                    }
                                    default: {
                                        switch (code) {
                                            case 201:
                                                value = StringTable.formatIntTripleBackup(338, 7, 115);
                                                break;
                                            case 202:
                                                value = StringTable.formatIntTripleBackup(345, 8, 118);
                                                break;
                                            case 203:
                                                value = StringTable.formatIntTripleBackup(353, 29, 126);
                                                break;
                                            case 204:
                                                value = StringTable.formatIntTripleBackup(382, 10, 72);
                                                break;
                                            case 205:
                                                value = StringTable.formatIntTripleBackup(392, 13, 52);
                                                break;
                                            default: {
                                                switch (code) {
                                                    case 400:
                                                        value = StringTable.formatIntTripleBackup(530, 11, 81);
                                                        break;
                                                    case 401:
                                                        value = StringTable.formatIntTripleBackup(541, 12, 88);
                                                        break;
                                                    case 402:
                                                        value = StringTable.formatIntTripleBackup(553, 16, 30);
                                                        break;
                                                    case 403:
                                                        value = StringTable.formatIntTripleBackup(569, 9, 29);
                                                        break;
                                                    case 404:
                                                        value = StringTable.formatIntTripleBackup(578, 9, 18);
                                                        break;
                                                    case 405:
                                                        value = StringTable.formatIntTripleBackup(587, 18, 99);
                                                        break;
                                                    case 406:
                                                        value = StringTable.formatIntTripleBackup(605, 14, 82);
                                                        break;
                                                    case 407:
                                                        value = StringTable.formatIntTripleBackup(619, 29, 61);
                                                        break;
                                                    default: {
                                                        switch (code) {
                                                            case 500:
                                                                value = StringTable.formatIntTripleBackup(999, 21, 28);
                                                                break;
                                                            case 504:
                                                                value = StringTable.formatIntTripleBackup(1065, 15, 53);
                                                                break;
                                                            case 505:
                                                                value = StringTable.formatIntTripleBackup(1080, 26, 19);
                                                                break;
                                                            case 506:
                                                                value = StringTable.formatIntTripleBackup(1106, 23, 59);
                                                                break;
                                                            default: {
                                                                switch (code) {
                                                                    case 100:
                                                                        value = StringTable.formatIntTripleBackup(301, 8, 2);
                                                                        break;
                                                                    case 101:
                                                                        value = StringTable.formatIntTripleBackup(309, 19, 0);
                                                                        break;
                                                                    case 102:
                                                                        value = StringTable.formatIntTripleBackup(328, 10, 65);
                                                                        break;
                                                                    default: {
                                                                        switch (code) {
                                                                            case 300:
                                                                                value = StringTable.formatIntTripleBackup(432, 16, 68);
                                                                                break;
                                                                            case 301:
                                                                                value = StringTable.formatIntTripleBackup(448, 17, 90);
                                                                                break;
                                                                            case 302:
                                                                                value = StringTable.formatIntTripleBackup(465, 5, 92);
                                                                                break;
                                                                            default:
                                                                                // Fallback for any code not listed in the groups
                                                                                // above, including 0 and negative values.
                                                                                value = StringTable.formatIntTripleBackup(1185, 7, 27);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Without this break, every code handled in the nested default chain would fall
                // through into case 451 and take its text instead.
                break;
            }
            // Although it is written after default, case 451 is still matched by value, because a
            // Java switch checks case labels before it uses default.
            case 451: {
                value = StringTable.formatIntTripleBackup(970, 29, 87);
                break;
            }
        }
        return value;
    }

    /**
     * Names the values 0 to 6 of state for error messages. Any other value gets one shared
     * fallback string, and the session is not changed.
     */
    public final String connectionStateName(int protocol) {
        String value;
        switch (protocol) {
            case 0: {
                value = StringTable.formatIntTripleBackup(1192, 4, 69);
                break;
            }
            case 1: {
                value = StringTable.formatIntTripleBackup(1196, 6, 69);
                break;
            }
            case 2: {
                value = StringTable.formatIntTripleBackup(1202, 14, 120);
                break;
            }
            case 3: {
                value = StringTable.formatIntTripleBackup(1216, 15, 33);
                break;
            }
            case 4: {
                value = StringTable.formatIntTripleBackup(1231, 17, 53);
                break;
            }
            case 5: {
                value = StringTable.formatIntTripleBackup(1248, 16, 107);
                break;
            }
            case 6: {
                value = StringTable.formatIntTripleBackup(1264, 6, 61);
                break;
            }
            default: {
                value = StringTable.formatIntTripleBackup(1270, 7, 11);
            }
        }
        return value;
    }

    /**
     * Maps codes 1 to 13 to table strings, and every other value, 0 included, to one fallback.
     * processInput uses it for the detail text of type-3 errors and type-7 log lines.
     */
    public final String http2ErrorName(int errno) {
        String value;
        switch (errno) {
            case 9: {
                value = StringTable.formatIntTripleBackup(1935, 55, 16);
                break;
            }
            case 10: {
                value = StringTable.formatIntTripleBackup(1990, 58, 59);
                break;
            }
            case 11: {
                value = StringTable.formatIntTripleBackup(2048, 37, 0);
                break;
            }
            case 12: {
                value = StringTable.formatIntTripleBackup(2085, 69, 3);
                break;
            }
            case 13: {
                value = StringTable.formatIntTripleBackup(2154, 44, 127);
                break;
            }
            case 1: {
                value = StringTable.formatIntTripleBackup(1566, 27, 5);
                break;
            }
            case 2: {
                value = StringTable.formatIntTripleBackup(1593, 54, 54);
                break;
            }
            case 3: {
                value = StringTable.formatIntTripleBackup(1647, 56, 119);
                break;
            }
            case 4: {
                value = StringTable.formatIntTripleBackup(1703, 67, 97);
                break;
            }
            case 5: {
                value = StringTable.formatIntTripleBackup(1770, 50, 41);
                break;
            }
            case 6: {
                value = StringTable.formatIntTripleBackup(1820, 51, 125);
                break;
            }
            case 7: {
                value = StringTable.formatIntTripleBackup(1871, 32, 79);
                break;
            }
            case 8: {
                value = StringTable.formatIntTripleBackup(1903, 32, 68);
                break;
            }
            default: {
                value = StringTable.formatIntTripleBackup(2198, 54, 42);
            }
        }
        return value;
    }

    /**
     * Names frame types 0 to 9 for log lines. processInput passes a signed byte, so a type of 128
     * or more arrives negative and gets the fallback.
     */
    public final String frameTypeName(int value) {
        String result;
        switch (value) {
            case 6: {
                result = StringTable.formatIntTripleBackup(2328, 9, 104);
                break;
            }
            case 5: {
                result = StringTable.formatIntTripleBackup(2312, 16, 84);
                break;
            }
            case 7: {
                result = StringTable.formatIntTripleBackup(2337, 11, 49);
                break;
            }
            default: {
                switch (value) {
                    case 8:
                        result = StringTable.formatIntTripleBackup(2348, 17, 54);
                        break;
                    case 9:
                        result = StringTable.formatIntTripleBackup(2365, 17, 83);
                        break;
                    case 0:
                        result = StringTable.formatIntTripleBackup(2252, 9, 115);
                        break;
                    case 1:
                        result = StringTable.formatIntTripleBackup(2261, 12, 17);
                        break;
                    case 2:
                        result = StringTable.formatIntTripleBackup(2273, 13, 120);
                        break;
                    case 3:
                        result = StringTable.formatIntTripleBackup(2286, 13, 62);
                        break;
                    case 4:
                        result = StringTable.formatIntTripleBackup(2299, 13, 33);
                        break;
                    default:
                        result = StringTable.formatIntTripleBackup(2382, 12, 73);
                }
            }
        }
        return result;
    }

    /**
     * Maps codes 1 to 13 to table strings. Any other value, 0 included, is shown as HexUtil.toHex
     * of the value followed by a fixed table suffix, so an unknown code still appears in messages
     * instead of being rejected.
     */
    public final String errorCodeName(int value) {
        String result;
        switch (value) {
            case 10: {
                result = StringTable.formatIntTripleBackup(1459, 19, 63);
                break;
            }
            case 11: {
                result = StringTable.formatIntTripleBackup(1478, 23, 9);
                break;
            }
            case 12: {
                result = StringTable.formatIntTripleBackup(1501, 25, 24);
                break;
            }
            case 13: {
                result = StringTable.formatIntTripleBackup(1526, 23, 124);
                break;
            }
            case 8: {
                result = StringTable.formatIntTripleBackup(1424, 12, 24);
                break;
            }
            case 1: {
                result = StringTable.formatIntTripleBackup(1277, 20, 12);
                break;
            }
            case 2: {
                result = StringTable.formatIntTripleBackup(1297, 20, 108);
                break;
            }
            case 3: {
                result = StringTable.formatIntTripleBackup(1317, 24, 49);
                break;
            }
            case 4: {
                result = StringTable.formatIntTripleBackup(1341, 22, 80);
                break;
            }
            case 5: {
                result = StringTable.formatIntTripleBackup(1363, 19, 120);
                break;
            }
            case 6: {
                result = StringTable.formatIntTripleBackup(1382, 22, 22);
                break;
            }
            case 7: {
                result = StringTable.formatIntTripleBackup(1404, 20, 68);
                break;
            }
            case 9: {
                result = StringTable.formatIntTripleBackup(1436, 23, 16);
                break;
            }
            default: {
                result = HexUtil.toHex(value) + StringTable.formatIntTripleBackup(1549, 17, 106);
            }
        }
        return result;
    }

    /**
     * Appends dataSize bytes from dataBuffer, then consumes as many whole frames as are buffered
     * and handles each by its type. A call with dataSize of 0 or less does nothing, not even parse
     * frames already buffered. A CodecException from a handler leaves this method at once; that
     * frame is already removed and later frames stay buffered.
     */
    public void processInput(byte[] dataBuffer, int dataSize) {
        if (dataSize > 0) {
            // An empty buffer is filled with setBytes instead of being appended to. Both branches
            // take the range 0 to dataSize of dataBuffer.
            if (inputBuffer.length == 0) {
                inputBuffer.setBytes(dataBuffer, 0, dataSize);
            } else {
                inputBuffer.appendBytes(dataBuffer, 0, dataSize);
            }
            while (true) {
                // 9-byte frame header: 3-byte payload length, frame type at offset 3
                if (inputBuffer.length < 9) {
                    break;
                }
                byte[] tempBuf1 = inputBuffer.copyRange(0, 9);
                // The payload length comes from the first three header bytes, and the frame is
                // taken only once length plus 9 bytes are buffered. Example: with 20 bytes
                // buffered and a length of 16, 16 > 11, so the loop stops and waits for more
                // input.
                int tempInt = HexUtil.readInt(tempBuf1, 0, 3);
                if (tempInt > (inputBuffer.length - 9)) {
                    break;
                }
                // The type is read from the header copy as a signed byte and used unchanged for
                // the switch and for frameTypeName.
                byte tempByte = tempBuf1[3];
                // tempBuf1 now holds the whole frame with its header, and that is what each
                // fromBytes parser receives.
                tempBuf1 = inputBuffer.copyRange(0, tempInt + 9);
                // The frame is removed before it is handled, so the next call does not see it
                // again, even when its handler throws.
                inputBuffer.removeRange(0, tempInt + 9);
                settings.sendSetting(StringTable.formatIntTripleBackup(2394, 30, 56) + frameTypeName(tempByte) + "(" + tempByte + ").", logTag);
                // Types with no case below are consumed and logged but otherwise ignored. A break
                // inside a case leaves only this switch, so the while loop goes on to the next
                // buffered frame.
                switch (tempByte) {
                    case 0: {
                        // Body bytes are accepted only on a nonzero stream in state 1 or 5. They
                        // are forwarded as sendControl(2), followed by sendControl(3) when the end
                        // flag is set.
                        PaddedBlock data = new PaddedBlock();
                        data.fromBytes(tempBuf1);
                        if (data.streamId == 0) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(2647, 62, 123));
                        }
                        if (state != 1 && state != 5) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(2709, 14, 68));
                        }
                        settings.sendControl(2, data.data);
                        if (data.hasEndStream()) {
                            settings.sendControl(3, "");
                        }
                        // The stream window and the session-wide settings.remainingWindow both
                        // drop by the payload length, and each is refilled separately once it
                        // reaches half of bufferSize or less. Example: with bufferSize 65535 and
                        // recvWindow 65535, a 40000-byte payload leaves 25535. That is at most
                        // 32767, so an update of 40000 is sent and recvWindow goes back to 65535.
                        if (data.dataLength > 0) {
                            recvWindow -= data.dataLength;
                            settings.remainingWindow -= data.dataLength;
                            if (recvWindow <= settings.bufferSize / 2) {
                                IntBlockRecord tempInt2 = new IntBlockRecord();
                                tempInt2.intValue = settings.bufferSize - recvWindow;
                                tempInt2.streamId = data.streamId;
                                sendWindowUpdate(tempInt2);
                                recvWindow = settings.bufferSize;
                            }
                            if (settings.remainingWindow <= settings.bufferSize / 2) {
                                // This update sets no streamId, unlike the stream update above, so
                                // its stream id stays as the new IntBlockRecord was constructed.
                                IntBlockRecord tempInt2 = new IntBlockRecord();
                                tempInt2.intValue = settings.bufferSize - settings.remainingWindow;
                                sendWindowUpdate(tempInt2);
                                settings.remainingWindow = settings.bufferSize;
                            }
                        }
                        // End-of-stream transitions run after the window updates. sendWindowUpdate
                        // throws in state 6, so moving 5 to 6 first would make a frame that both
                        // ends the stream and crosses the refill threshold fail.
                        if (data.hasEndStream()) {
                            if (state == 1) {
                                state = 4;
                            } else if (state == 5) {
                                state = 6;
                            } else if (state == 6) {
                                endStream = true;
                            }
                        }
                    }
                    break;
                    case 2: {
                        // Type 2 is parsed and rejected on stream 0, with no other effect.
                        SequencedPacket packet = new SequencedPacket();
                        packet.fromBytes(tempBuf1);
                        if (packet.streamId == 0) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(2799, 14, 20));
                        }
                    }
                    break;
                    case 5: {
                        // Needs settings.state to be nonzero, which type-4 frames set when they
                        // carry a keyType, and is taken only in state 0, 1 or 5. State 0 moves to
                        // 3 before the headers are forwarded.
                        SealedEnvelope envelope = new SealedEnvelope(this);
                        envelope.fromBytes(tempBuf1);
                        if (settings.state == 0) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(3689, 82, 42));
                        }
                        if (envelope.streamId == 0) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(3771, 69, 127));
                        }
                        if (state != 1 && state != 5 && state != 0) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(3840, 59, 76) + connectionStateName(state) + " .");
                        }
                        if (state == 0) {
                            state = 3;
                        }
                        // Each header pair is forwarded through sendControl(0) as a two-element
                        // Vector of name then value. Flag 4 is then signalled as sendControl(1).
                        for (tempInt = 0; tempInt < envelope.headers.size(); tempInt++) {
                            String s1 = ((StringPair) envelope.headers.get(tempInt)).first;
                            String s2 = ((StringPair) envelope.headers.get(tempInt)).second;
                            Vector pair = new Vector();
                            pair.add(s1);
                            pair.add(s2);
                            settings.sendControl(0, pair);
                        }
                        if ((envelope.flags & 4) == 4) {
                            settings.sendControl(1, "");
                        }
                    }
                    break;
                    case 6: {
                        // The frame must name stream 0, arrive outside states 2, 3 and 4, and
                        // carry exactly 8 payload bytes. A wrong length throws code 6, and the
                        // other failures throw code 1.
                        SerializedBytesBlock pingBlock = new SerializedBytesBlock();
                        pingBlock.fromBytes(tempBuf1);
                        if (pingBlock.streamId != 0) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(3899, 66, 27));
                        }
                        if (state == 2 || state == 3 || state == 4 || (state == 6 && endStream)) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(3965, 52, 17) + connectionStateName(state) + " .");
                        }
                        if (pingBlock.dataLength != 8) {
                            throw new CodecException(6, StringTable.formatIntTripleBackup(4017, 49, 12) + pingBlock.dataLength + StringTable.formatIntTripleBackup(4066, 45, 109) + "8)");
                        }
                        // Only a frame without flag bit 1 is answered. The reply echoes the same
                        // payload with bit 1 set, so a reply that comes back is never answered
                        // again.
                        if ((pingBlock.flags & 1) != 1) {
                            SerializedBytesBlock ackBlock = new SerializedBytesBlock();
                            ackBlock.flags |= 1;
                            ackBlock.serialized = pingBlock.serialized;
                            writeFrame(ackBlock);
                        }
                    }
                    break;
                    case 1: {
                        // Forwards header pairs as type 5 does, but also watches for one header
                        // name, matched case-sensitively with equals, that arms hasTrailers.
                        HeaderBlock headers = new HeaderBlock(this);
                        headers.fromBytes(tempBuf1);
                        if (headers.streamId == 0) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(2723, 14, 55));
                        }
                        // Header frames are still accepted in states 0, 1, 3 and 5, and in state 6
                        // until endStream is set.
                        if (state == 2 || state == 4 || (state == 6 && endStream)) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(2737, 55, 65) + connectionStateName(state) + " .");
                        }
                        for (tempInt = 0; tempInt < headers.headers.size(); tempInt++) {
                            String s1 = ((StringPair) headers.headers.get(tempInt)).first;
                            String s2 = ((StringPair) headers.headers.get(tempInt)).second;
                            if (s1.equals(StringTable.formatIntTripleBackup(2792, 7, 86))) {
                                hasTrailers = true;
                            }
                            Vector pair = new Vector();
                            pair.add(s1);
                            pair.add(s2);
                            settings.sendControl(0, pair);
                        }
                        // sendControl(1) fires only when flag 4 meets an armed hasTrailers.
                        // Clearing hasTrailers first means it fires at most once per arming.
                        if ((headers.flags & 4) == 4) {
                            if (hasTrailers) {
                                hasTrailers = false;
                                settings.sendControl(1, "");
                            }
                        }
                        if (headers.hasEndFlag()) {
                            settings.sendControl(3, "");
                        }
                        // The opening transition runs before the end-flag transition. A frame with
                        // the end flag in state 0 therefore goes 0 to 1 to 4 in one pass, and in
                        // state 3 it goes to 5 and then to 6.
                        if (state == 0) {
                            state = 1;
                        } else if (state == 3) {
                            state = 5;
                        }
                        if (headers.hasEndFlag()) {
                            if (state == 1) {
                                state = 4;
                            } else if (state == 5) {
                                state = 6;
                            } else if (state == 6) {
                                endStream = true;
                            }
                        }
                    }
                    break;
                    case 4: {
                        // Rejected in states 0, 2, 3 and 4, and in 6 once endStream is set. With
                        // flag bit 1 set the frame only needs an empty payload. Otherwise each
                        // field not equal to -1 overwrites a settings value and is logged, and a
                        // frame with bit 1 set is written back.
                        KeyInfoMessage keyInfo = new KeyInfoMessage();
                        keyInfo.fromBytes(tempBuf1);
                        if (state == 0 || state == 2 || state == 3 || state == 4 || (state == 6 && endStream)) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(3093, 56, 23) + connectionStateName(state) + " .");
                        }
                        if ((keyInfo.flags & 1) == 1) {
                            // A flagged type-4 frame with a nonzero payload length throws code 6,
                            // with that length in the message.
                            if (keyInfo.dataLength != 0) {
                                throw new CodecException(6, StringTable.formatIntTripleBackup(3149, 74, 49) + keyInfo.dataLength + StringTable.formatIntTripleBackup(3223, 7, 87));
                            }
                        } else {
                            if (keyInfo.keyVersion != -1) {
                                settings.windowSize = keyInfo.keyVersion;
                                settings.sendSetting(StringTable.formatIntTripleBackup(3230, 67, 50) + keyInfo.keyVersion + ".", FtpClient.LOG_INFO);
                            }
                            if (keyInfo.keyType != -1) {
                                settings.state = keyInfo.keyType;
                                settings.sendSetting(StringTable.formatIntTripleBackup(3297, 61, 49) + keyInfo.keyType + ".", FtpClient.LOG_INFO);
                            }
                            if (keyInfo.keySize != -1) {
                                settings.compressionLevel = keyInfo.keySize;
                                settings.sendSetting(StringTable.formatIntTripleBackup(3358, 72, 115) + keyInfo.keySize + ".", FtpClient.LOG_INFO);
                            }
                            if (keyInfo.keyUsage != -1) {
                                settings.windowLimit = keyInfo.keyUsage;
                                settings.sendSetting(StringTable.formatIntTripleBackup(3430, 69, 11) + keyInfo.keyUsage + ".", FtpClient.LOG_INFO);
                            }
                            if (keyInfo.keyFlags != -1) {
                                settings.chunkSize = keyInfo.keyFlags;
                                settings.sendSetting(StringTable.formatIntTripleBackup(3499, 64, 94) + keyInfo.keyFlags + ".", FtpClient.LOG_INFO);
                            }
                            if (keyInfo.keyMode != -1) {
                                // keyMode is handed to settings.onSignal instead of being stored
                                // in a field.
                                settings.onSignal(keyInfo.keyMode);
                                settings.sendSetting(StringTable.formatIntTripleBackup(3563, 70, 84) + keyInfo.keyMode + ".", FtpClient.LOG_INFO);
                            }
                            // The reply is a newly built frame that carries none of the received
                            // values; only flag bit 1 is set on it.
                            PacketHeader ackMessage = new KeyInfoMessage();
                            ackMessage.flags |= 1;
                            writeFrame(ackMessage);
                        }
                    }
                    break;
                    case 3: {
                        // Rejected on stream 0, in state 0, and once endStream is set. State moves
                        // to 6 before the counter check, so a nonzero counter still leaves the
                        // stream in state 6 when code 162 is thrown. Example: state 1 with counter
                        // 8 ends in state 6 and throws.
                        CounterRecord counterRecord = new CounterRecord();
                        counterRecord.fromBytes(tempBuf1);
                        if (counterRecord.streamId == 0) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(2867, 67, 82));
                        }
                        if (state == 0 || (state == 6 && endStream)) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(2934, 57, 12) + connectionStateName(state) + " .");
                        }
                        if (state == 2 || state == 3 || state == 5 || state == 4 || state == 1) {
                            state = 6;
                        } else if (state == 6) {
                            endStream = true;
                        }
                        if (counterRecord.counter != 0) {
                            throw new CodecException(162, StringTable.formatIntTripleBackup(2991, 37, 92) + http2ErrorName(counterRecord.counter) + StringTable.formatIntTripleBackup(3028, 12, 64) + errorCodeName(counterRecord.counter) + ".");
                        }
                    }
                    break;
                    case 7: {
                        // The frame must name stream 0. When lastStreamId differs from streamId,
                        // the break skips the state check and the logging, and the loop moves to
                        // the next frame.
                        VersionedRecord record = new VersionedRecord();
                        record.fromBytes(tempBuf1);
                        if (record.streamId != 0) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(4162, 68, 97));
                        }
                        if (record.lastStreamId != streamId) {
                            break;
                        }
                        if (state == 0 || state == 2 || state == 3 || state == 4 || (state == 6 && endStream)) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(4230, 54, 15) + connectionStateName(state) + " .");
                        }
                        // A nonzero errorCode is only logged, never thrown. The detail is the
                        // debug bytes as text when present, and otherwise the name from
                        // http2ErrorName.
                        if (record.errorCode != 0) {
                            String s1 = (record.debugData == null) ? http2ErrorName(record.errorCode) : HexUtil.bytesToString(record.debugData);
                            settings.sendNamedValue(StringTable.formatIntTripleBackup(4284, 38, 6) + errorCodeName(record.errorCode) + "-" + s1 + ")", FtpClient.LOG_INFO);
                        }
                    }
                    break;
                    case 9: {
                        // Same state rules as type 4, plus a nonzero stream id. Its entries are
                        // forwarded exactly as type-5 headers are.
                        SequenceBlock sequenceBlock = new SequenceBlock(this);
                        sequenceBlock.fromBytes(tempBuf1);
                        if (sequenceBlock.streamId == 0) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(4662, 70, 84));
                        }
                        if (state == 0 || state == 2 || state == 3 || state == 4 || (state == 6 && endStream)) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(4732, 60, 126) + connectionStateName(state) + " .");
                        }
                        for (tempInt = 0; tempInt < sequenceBlock.entries.size(); tempInt++) {
                            String s1 = ((StringPair) sequenceBlock.entries.get(tempInt)).first;
                            String s2 = ((StringPair) sequenceBlock.entries.get(tempInt)).second;
                            Vector pair = new Vector();
                            pair.add(s1);
                            pair.add(s2);
                            settings.sendControl(0, pair);
                        }
                        if ((sequenceBlock.flags & 4) == 4) {
                            settings.sendControl(1, "");
                        }
                    }
                    break;
                    case 8: {
                        // Checks run in this order: state, then a payload length of exactly 4
                        // (code 6), then a nonzero increment. An increment for streamId grows this
                        // stream's sendWindow, and one for stream 0 grows settings.sendWindow. Any
                        // other stream id passes the checks but changes nothing. Both sums are
                        // plain int additions.
                        IntBlockRecord tempInt2 = new IntBlockRecord();
                        tempInt2.fromBytes(tempBuf1);
                        if (state == 0 || (state == 6 && endStream)) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(4379, 61, 99) + connectionStateName(state) + " .");
                        }
                        if (tempInt2.dataLength != 4) {
                            throw new CodecException(6, StringTable.formatIntTripleBackup(4440, 58, 73) + tempInt2.dataLength + StringTable.formatIntTripleBackup(4498, 34, 92) + "4" + StringTable.formatIntTripleBackup(4532, 3, 76));
                        }
                        if (tempInt2.intValue == 0) {
                            throw new CodecException(1, StringTable.formatIntTripleBackup(4535, 70, 80));
                        }
                        if (tempInt2.streamId == streamId) {
                            sendWindow += tempInt2.intValue;
                        } else if (tempInt2.streamId == 0) {
                            settings.sendWindow += tempInt2.intValue;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * @param headers 请求头
     * @param endStream 流结束
     * */
    public void sendHeaders(Vector headers, boolean endStream) {

        // headers is a flat list alternating name and value, so an odd size throws code 1 before
        // anything is queued or written.
        if (headers.size() % 2 != 0) {
            throw new CodecException(1, StringTable.formatIntTripleBackup(2424, 50, 63) + headers.size() + " .");
        }
        // Sending is refused in states 3, 5 and 6; states 0, 1, 2 and 4 may send.
        if (state == 3 || state == 5 || state == 6) {
            throw new CodecException(1, StringTable.formatIntTripleBackup(2474, 52, 17) + connectionStateName(state) + " .");
        }
        int i;
        // A name equal to any STATIC_TABLE entry, ignoring case, is dropped. So is a te header
        // whose value differs from the one table string it is compared to. The te test sits inside
        // the table loop, so it runs only when STATIC_TABLE has at least one entry.
        for (i = 0; i < headers.size(); i += 2) {
            boolean excluded = false;
            for (int i2 = 0; i2 < HeaderBlock.STATIC_TABLE.length; i2++) {
                if (((String) headers.get(i)).equalsIgnoreCase(HeaderBlock.STATIC_TABLE[i2])) {
                    excluded = true;
                    break;
                } else if (((String) headers.get(i)).equalsIgnoreCase("te") && !((String) headers.get(i + 1)).equalsIgnoreCase(StringTable.formatIntTripleBackup(153, 8, 105))) {
                    excluded = true;
                    break;
                }
            }
            if (!excluded) {
                pendingHeaders.add(new StringPair((String) headers.get(i), (String) headers.get(i + 1)));
            }
        }
        // The endStream parameter hides the field of the same name, so this method never reads or
        // sets the field. The block always carries flag 4, adds flag 1 when endStream is true, and
        // goes out on streamId after the pairs are queued.
        HeaderBlock headerBlock = new HeaderBlock(this);
        headerBlock.useHuffman = true;
        headerBlock.flags |= 4;
        if (endStream) {
            headerBlock.flags |= 1;
        }
        headerBlock.streamId = streamId;
        writeFrame(headerBlock);
        settings.sendSetting(StringTable.formatIntTripleBackup(2526, 16, 61), FtpClient.LOG_INFO);
        // Each pair is logged only when logLevel is at least 1. Names are lowercased for the log
        // only, and the queued pairs keep their case.
        if (settings.transport.logLevel >= 1) {
            for (i = 0; i < pendingHeaders.size(); i++) {
                String s1 = ((StringPair) pendingHeaders.get(i)).first.toLowerCase();
                String s2 = ((StringPair) pendingHeaders.get(i)).second;
                settings.sendNamedValue(s1 + ": " + s2, FtpClient.LOG_DATA);
            }
        }
        // Sending moves 0 to 1 and 2 to 4 first, and then an end flag moves 1 to 5 and 4 to 6.
        // Example: a first call in state 0 with endStream true ends in state 5, where processInput
        // still accepts type-0 body frames.
        if (state == 0) {
            state = 1;
        } else if (state == 2) {
            state = 4;
        }
        if (headerBlock.hasEndFlag()) {
            if (state == 1) {
                state = 5;
            } else if (state == 4) {
                state = 6;
            }
        }
    }

    /**
     * Builds the payload from the current time in milliseconds, formatted with a table pattern. It
     * is sent as a SerializedBytesBlock, the class processInput uses for type 6, with flags 0.
     */
    public void sendPing() {
        ByteSink data = new ByteSink();
        SerializedBytesBlock pingBlock = new SerializedBytesBlock();
        data.appendFormatted(StringTable.formatIntTripleBackup(2617, 4, 127), new Object[]{Long.valueOf(System.currentTimeMillis())});
        // keepFrom gets the index length minus 8, for example 5 for 13 bytes, which leaves the
        // last 8. Output of 8 bytes or fewer is sent as it is.
        if (data.length() > 8) {
            data.keepFrom(data.length() - 8);
        }
        pingBlock.flags = 0;
        pingBlock.serialized = data.toByteArray();
        writeFrame(pingBlock);
    }

    /**
     * Writes the serialized frame to the session first, then logs its type by name and number with
     * logTag, so a write that throws is not logged.
     */
    public void writeFrame(PacketHeader packet) {
        settings.write(packet.toBytes());
        settings.sendSetting(StringTable.formatIntTripleBackup(2621, 26, 116) + frameTypeName(packet.type) + "(" + packet.type + ").", logTag);
    }

    /**
     * Refused in states 2 and 6. processInput calls it for body frames before their end-of-stream
     * transition, so those calls see state 1 or 5.
     */
    public void sendWindowUpdate(IntBlockRecord wndIncrease) {
        if (state == 2 || state == 6) {
            throw new CodecException(1, StringTable.formatIntTripleBackup(4322, 57, 50) + connectionStateName(state) + " .");
        }
        writeFrame(wndIncrease);
    }
}
