package app.text;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nsoftware.ipworks3ds.sdk.R;
import com.nsoftware.ipworks3ds.sdk.core.SDKToolbarLayout;
import com.nsoftware.ipworks3ds.sdk.customization.ButtonCustomization;
import com.nsoftware.ipworks3ds.sdk.customization.LabelCustomization;
import com.nsoftware.ipworks3ds.sdk.customization.TextBoxCustomization;
import com.nsoftware.ipworks3ds.sdk.customization.ToolbarCustomization;
import com.nsoftware.ipworks3ds.sdk.customization.UiCustomization;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class IntFormatter {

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

  public static void writeValue(final ByteSink s, final int n) {
    s.appendBytes(DigestRegistry.newRandomBytes(n));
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

    ThreeDsServiceImpl svc = ThreeDsServiceImpl.instance;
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

  public static BaseBlock parseString(final String s) {
    try {
      return DigestRegistry.getCipherByName(s);
    }
    catch (CryptoException e) {
      throw new CodecException(101, e.getMessage());
    }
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

  public static String formatMessage(final String path, final String entryPoint) {
    return !HexUtil.isPresent(ClientSession.runtimeVersion) ? "" : RegistryAccess.readRegistry(0x80000001, path, entryPoint);
  }

  public static void decodeBytes(final byte[] input, int offset, int length, final ByteSink sink) {
    Base64Codec decoder = new Base64Codec(null, new Object());
    decoder.wrapLines = false;
    decoder.urlSafe = false;
    decoder.update(input, offset, length);
    decoder.mode = 14;
    try {
      decoder.process(2);
    } catch (CodecException e) {}

    sink.appendBytes(decoder.outputBytes);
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
    } catch (CodecException e) {}

    sink.appendBytes(decoder.resultBytes);
  }

  // Encoding 0 copies the data unchanged; 1 and 2 run it through the codec in mode 1 or 8.
  public static void transformData(final ByteStringBuilder source, final int encoding,
                                    final ByteStringBuilder target) {
    if (encoding == 0) {
      target.appendRange(source.toBytes(), source.length());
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
    codec.write(source.toBytes(), 0, source.length());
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

  public static BufferQueue createWrapper(final Attribute a) {
    BufferQueue l = new BufferQueue();
    l.enqueue(StreamTask.castResult(a), true);

    return l;
  }

  public static String stackTraceToString(final Exception e) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    return e.getLocalizedMessage() + "\r\n" + sw.toString();
  }

  public static void showOverlayWarning() {
    ThreeDsServiceImpl.instance.raiseSecurityEvent(3, 8);
    Context ctx = ThreeDsServiceImpl.instance.context;
    Toast toast =
        Toast.makeText(ctx, ctx.getResources().getString(R.string.screen_overlay_detected), 1);
    toast.show();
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
}
