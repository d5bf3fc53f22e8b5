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

  public static String formatMessage(final String path, final String entryPoint) {
    return !HexUtil.isPresent(ClientSession.runtimeVersion) ? "" : RegistryAccess.readRegistry(0x80000001, path, entryPoint);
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

  public static BufferQueue createWrapper(final Attribute a) {
    BufferQueue l = new BufferQueue();
    l.enqueue(StreamTask.castResult(a), true);

    return l;
  }

  public static void showOverlayWarning() {
    ThreeDsServiceImpl.instance.raiseSecurityEvent(3, 8);
    Context ctx = ThreeDsServiceImpl.instance.context;
    Toast toast =
        Toast.makeText(ctx, ctx.getResources().getString(R.string.screen_overlay_detected), 1);
    toast.show();
  }
}
