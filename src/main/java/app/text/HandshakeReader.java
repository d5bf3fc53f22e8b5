/*
 * Steps through the blocks of a handshake message one at a time, setting pending to the byte count
 * the next stage reads. The flags byte taken in the hello stage decides which optional stages
 * follow, in the fixed order byte choice (bit 4), server key (bit 8), client key (0x10) and
 * encrypted session (bit 2). A stage whose bit is clear is skipped. pending of 0 marks the end,
 * with state left on the last stage handled.
 */
package app.text;

public class HandshakeReader extends BlockBuffer {
    public int state = S_HANDSHAKE;
    public int flags = 0;

    static final int S_HANDSHAKE = 100;
    static final int S_HELLO = 110;
    static final int S_CIPHER = 120;
    static final int S_BYTE_CHOICE = 130;
    static final int S_BYTE_AVAIL = 131;
    static final int S_SERVER_KEY = 140;
    static final int S_CLIENT_KEY = 150;
    static final int S_ENC_SESSION = 160;

    public HandshakeReader () {
        new ByteSink ();
        // The opening block is three bytes; its contents are never inspected and only serve to
        // advance to the hello stage.
        pending = 3;
        state = S_HANDSHAKE;
    } // HandshakeReader ()

    // the flag bits read in S_HELLO choose which of the following states are visited
    @Override
    public void onOutput (byte[] buf, int off, int len) {
        switch (state) {
            case S_HANDSHAKE:
                state = S_HELLO;
                pending = 1;
                break;
            case S_HELLO:
                // Kept for all later stages; the six bytes read next are skipped without being
                // looked at.
                flags = buf [off];
                state = S_CIPHER;
                pending = 6;
                break;
            case S_CIPHER:
                if ((flags & 4) != 0) {
                    state = S_BYTE_CHOICE;
                    pending = 2;
                } else if ((flags & 8) != 0) {
                    state = S_SERVER_KEY;
                    pending = 1;
                } else if ((flags & 0x10) != 0) {
                    state = S_CLIENT_KEY;
                    pending = 1;
                } else if ((flags & 2) != 0) {
                    state = S_ENC_SESSION;
                    pending = 2;
                } else {
                    pending = 0;
                } // if
                break;
            case S_BYTE_CHOICE:
                {
                    // Two-byte little-endian count of data bytes to follow: bytes 0x10 and 0x01
                    // give 16 + 256 = 272 bytes to read in S_BYTE_AVAIL, and a count of zero skips
                    // that stage.
                    int need = (buf [off] & 255) + ((buf [off + 1] & 255) << 8);
                    if (need > 0) {
                        state = S_BYTE_AVAIL;
                        pending = need;
                    } else if ((flags & 8) != 0) {
                        state = S_SERVER_KEY;
                        pending = 1;
                    } else if ((flags & 0x10) != 0) {
                        state = S_CLIENT_KEY;
                        pending = 1;
                    } else if ((flags & 2) != 0) {
                        state = S_ENC_SESSION;
                        pending = 2;
                    } else {
                        pending = 0;
                    } // if
                }
                break;
            case S_BYTE_AVAIL:
                // The data bytes themselves are not kept.
                pending = 0;
                if ((flags & 8) != 0) {
                    state = S_SERVER_KEY;
                    pending = 1;
                } else if ((flags & 0x10) != 0) {
                    state = S_CLIENT_KEY;
                    pending = 1;
                } else if ((flags & 2) != 0) {
                    state = S_ENC_SESSION;
                    pending = 2;
                } else {
                    pending = 0;
                } // if
                break;
            case S_SERVER_KEY:
                // Only a zero byte moves on. Any other value leaves state and pending as they
                // were, so another single byte is read in this same stage.
                if ((byte) (buf [off] & 255) == 0) {
                    if ((flags & 0x10) != 0) {
                        state = S_CLIENT_KEY;
                        pending = 1;
                    } else if ((flags & 2) != 0) {
                        state = S_ENC_SESSION;
                        pending = 2;
                    } else {
                        pending = 0;
                    } // if
                }
                break;
            case S_CLIENT_KEY:
                if ((byte) (buf [off] & 255) == 0) {
                    if ((flags & 2) != 0) {
                        state = S_ENC_SESSION;
                        pending = 2;
                    } else {
                        pending = 0;
                    } // if
                }
                break;
            // The final two bytes end the walk whatever they contain.
            case S_ENC_SESSION:
                pending = 0;
                break;

        } // switch
    } // onOutput ()

} // class HandshakeReader
