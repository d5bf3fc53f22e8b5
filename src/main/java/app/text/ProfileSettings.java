/*
 * Holds a profile's name, secret, alias, token, level and mode. Every setter guarded by locked
 * throws error 211 once locked is true. Setting name or secret recomputes token from both, so a
 * token set through setToken lasts only until the next such call. Null strings passed to the
 * setters are stored as empty strings.
 */
package app.text;

public class ProfileSettings extends Base {
    public boolean locked = false;
    public String token = "";
    public String alias = "";
    public String secret = "";
    public int level = 0;
    public int mode = 0;
    public String name = "";
    public boolean forced = false;
    public String extra = "";
    public String label = "";
    public boolean enabled = true;

    @Override
    public boolean equals(Object o) {
        boolean ret = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProfileSettings)) {
            return false;
        }
        ProfileSettings cfg = (ProfileSettings) o;
        if (this.token.equals(cfg.token) && this.alias.equals(cfg.alias) && this.secret.equals(cfg.secret) && this.name.equals(cfg.name) && this.extra.equals(cfg.extra) && this.label.equals(cfg.label) && this.forced == cfg.forced && this.level == cfg.level && this.mode == cfg.mode && this.enabled == cfg.enabled) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    public void setName(String name) {
        if (this.locked) {
            throw new CodecException(211, StringTable.decodeValue(233, 44, 43));
        }
        this.name = name == null ? "" : name;
        computeToken();
    }

    public void setToken(String token) throws CodecException {
        if (this.locked) {
            throw new CodecException(211, StringTable.decodeValue(0, 53, 70));
        }
        this.token = token == null ? "" : token;
    }

    public void setSecret(String secret) {
        if (this.locked) {
            throw new CodecException(211, StringTable.decodeValue(97, 48, 56));
        }
        this.secret = secret == null ? "" : secret;
        computeToken();
    }

    public void setAlias(String name) {
        if (this.locked) {
            throw new CodecException(211, StringTable.decodeValue(53, 44, 32));
        }
        this.alias = name == null ? "" : name;
    }

    public void setMode(int mode) {
        if (this.locked) {
            throw new CodecException(211, StringTable.decodeValue(189, 44, 82));
        }
        this.mode = mode;
        // Fills in a default level only when none is set: mode 1 gives 80, any other nonzero mode
        // gives 1080, and mode 0 leaves level alone.
        if (this.level == 0 && mode != 0) {
            this.level = mode == 1 ? 80 : 1080;
        }
    }

    public void setLevel(int level) {
        if (this.locked) {
            throw new CodecException(211, StringTable.decodeValue(145, 44, 60));
        }
        this.level = level;
    }

    // Derives the token from name and secret; empty when both are empty.
    public final void computeToken() {
        if (this.name.length() == 0 && this.secret.length() == 0) {
            this.token = "";
            return;
        }
        Base64Codec ps2Enc = new Base64Codec(null, new Object());
        ps2Enc.mode = 1;
        ps2Enc.wrapLines = false;
        // The token encodes name, a colon and secret in the platform default charset from
        // getBytes, so a name with an empty secret still yields a token.
        String tmp = this.name + ":" + this.secret;
        byte[] b = tmp.getBytes();
        byte[] b2 = HexUtil.nullToEmptyBytes(b);
        ps2Enc.write(b2, 0, b2.length);
        try {
            // A CodecException here is ignored, and token is then built from whatever resultBytes
            // holds.
            ps2Enc.process(2);
        } catch (CodecException ce) {
        }
        this.token = HexUtil.newStringDefault(ps2Enc.resultBytes);
    }

    public void setForced(boolean forced) {
        // The runtime-version check comes before the lock check, so when both apply error 702 is
        // raised, not 211. Turning forced off skips this check.
        if (forced && !HexUtil.isBlank(ClientSession.runtimeVersion)) {
            throw new CodecException(702, StringTable.decodeValue(277, 71, 82));
        }
        if (this.locked) {
            throw new CodecException(211, StringTable.decodeValue(348, 50, 46));
        }
        this.forced = forced;
    }
}
