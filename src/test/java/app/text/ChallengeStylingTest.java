package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nsoftware.ipworks3ds.sdk.customization.ButtonCustomization;
import com.nsoftware.ipworks3ds.sdk.customization.LabelCustomization;
import com.nsoftware.ipworks3ds.sdk.customization.TextBoxCustomization;
import com.nsoftware.ipworks3ds.sdk.customization.UiCustomization.LabelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPorterDuffColorFilter;

/**
 * The host's UiCustomization as IntFormatter applies it to the challenge screen's views (labels,
 * buttons, the text box), and the "#..." colour strings it reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChallengeStylingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void colourStringsParseOnlyWithHashAndValidDigits() {
        assertEquals(Integer.valueOf(Color.RED), IntFormatter.parseColorOrNull("#FF0000"));
        assertEquals(Integer.valueOf(0x80112233), IntFormatter.parseColorOrNull("#80112233"));
        assertNull(IntFormatter.parseColorOrNull("FF0000"));
        assertNull(IntFormatter.parseColorOrNull("red"));
        assertNull(IntFormatter.parseColorOrNull("#GG0000"));
        assertNull(IntFormatter.parseColorOrNull("#12345"));
        assertNull(IntFormatter.parseColorOrNull(""));
        assertNull(IntFormatter.parseColorOrNull(null));
    }

    @Test
    public void labelsTakeTheirTypeValuesElseTheGeneralOrHeadingOnes() {
        LabelCustomization custom = new LabelCustomization();
        custom.setTextColor("#00FF00");
        custom.setTextFontSize(14);
        custom.setHeadingTextColor("#0000FF");
        custom.setHeadingTextFontSize(22);
        custom.setTextColor(LabelType.INFO_TEXT, "#FF0000");
        custom.setTextFontSize(LabelType.INFO_TEXT, 18);
        custom.setBackgroundColor(LabelType.INFO_TEXT, "#FFFF00");
        custom.setPadding(LabelType.INFO_TEXT, 1, 2, 3, 4);

        TextView infoText = new TextView(context);
        infoText.setPadding(10, 10, 10, 10);
        IntFormatter.styleLabel(custom, infoText, LabelType.INFO_TEXT);
        assertEquals(Color.RED, infoText.getCurrentTextColor());
        assertEquals(18f, infoText.getTextSize(), 0.01f);
        assertEquals(Color.YELLOW, ((ColorDrawable) infoText.getBackground()).getColor());
        assertEquals(11, infoText.getPaddingLeft());
        assertEquals(12, infoText.getPaddingTop());
        assertEquals(13, infoText.getPaddingRight());
        assertEquals(14, infoText.getPaddingBottom());

        TextView infoLabel = new TextView(context);
        Drawable before = infoLabel.getBackground();
        IntFormatter.styleLabel(custom, infoLabel, LabelType.INFO_LABEL);
        assertEquals(Color.GREEN, infoLabel.getCurrentTextColor());
        assertEquals(14f, infoLabel.getTextSize(), 0.01f);
        assertSame(before, infoLabel.getBackground());

        assertEquals("#0000FF", IntFormatter.getLabelTextColor(custom, LabelType.INFO_HEADER));
        assertEquals(22, IntFormatter.getLabelFontSize(custom, LabelType.INFO_HEADER));
        custom.setHeadingTextFontName("serif");
        custom.setTextFontName("monospace");
        assertEquals("serif", IntFormatter.getLabelFontName(custom, LabelType.INFO_HEADER));
        assertEquals("monospace", IntFormatter.getLabelFontName(custom, LabelType.WHY_INFO));
    }

    @Test
    public void buttonsGetRoundedCornersTintTextAndHeight() {
        ButtonCustomization custom = new ButtonCustomization();
        custom.setCornerRadius(8);
        custom.setBackgroundColor("#FF0000");
        custom.setTextColor("#FFFFFF");
        custom.setTextFontSize(20);
        custom.setHeight(120);

        Button button = new Button(context);
        button.setBackground(new ColorDrawable(Color.GRAY));
        IntFormatter.styleButton(custom, button);
        GradientDrawable shape = (GradientDrawable) button.getBackground();
        assertEquals(8f, shape.getCornerRadius(), 0.01f);
        assertEquals(Color.GRAY, shadowOf(shape).getLastSetColor());
        ShadowPorterDuffColorFilter tint = shadowOf((PorterDuffColorFilter) shape.getColorFilter());
        assertEquals(Color.RED, tint.getColor());
        assertEquals(PorterDuff.Mode.SRC_IN, tint.getMode());
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        assertEquals(20f, button.getTextSize(), 0.01f);
        assertEquals(120, button.getMinHeight());
        assertEquals(120, button.getMaxHeight());

        // without a corner radius a plain colour background is recoloured in place
        ButtonCustomization plain = new ButtonCustomization();
        plain.setBackgroundColor("#0000FF");
        Button flat = new Button(context);
        ColorDrawable flatBackground = new ColorDrawable(Color.GRAY);
        flat.setBackground(flatBackground);
        int textColor = flat.getCurrentTextColor();
        IntFormatter.styleButton(plain, flat);
        assertSame(flatBackground, flat.getBackground());
        assertEquals(Color.BLUE, flatBackground.getColor());
        assertEquals(textColor, flat.getCurrentTextColor());

        IntFormatter.styleButton(null, flat);
        assertSame(flatBackground, flat.getBackground());
    }

    @Test
    public void textBoxGetsABorderWithDefaultsAndItsTextStyle() {
        TextBoxCustomization custom = new TextBoxCustomization();
        custom.setCornerRadius(6);
        custom.setTextColor("#FF00FF");
        custom.setTextFontSize(16);

        EditText editText = new EditText(context);
        IntFormatter.styleTextBox(custom, editText);
        GradientDrawable box = (GradientDrawable) editText.getBackground();
        assertEquals(6f, box.getCornerRadius(), 0.01f);
        assertEquals(2, shadowOf(box).getStrokeWidth());
        assertEquals(Color.DKGRAY, shadowOf(box).getStrokeColor());
        assertEquals(Color.MAGENTA, editText.getCurrentTextColor());
        assertEquals(16f, editText.getTextSize(), 0.01f);

        TextBoxCustomization border = new TextBoxCustomization();
        border.setBorderColor("#00FF00");
        border.setBorderWidth(5);
        EditText bordered = new EditText(context);
        IntFormatter.styleTextBox(border, bordered);
        GradientDrawable square = (GradientDrawable) bordered.getBackground();
        assertEquals(5, shadowOf(square).getStrokeWidth());
        assertEquals(Color.GREEN, shadowOf(square).getStrokeColor());
        assertEquals(0f, square.getCornerRadius(), 0.01f);

        EditText untouched = new EditText(context);
        Drawable before = untouched.getBackground();
        IntFormatter.styleTextBox(new TextBoxCustomization(), untouched);
        assertSame(before, untouched.getBackground());
    }
}
