/*
 * Parses one "name[index] = value" configuration line into a name, an optional bracketed index and
 * a value. It then converts the value to a boolean, int or long on request, and the converters
 * throw CodecException 202 naming the field when the text is unrecognised. Parsing happens once,
 * in the constructor. The converters lowercase and trim the stored value each time they run, and
 * getIntValue parses the index lazily and caches the result.
 */
package app.text;

public class ConfigLine {

    public String name = "";
    public String value = "";
    /**
     * Set when the line has no '='; the whole trimmed line then becomes the name and value stays
     * empty.
     */
    public boolean valueless = false;
    /**
     * -1 marks "not parsed yet"; getIntValue fills it from indexText.
     */
    public int cachedInt = -1;
    public String indexText = "";

    public ConfigLine(String sConfigLine) {

        if ((sConfigLine != null) && (sConfigLine.length() != 0)) {
            int nPos = sConfigLine.indexOf("=");
            if (nPos == -1) {
                valueless = true;
                name = sConfigLine.trim();
            } else {
                name = sConfigLine.substring(0, nPos).trim();
                // A line ending in '=' such as "key=" keeps the empty default value instead of
                // calling substring past the end.
                if (nPos < sConfigLine.length() - 1) {
                    value = sConfigLine.substring(nPos + 1).trim();
                }
                // Drops the opening quote and a closing quote if present. "\"abc\"" becomes abc,
                // "\"abc" also becomes abc, and a lone quote becomes the empty string.
                if (value.startsWith("\"")) {
                    int npEnd = value.length();
                    if (npEnd > 1 && value.charAt(npEnd - 1) == '"') {
                        npEnd--;
                    }
                    value = value.substring(1, npEnd);
                }
            }
            int nPos2 = name.indexOf("[");
            if (nPos2 != -1) {
                // An unclosed bracket runs to the end of the name. "port[5" gives indexText "5"
                // and name "port".
                int nPos3 = name.indexOf("]", nPos2);
                if (nPos3 < 0) {
                    nPos3 = name.length();
                }
                if (nPos3 != nPos2) {
                    indexText = name.substring(nPos2 + 1, nPos3).trim();
                }
                // Text after ']' is kept and joined to the text before '['. The name is not
                // trimmed again, so "port [2]" leaves the name as "port " with a trailing space.
                name = name.substring(0, nPos2) + (nPos3 != name.length() ? name.substring(nPos3 + 1) : "");
            }
        }
    }

    public boolean matchesName(String sName) {
        return HexUtil.equalsIgnoreCase(name, sName);
    }

    public boolean asBoolean() throws CodecException {
        boolean bValue = false;
        String sLField = value.toLowerCase().trim();
        // Besides "1" and "0"/"no", each branch accepts one more word held in encoded form. Any
        // other text throws instead of defaulting to false.
        if ((sLField.equals("1")) || (sLField.equals(IntFormatter2.formatTimestampParts(0, 3, 127))) || (sLField.equals(IntFormatter2.formatTimestampParts(3, 4, 67)))) {
            bValue = true;
        } else if ((sLField.equals("0")) || (sLField.equals("no")) || (sLField.equals(IntFormatter2.formatTimestampParts(7, 5, 31)))) {
            bValue = false;
        } else {
            throw new CodecException(202, StringBuilders.appendTwo((new StringBuilder()).append(IntFormatter2.formatTimestampParts(12, 29, 22)).append(name).append(IntFormatter2.formatTimestampParts(41, 4, 54)), value, "]"));
        }
        return bValue;
    }

    public int asInt() throws CodecException {
        int value;
        String sLField = this.value.toLowerCase().trim();
        // The same word forms as asBoolean map to 1 and 0. Otherwise the text is read as hex after
        // a "0x" prefix, so lowercasing lets "0X1F" through, or else as decimal.
        if ((sLField.equals("1")) || (sLField.equals(IntFormatter2.formatTimestampParts(45, 3, 6))) || (sLField.equals(IntFormatter2.formatTimestampParts(48, 4, 8)))) {
            value = 1;
        } else if ((sLField.equals("0")) || (sLField.equals("no")) || (sLField.equals(IntFormatter2.formatTimestampParts(52, 5, 110)))) {
            value = 0;
        } else {
            try {
                if (sLField.startsWith("0x")) {
                    // The hex result is parsed as a long and narrowed to int, so values above 32
                    // bits lose their high bits.
                    value = (int) HexUtil.parseHexLong(sLField.substring(2));
                } else {
                    value = Integer.parseInt(sLField);
                }
            } catch (Exception e) {
                throw new CodecException(202, StringBuilders.appendTwo((new StringBuilder()).append(IntFormatter2.formatTimestampParts(57, 29, 38)).append(name).append(IntFormatter2.formatTimestampParts(86, 4, 112)), this.value, "]"));
            }
        }
        return value;
    }

    /**
     * Unlike asInt, no yes/no words are accepted here; only hex with "0x" or decimal parses.
     */
    public long asLong() throws CodecException {
        long value = 0L;
        String sLField = this.value.toLowerCase().trim();
        try {
            if (sLField.startsWith("0x")) {
                value = HexUtil.parseHexLong(sLField.substring(2));
            } else {
                value = Long.parseLong(sLField);
            }
        } catch (Exception e) {
            throw new CodecException(202, StringBuilders.appendTwo((new StringBuilder()).append(IntFormatter2.formatTimestampParts(90, 26, 58)).append(name).append(IntFormatter2.formatTimestampParts(116, 4, 114)), this.value, "]"));
        }
        return value;
    }

    public String getRawValue() {
        return value;
    }

    public boolean isValueless() {
        return valueless;
    }

    public String getName() {
        return name;
    }

    public int getIntValue() {
        // A failed parse leaves cachedInt at -1, so an empty or non-numeric index is reparsed on
        // every call and keeps returning -1.
        if (cachedInt < 0) {
            try {
                cachedInt = Integer.parseInt(indexText);
            } catch (Exception e) {
            }
        }
        return cachedInt;
    }

    public String getValue() {
        return value;
    }
}
