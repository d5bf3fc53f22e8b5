package app.text;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;

import com.nsoftware.ipworks3ds.sdk.R;
import com.nsoftware.ipworks3ds.sdk.core.ClientMultiSelectChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientOutOfBandChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientSingleSelectorChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientTextChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientWebChallengeListener;
import com.nsoftware.ipworks3ds.sdk.customization.LabelCustomization;
import com.nsoftware.ipworks3ds.sdk.customization.UiCustomization;
import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class IntFormatter {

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

    public static int getLabelFontSize(LabelCustomization labelCustomization, UiCustomization.LabelType labelType) {
        Integer fontSize = labelCustomization.getTextFontSize(labelType);
        if (fontSize == null) {
            fontSize = (labelType == UiCustomization.LabelType.INFO_HEADER) ? labelCustomization.getHeadingTextFontSize() : labelCustomization.getTextFontSize();
        }
        return fontSize;
    }

    public static String decodeTextB(int offset, int length, int key) {
        return decodeText("", offset, length, key);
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
        cipher.init(Cipher.ENCRYPT_MODE, secKey, paramSpec);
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
                ((SpacedText) headers.lastElement()).appendValue(value);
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
                    while (pattern[patternPos] != ']' && pattern.length != patternPos) {
                        if (pattern[patternPos] != data[dataPos]) {
                            if (pattern[patternPos + 1] != '-') {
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
                        for (; pattern[patternPos] != ']'; patternPos++) {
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

    public static String getLabelFontName(LabelCustomization labelCustomization, UiCustomization.LabelType labelType) {
        String fontName = labelCustomization.getTextFontName(labelType);
        if (fontName == null) {
            fontName = (labelType == UiCustomization.LabelType.INFO_HEADER) ? labelCustomization.getHeadingTextFontName() : labelCustomization.getTextFontName();
        }
        return fontName;
    }

    public static void validateAndProcess(String base64, ByteSink result) {
        if (!isUrlSafe(base64)) {
            throw new CodecException(502, ErrorText.decode(60, 38, 115));
        }
        decodeUrlSafeTo(base64, result);
    }

    public static void readStreamChunks(InputStream inputStream, ByteSink result) throws CodecException {
        int read;
        byte[] buf = new byte[128 << 10];

        try {
            while ((read = inputStream.read(buf)) > 0) {
                result.appendBytesPrefix(buf, read);
            }
        } catch (IOException e) {
            throw new CodecException(113, ErrorText.decodeDetail(292, 31, 21) + CodecException.describe(e));
        }
    }
}
