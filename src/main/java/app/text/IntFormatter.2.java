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
}
