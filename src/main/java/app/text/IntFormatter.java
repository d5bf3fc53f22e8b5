package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nsoftware.ipworks3ds.sdk.customization.ButtonCustomization;
import com.nsoftware.ipworks3ds.sdk.customization.LabelCustomization;
import com.nsoftware.ipworks3ds.sdk.customization.TextBoxCustomization;
import com.nsoftware.ipworks3ds.sdk.customization.UiCustomization;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import com.nsoftware.ipworks3ds.sdk.R;
import com.nsoftware.ipworks3ds.sdk.core.ClientMultiSelectChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientOutOfBandChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientSingleSelectorChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientTextChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientWebChallengeListener;
import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;
import com.nsoftware.ipworks3ds.sdk.core.SDKToolbarLayout;
import com.nsoftware.ipworks3ds.sdk.customization.ToolbarCustomization;

public class IntFormatter {

    // Decodes starting from an empty string.
    public static String format(int i, int i1, int i2) {
        return xorDecodeSubstring("",
                i, i1, i2);
    }

    public static String decodeXorTripleA(int offset, int length, int keySeed) {
        return xorDecodeSubstring("",
                offset, length, keySeed);
    }

    /**
     * Decodes {@code length} characters of {@code source} starting at {@code index},
     * XOR-ing each with its position and a key derived from the arguments.
     */
    public static String xorDecodeSubstring(String source, int index, int length, int keySeed) {
        StringBuilder sb = new StringBuilder();
        int key = (keySeed ^ (length ^ index)) & 0xFF;
        for (int i = 0; i < length; i++) {
            int codePoint = (((i & 0xFF) ^ key) ^ source.charAt(i + index));
            sb.append((char) codePoint);
        }
        return sb.toString();
    }

    public static Integer parseColorOrNull(String raw) {
        if (raw == null || raw.length() <= 0 || raw.charAt(0) != '#') {
            return null;
        }
        try {
            return Color.parseColor(raw);
        } catch (Exception ign) {
            return null;
        }
    }

    public static String decodeXorTripleC(int offset, int length, int keySeed) {
        return xorDecodeSubstring("",
                offset, length, keySeed);
    }

    public static String decodeXorTripleD(int offset, int length, int keySeed) {
        return xorDecodeSubstring("", offset, length, keySeed);
    }

    public static String decodeXorTripleE(int offset, int length, int keySeed) {
        return xorDecodeSubstring("",
                offset, length, keySeed);
    }

    /**
     * Returns the text after a known two-character marker, or else the text after the
     * first ':' (empty if there is none). A string starting with a character accepted by
     * {@code isSpaceOrTab} is returned as it is.
     */
    public static String stripLabelPrefix(String s) {
        if (s == null || s.length() == 0 || isSpaceOrTab(s.charAt(0))) {
            return s;
        }
        int banner = s.indexOf("");
        if (banner != -1) {
            return s.substring(banner + 2);
        }
        int sep = s.indexOf(':');
        return sep == -1 ? "" : s.substring(sep + 1);
    }

    public static byte[] encrypt(byte[] input, byte[] key) throws Exception {
        if (RuntimeConfig.strongMode) {
            throw new CodecException(CacheKey.decodeString(0, 67, 78));
        }

        SecretKeySpec secKey = new SecretKeySpec(key, CacheKey.decodeString(67, 3, 42));
        Cipher cipher = Cipher.getInstance(CacheKey.decodeString(70, 3, 38));
        cipher.init(Cipher.ENCRYPT_MODE, secKey);
        return cipher.doFinal(input);
    }

    /*
     * Check whether all characters in the input String are base64url-safe, i.e. only a-z, A-Z,
     * 0-9, '-' and '_'.
     */
    public static boolean isUrlSafe(String input) {
        boolean safe = true;
        int length = input == null ? 0 : input.length();
        char c;
        for (int i = 0; i < length; i++) {
            c = input.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ||
                    (c >= '0' && c <= '9') || (c == '-' || c == '_' ))) {
                safe = false;
                break;
            }
        }
        return safe;
    }

    public static void hexDecodeTo(String input, ByteSink sink) {
        int length = input.length();
        if (length % 2 != 0) {
            return;
        }

        byte[] out = HexUtil.processWithMode(8,
                HexUtil.getBytesDefault(input));
        sink.appendBytes(out);
    }

    public static String decodeTextA(int offset, int length, int key) {
        return decodeText("", offset, length, key);
    }

    public static String decodeTextB(int offset, int length, int key) {
        return decodeText("", offset, length, key);
    }

    public static boolean fileExists(String path) {
        return (new File(path)).exists();
    }

    public static long fileLength(String path) {
        return (new File(path)).length();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String resolvePath(String Path, String FileName) {
        String rpath;

        if ((Path == null) || (Path.length() == 0)) return FileName;
        if ((FileName == null) || (FileName.length() == 0)) return Path;

        if (FileName.startsWith("") || FileName.startsWith("")) {
            rpath = FileName;
        } else {

            Path = Path.replaceAll("", "");
            FileName = FileName.replaceAll("", "");

            if (!Path.endsWith("")) Path += "";
            rpath = Path + FileName;
            rpath = rpath.replaceAll("", File.separator.replaceAll("", StringTable.decode(46, 4, 117)));
        }

        return rpath;
    }

    public static byte[] decrypt(byte[] input, byte[] key) throws Exception {
        if (RuntimeConfig.strongMode) {
            throw new CodecException(CacheKey.decodeString(73, 67, 104));
        }

        SecretKeySpec secKey = new SecretKeySpec(key, CacheKey.decodeString(140, 3, 82));
        Cipher cipher = Cipher.getInstance(CacheKey.decodeString(143, 3, 46));
        cipher.init(Cipher.DECRYPT_MODE, secKey);
        return cipher.doFinal(input);
    }

    public static byte[] decryptRc2(byte[] input, byte[] key, byte[] IV, int effKeyBits) throws Exception {
        if (RuntimeConfig.strongMode) {
            throw new CodecException(CacheKey.decodeRc2String(0, 67, 49));
        }

        SecretKeySpec secKey = new SecretKeySpec(key, CacheKey.decodeRc2String(67, 3, 40));
        Cipher cipher = Cipher.getInstance(CacheKey.decodeRc2String(70, 20, 109));
        RC2ParameterSpec paramSpec = new RC2ParameterSpec(effKeyBits, IV);
        cipher.init(Cipher.DECRYPT_MODE, secKey, paramSpec);
        return cipher.doFinal(input);
    }

    public static void parseHeaders(Vector headers, String BufferStr) {
        headers.clear();

        if ((BufferStr == null) || (BufferStr.length() == 0)) return;

        int pos = 0;
        while (pos < BufferStr.length()) {
            String Header = "";

            while (pos < BufferStr.length()) {
                int brPos = BufferStr.indexOf("\r\n", pos);
                if (brPos == -1) {
                    Header += BufferStr.substring(pos);
                    pos = BufferStr.length();
                    break;
                }

                Header += BufferStr.substring(pos, brPos);
                pos = brPos + 2;

                if (pos == BufferStr.length() || !isSpaceOrTab(BufferStr.charAt(pos))) break;

                Header += "\r\n";
            }

            if (Header.length() == 0) continue;
            int colon;
            boolean inquotes = false;
            for (colon = 0; colon < (int) Header.length(); colon++) {
                if (Header.charAt(colon) == '\"') inquotes = !inquotes;
                if (((Header.charAt(colon) == ':')) && (!inquotes)) break;
            }
            if (colon >= Header.length()) continue;

            int valuePos = colon + 1;

            String name = Header.substring(0, colon).trim();
            while (valuePos < Header.length() && isSpaceOrTab(Header.charAt(valuePos))) valuePos++;
            String value = Header.substring(valuePos).trim();

            if (name.length() == 0) {
                // a line without a name continues the previous header
                if (!headers.isEmpty()) ((SpacedText) headers.lastElement()).append(value);
            } else {
                headers.addElement(new SpacedText(name, value));
            }
        }
    }

    public static String decodeTextC(int offset, int length, int key) {
        return decodeText("", offset, length, key);
    }

    public static String decodeTextD(int offset, int length, int key) {
        return decodeText("", offset, length, key);
    }

    public static String decodeTextE(int offset, int length, int key) {
        return decodeText("", offset, length, key);
    }

    public static boolean matchWildcard(char[] data, int dataPos, char[] pattern, int patternPos, boolean ignoreCase) {
        while (true) {
            if (pattern.length == patternPos) {
                return data.length == dataPos;
            }
            // Exhausted the data but there's still some pattern left; only * matches zero chars
            if (data.length == dataPos && pattern[patternPos] != '*') {
                return false;
            }
            if (pattern[patternPos] == '*') {
                int next = patternPos + 1;
                if (pattern.length == next) return true;
                while (!matchWildcard(data, dataPos, pattern, next, ignoreCase)) {
                    if (data.length == dataPos) {
                        return false;
                    }
                    dataPos++;
                }
                return true;
            }
            if (pattern[patternPos] != '?') {
                if (pattern[patternPos] == '[') {
                    patternPos++;
                    boolean matched = false;
                    while (pattern.length != patternPos && pattern[patternPos] != ']') {
                        if (pattern[patternPos] != data[dataPos]) {
                            if (pattern.length == patternPos + 1 || pattern[patternPos + 1] != '-') {
                                patternPos++;
                                continue;
                            }
                            int rangeEnd = patternPos + 2;
                            if (pattern.length <= rangeEnd) {
                                return false;
                            }
                            char c3 = pattern[rangeEnd];
                            if ((pattern[patternPos] > data[dataPos] || c3 < data[dataPos]) && (pattern[patternPos] < data[dataPos] || c3 > data[dataPos])) {
                                patternPos = rangeEnd;
                                patternPos++;
                                continue;
                            }
                        }
                        // character is in the set; skip to the closing bracket
                        for (; pattern.length == patternPos || pattern[patternPos] != ']'; patternPos++) {
                            if (pattern.length == patternPos) {
                                patternPos--;
                                break;
                            }
                        }
                        matched = true;
                        break;
                    }
                    if (!matched) {
                        return false;
                    }
                } else {
                    if (pattern[patternPos] == '\\') {
                        patternPos++;
                        if (pattern.length == patternPos) {
                            return false;
                        }
                    }
                    char c1 = pattern[patternPos];
                    char c2 = data[dataPos];
                    if (ignoreCase) {
                        c1 = Character.toUpperCase(c1);
                        c2 = Character.toUpperCase(c2);
                    }
                    if (c1 != c2) {
                        return false;
                    }
                }
            }
            patternPos++;
            dataPos++;
        }
    }

    public static void validateAndProcess(String base64, ByteSink result) {
        if (!isUrlSafe(base64)) {
            throw new CodecException(502, ErrorText.decode(60, 38, 115));
        }
        writeStringBytes(base64, result);
    }

    public static void readStreamChunks(InputStream inputStream, ByteSink result) throws CodecException {
        int read;
        byte[] buf = new byte[128 << 10];

        try {
            while ((read = inputStream.read(buf)) > 0) {
                result.appendBytesPrefix(buf, read);
            }
        } catch (IOException e) {
            throw new CodecException(113, ErrorText.decodeDetail(292, 31, 21) + CodecException.messageOf(e));
        }
    }

  public static void pause(final Object f, final int ms) {
    try {
      f.wait(ms);
    }
    catch (InterruptedException ignore) { }

  }

  public static InetAddress resolveAddress(final String host, final boolean v6) {
    InetAddress[] addresses;

    try {
      addresses = InetAddress.getAllByName(host);
    } catch (Exception e) {
      throw new CodecException(e);
    }

    for (int i = 0; i < addresses.length; i++) {
      if (v6 && (addresses[i] instanceof Inet6Address)) {
        return addresses[i];
      }

      if (!v6 && !(addresses[i] instanceof Inet6Address)) {
        return addresses[i];
      }
    }
    throw new CodecException(0, ErrorText.decode(0, 23, 38) + (v6 ? "" : "") + ErrorText.decode(23, 23, 4) + host + "");
  }

  public static SpacedText findEntryByName(final Vector list, final String name) {
    if (list == null) {
      return null;
    }
    for (int i = 0; i < list.size(); i++) {
      SpacedText item = (SpacedText) list.elementAt(i);
      if (name.equalsIgnoreCase(item.prefix)) {
        return item;
      }
    }
    return null;
  }

  public static Object mapGet(final Map m, final Object k) {
    return m.get(k);
  }

  public static void mapPut(final Map m, final Object k, final Object v) {
    m.put(k, v);
  }

  public static String messageForCode(final int kind) {
    switch (kind) {
      case 0:
        return TextTable.formatTripleD(0, 4, 33);
      case 1:
        return TextTable.formatTripleD(4, 6, 53);
      case 2:
        return TextTable.formatTripleD(10, 6, 5);
      case 3:
        return TextTable.formatTripleD(16, 6, 2);
      case 4:
        return TextTable.formatTripleD(22, 6, 52);
      case 5:
        return TextTable.formatTripleD(28, 9, 78);
      case 6:
        return TextTable.formatTripleD(37, 3, 91);
      case 7:
        return TextTable.formatTripleD(40, 3, 4);
      case 8:
        return TextTable.formatTripleD(43, 7, 35);
      default:
        return "";
    }
  }

  public static IteratorCursor keyIteratorOf(final Map m) {
    Map copy = (m instanceof Hashtable) ? (Map) ((Hashtable)m).clone() : m;
    return new IteratorCursor(copy.keySet().iterator());
  }

  public static void writeDecoded(final byte data[], final int length, final ByteSink s) {
    s.setText(HexUtil.bytesToString(HexUtil.processRangeFlag(8, data, 0, length, true)));
  }

  public static String decodeString(int offset, int hashAndLen, int key) {
    return xorDecodeSubstring("", offset, hashAndLen, key);
  }

  public static String decodeString(String source, int offset, int length, int key) {
    return xorDecodeSubstring(source, offset, length, key);
  }

  public static void applyTextStyle(final TextView view, final String textColor, final String bgColor,
                                     final String fontName, final int fontPx,
                                     final int align, final int[] padding) {
    Integer tc = parseColorOrNull(textColor);
    if (tc != null) {
      view.setTextColor(tc);
    }
    Integer bg = parseColorOrNull(bgColor);
    if (bg != null) {
      view.setBackgroundColor(bg);
    }
    Typeface typeface = loadTypeface(view.getContext(), fontName);
    if (typeface != null) {
      view.setTypeface(typeface);
    }
    if (fontPx > 0) {
      view.setTextSize(fontPx);
    }

    if (align >= 0)
      view.setTextAlignment(align);

    if (padding != null && padding.length == 4) {
      int left = padding[0];
      int top = padding[1];
      int right = padding[2];
      int bottom = padding[3];
      view.setPaddingRelative(view.getPaddingStart() + left,
                              view.getPaddingTop() + top,
                              view.getPaddingEnd() + right,
                              view.getPaddingBottom() + bottom);
    }

  }

  public static Typeface loadTypeface(final Context context, final String fontName) {
    if (fontName == null) {
      return null;
    }

    Typeface tf = null;

    try {
      tf = Typeface.createFromAsset(context.getAssets(), fontName);
    } catch (Exception ignore) { }
    if (tf != null) {
      return tf;
    }

    try {
      tf = Typeface.createFromFile(fontName);
    } catch (Exception ignore) { }
    if (tf != null) {
      return tf;
    }

    try {
      tf = Typeface.create(fontName, Typeface.NORMAL);
    } catch (Exception ignore) { }
    return tf;
  }

  public static void tintDrawable(final Drawable d, final Integer color, final boolean allowRipple) {
    if (d == null || color == null) {
      return;
    }

    Drawable drawable = d.mutate();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (drawable instanceof android.graphics.drawable.RippleDrawable) {
        android.graphics.drawable.RippleDrawable ripple = (android.graphics.drawable.RippleDrawable) drawable;
        if (allowRipple) {
          ripple.setColor(ColorStateList.valueOf(color));
        }

        int layers = ripple.getNumberOfLayers();
        Drawable underline = (layers > 0) ? ripple.getDrawable(0) : null;
        tintDrawable(underline, color, false);

        return;
      }

      if (drawable instanceof android.graphics.drawable.InsetDrawable) {
        Drawable c = ((android.graphics.drawable.InsetDrawable) drawable).getDrawable();
        tintDrawable(c, color, false);

        return;
      }

      if (drawable instanceof ColorDrawable) {
        ColorDrawable cd = (ColorDrawable) drawable;
        cd.setTint(color);
        cd.setColor(color);

        return;
      }

      drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
      return;
    }

    if (drawable instanceof ColorDrawable) {
      ((ColorDrawable) drawable).setColor(color);
      return;
    }

    drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
  }

  public static void styleButton(final ButtonCustomization custom, final Button button) {
    if (custom == null || button == null) {
      return;
    }

    int corner = custom.getCornerRadius();
    if (corner >= 0) {
      Drawable bg = button.getBackground();
      int baseColor = (bg instanceof ColorDrawable) ? ((ColorDrawable) bg).getColor() : Color.BLUE;
      android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
      shape.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
      shape.setCornerRadius(corner);
      shape.setColor(baseColor);
      button.setBackground(shape);
    }

    Integer bgColor = parseColorOrNull(custom.getBackgroundColor());
    if (bgColor != null) {
      tintDrawable(button.getBackground(), bgColor, true);
    }

    Integer textColor = parseColorOrNull(custom.getTextColor());
    if (textColor != null) {
      button.setTextColor(textColor);
    }

    Typeface face = loadTypeface(button.getContext(), custom.getTextFontName());
    if (face != null) {
      button.setTypeface(face);
    }

    int textSize = custom.getTextFontSize();
    if (textSize > 0) {
      button.setTextSize(textSize);
    }

    int height = custom.getHeight();
    if (height > 0) {
      button.setHeight(height);
    }

  }

  public static void styleTextBox(final TextBoxCustomization t, final EditText editText) {
    if (t == null || editText == null) {
      return;
    }

    Integer border = parseColorOrNull(t.getBorderColor());
    int width = t.getBorderWidth();
    int corner = t.getCornerRadius();

    if (border != null || width >= 0 || corner >= 0) {
      if (width < 0) {
        width = 2;
      }
      if (border == null) {
        border = Color.DKGRAY;
      }

      android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
      drawable.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);

      drawable.setStroke(width, border);
      if (corner >= 0) {
        drawable.setCornerRadius(corner);
      }

      editText.setBackground(drawable);
    }

    applyTextStyle(editText, t.getTextColor(), null, t.getTextFontName(), t.getTextFontSize(), -1, null);
  }

  public static void styleLabel(final LabelCustomization c, final TextView textView,
                                  final UiCustomization.LabelType type) {
    applyTextStyle(textView, getLabelTextColor(c, type), c.getBackgroundColor(type),
                   getLabelFontName(c, type), getLabelFontSize(c, type), -1, c.getPadding(type));
  }

  // Falls back to the general text color, or the heading color for the info header.
  public static String getLabelTextColor(final LabelCustomization custom,
                                               final UiCustomization.LabelType type) {
    String textColor = custom.getTextColor(type);
    if (textColor == null) {
      if (type == UiCustomization.LabelType.INFO_HEADER) {
        return custom.getHeadingTextColor();
      }
      return custom.getTextColor();
    }
    return textColor;
  }

    public static int getLabelFontSize(LabelCustomization labelCustomization, UiCustomization.LabelType labelType) {
        Integer fontSize = labelCustomization.getTextFontSize(labelType);
        if (fontSize == null) {
            fontSize = (labelType == UiCustomization.LabelType.INFO_HEADER) ? labelCustomization.getHeadingTextFontSize() : labelCustomization.getTextFontSize();
        }
        return fontSize;
    }

    public static String getLabelFontName(LabelCustomization labelCustomization, UiCustomization.LabelType labelType) {
        String fontName = labelCustomization.getTextFontName(labelType);
        if (fontName == null) {
            fontName = (labelType == UiCustomization.LabelType.INFO_HEADER) ? labelCustomization.getHeadingTextFontName() : labelCustomization.getTextFontName();
        }
        return fontName;
    }

  public static void decodeBytes(final byte[] input, int offset, int length, final ByteSink sink) {
    Base64Codec decoder = new Base64Codec(null, new Object());
    decoder.wrapLines = false;
    decoder.urlSafe = false;
    decoder.write(input, offset, length);
    decoder.mode = 14;
    try {
      decoder.process(2);
    } catch (CodecException e) {}

    sink.appendBytes(decoder.resultBytes);
  }

  public static void writeStringBytes(final String s, final ByteSink sink) {
    byte[] b = HexUtil.getBytesDefault(s);
    decodeChunk(b, 0, b.length, 14, sink);
  }

  public static void decodeChunk(final byte[] input, int offset, int length, int mode,
                                      final ByteSink sink) {
    Base64Codec decoder = new Base64Codec(null, new Object());

    decoder.write(input, offset, length);
    decoder.mode = mode;
    try {
      decoder.process(1);
    } catch (CodecException e) {
      throw e;
    }

    sink.appendBytes(decoder.resultBytes);
  }

  // Encoding 0 copies the data unchanged; 1 and 2 run it through the codec in mode 1 or 8.
  public static void transformData(final ByteStringBuilder source, final int encoding,
                                    final ByteStringBuilder target) {
    if (encoding == 0) {
      target.append(source.toByteArray(), source.length());
      return;
    }

    int m = -1;
    if (encoding == 1) {
      m = 1;
    }
    else if (encoding == 2) {
      m = 8;
    }
    if (m == -1) {
      throw new CodecException(500, TextTable.formatTripleD(98, 28, 71));
    }

    Base64Codec codec = new Base64Codec(null, new Object());
    codec.write(source.toByteArray(), 0, source.length());
    codec.mode = m;

    codec.process(1);

    target.append(codec.resultBytes);
  }

  public static void copyStream(final InputStream stream, final ByteSink sink)
      throws CodecException {
    byte[] buf = new byte[262144];
    try {
      int len = 0;

      do {
        len = stream.read(buf);
        if (len <= 0) {
          break;
        }

        sink.appendBytesPrefix(buf, len);
      }
      while (true);
    }
    catch (IOException e) {
      throw new CodecException(104, TextTable.formatTripleD(154, 31, 0) + CodecException.messageOf(e));
    }
  }

  public static void tokenize(final String src, final StringList dst) {
    TokenEnumerator e = new TokenEnumerator();
    e.currentPosition = 0;
    e.newPosition = -1;
    e.positionStale = false;
    e.string = src;
    e.maxPosition = e.string.length();
    e.delimiters = "";
    e.returnEmptyTokens = false;
    if (e.delimiters == null) {
      e.maxDelimChar = '\u0000';
    } else {
      char n = '\u0000';
      for (int i = 0; i < e.delimiters.length(); i++) {
        char c2 = e.delimiters.charAt(i);
        if (n < c2) {
          n = c2;
        }
      }
      e.maxDelimChar = n;
    }
    e.returnDelimiters = false;

    while (e.hasMoreTokens()) {
      dst.add(e.nextToken());
    }
  }

  public static String stackTraceToString(final Exception e) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    return e.getLocalizedMessage() + "\r\n" + sw.toString();
  }

  public static boolean isAlphanumeric(final char c) {
    if (c >= 'a' && c <= 'z') {
      return true;
    }

    if (c >= 'A' && c <= 'Z') {
      return true;
    }

    return (c >= '0' && c <= '9');
  }

  public static boolean isSpaceOrTab(final char c) {
    return (c == ' ' || c == '\t');
  }

    public static String decodeEmpty(int a, int b, int c) {
        return xorDecodeSubstring("", a, b, c);
    }

    public static String token(int a, int b, int c) {
        return xorDecodeSubstring("", a, b, c);
    }

    public static String formatTriple2(int a, int b, int c) {
        return xorDecodeSubstring("", a, b, c);
    }

    public static String joinInts(int a, int b, int c) {
        return xorDecodeSubstring("", a, b, c);
    }

    public static String formatInts(int a, int b, int c) {
        return xorDecodeSubstring("", a, b, c);
    }

    public static String decodeText(int a, int b, int c) {
        return xorDecodeSubstring("", a, b, c);
    }

    public static String decodeText(String source, int offset, int length, int key) {
        return xorDecodeSubstring(source, offset, length, key);
    }

    public static String formatOffsetWithKey(String source, int offset, int length, int key) {
        return xorDecodeSubstring(source, offset, length, key);
    }

    public static void writeValue(final ByteSink s, final int n) {
        s.appendBytes(DigestRegistry.newRandomBytes(n));
    }

    public static void transferBlock(final BlockCipher cipher, final byte[] data, final int offset,
                                                                                final boolean encrypting, final ByteSink sink) {
        try {
            if (encrypting) {
                cipher.transform(data, 0, offset);
                sink.setPrefixBytes(DigestRegistry.getSpecBytes(cipher), cipher.offset);
            } else {
                cipher.update(data, 0, offset);
                if (data != null) {
                    System.arraycopy(data, 0, data, 0, offset);
                }
            }
        }
        catch (CryptoException e) {
            throw new CodecException(e);
        }
    }

    public static BaseBlock parseString(final String s) {
        try {
            return DigestRegistry.getCipherByName(s);
        }
        catch (CryptoException e) {
            throw new CodecException(101, e.getMessage());
        }
    }

  public static String formatMessage(final String path, final String entryPoint) {
    return HexUtil.isBlank(ClientSession.runtimeVersion) ? "" : RegistryAccess.readRegistry(0x80000001, path, entryPoint);
  }

  public static BufferQueue createWrapper(final Attribute a) {
    BufferQueue l = new BufferQueue();
    l.loadFrom(StreamTask.castResult(a), true);

    return l;
  }

    public static Intent createChallengeIntent(Activity activity) {

        Intent intent;
        // Each challenge type ordinal opens its own challenge screen
        switch (TransactionImpl.getChallengeType().ordinal()) {
            case 1:
                intent = new Intent(activity, ClientTextChallengeListener.class);
                break;
            case 2:
                intent = new Intent(activity, ClientSingleSelectorChallengeListener.class);
                break;
            case 3:
                intent = new Intent(activity, ClientMultiSelectChallengeListener.class);
                break;
            case 4:
                intent = new Intent(activity, ClientOutOfBandChallengeListener.class);
                break;
            case 5:
                intent = new Intent(activity, ClientWebChallengeListener.class);
                break;
            default:
                throw new SDKRuntimeException(decodeText("", 0, 18, 113));
        }

        TypedValue themeColor = new TypedValue();
        TypedValue actionBarHeight = new TypedValue();

        int backgroundColor = 0;
        int actionBarSize = -1;
        Intent currentIntent = activity.getIntent();
        if (null != currentIntent) {
            backgroundColor = currentIntent.getIntExtra(decodeTextA(0, 12, 98), backgroundColor);
            actionBarSize = currentIntent.getIntExtra(decodeTextA(12, 13, 25), actionBarSize);
        }

        if (0 == backgroundColor && activity.getTheme().resolveAttribute(R.attr.colorPrimary, themeColor, true)) {
            backgroundColor = themeColor.data;
        }

        if (-1 == actionBarSize && activity.getTheme().resolveAttribute(R.attr.actionBarSize, actionBarHeight, true)) {
            actionBarSize = actionBarHeight.data;
        }

        if (backgroundColor != 0) {
            intent.putExtra(decodeTextA(25, 12, 25), backgroundColor);
        }

        if (actionBarSize != -1) {
            intent.putExtra(decodeTextA(37, 13, 20), actionBarSize);
        }

        return intent;
    }

  public static void applyToolbarStyle(final Window window, final Intent intent) {
    final View v = window.findViewById(R.id.sdkToolbarView);
    if (v == null) {
      return;
    }
    SDKToolbarLayout t = (SDKToolbarLayout) v;

    if (intent != null) {
      int background = intent.getIntExtra(decodeText(50, 12, 82), 0);
      if (background != 0) {
        t.setBackgroundColor(background);
      }
      int height = intent.getIntExtra(decodeText(62, 13, 37), -1);
      if (height != -1) {
        t.setActionBarHeight(height);
      }
    }

    ThreeDsServiceImpl svc = ThreeDsServiceImpl.INSTANCE2;
    if (svc.uiCustomization == null) {
      svc.uiCustomization = new UiCustomization();
    }
    UiCustomization ui = svc.uiCustomization;

    if (ui != null) {
      ToolbarCustomization tc = ui.getToolbarCustomization();
      if (tc != null) {
        String header = tc.getHeaderText();
        if (!TextUtils.isEmpty(header)) {
          t.setTitle(header);
        }
        String cancel = tc.getButtonText();
        if (!TextUtils.isEmpty(cancel)) {
          t.setCancelButtonText(cancel);
        }

        Integer bg = parseColorOrNull(tc.getBackgroundColor());
        if (bg != null) {
          t.setBackgroundColor(bg);
        }
        Integer fg = parseColorOrNull(tc.getTextColor());
        if (fg != null) {
          t.setTitleTextColor(fg);
          t.setCancelButtonTextColor(fg);
        }
        int textSize = tc.getTextFontSize();
        if (textSize > 0) {
          t.setTitleFontSize(textSize);
        }

        Typeface tf = loadTypeface(t.getContext(), tc.getTextFontName());
        if (tf != null) {
          t.setTitleTypeface(tf);
          t.setCancelButtonTextTypeface(tf);
        }
      }

      ButtonCustomization bc = ui.getButtonCustomization(UiCustomization.ButtonType.CANCEL);
      if (bc != null) {
        bc.setHeight(0);
        styleButton(bc, SDKToolbarLayout.getCancelButton());

        int[] padding = bc.getPadding();
        if (padding != null) {
          t.applyButtonPadding(padding[0], padding[1], padding[2], padding[3]);
        }
      }
    }
  }

  public static void showOverlayWarning() {
    ThreeDsServiceImpl.INSTANCE2.raiseSecurityEvent(3, 8);
    Context ctx = ThreeDsServiceImpl.INSTANCE2.context;
    Toast toast =
        Toast.makeText(ctx, ctx.getResources().getString(R.string.screen_overlay_detected), 1);
    toast.show();
  }
}
