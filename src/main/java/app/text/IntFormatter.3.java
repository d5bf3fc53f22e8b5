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

  public static void showOverlayWarning() {
    ThreeDsServiceImpl.instance.raiseSecurityEvent(3, 8);
    Context ctx = ThreeDsServiceImpl.instance.context;
    Toast toast =
        Toast.makeText(ctx, ctx.getResources().getString(R.string.screen_overlay_detected), 1);
    toast.show();
  }
}
