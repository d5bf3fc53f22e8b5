/*
 * Shows a modal spinner dialog that is not cancelable and can hold itself on screen for a minimum
 * time. show() records the start time and sets the showing flag, and dismiss() waits until the
 * minimum time has passed before closing. onCreate picks one of two layouts. In the alternate
 * layout it can hide the box background and either shows a logo resource looked up by name or
 * removes the logo view. It then tints the progress bar from the configured primary color, falling
 * back to the theme color and then to an intent extra.
 */
package app.text;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nsoftware.ipworks3ds.sdk.R;

public class BusyDialog extends ProgressDialog {

    public Activity activity;
    public long startTime;

    /**
     * Holds milliseconds when set through setMinimumSeconds, and dismiss compares it directly with
     * elapsed milliseconds.
     */
    public int minimumSeconds = 0;

    /**
     * Set by show and cleared by dismiss, so a second show while the dialog is visible neither
     * restarts the timer nor calls super.show again.
     */
    public boolean showing = false;

    public boolean dimBackground = true;
    public boolean useAlternateLayout = false;
    public boolean transparentBox = false;
    /**
     * When false, show and dismiss both return at once, which keeps the dialog in whatever
     * visibility it already has.
     */
    public boolean dismissable = true;
    public String logoName = null;

    public BusyDialog(Activity activity)
    {
        super(activity);
        this.activity = activity;
        this.setCancelable(false);
        this.setProgressStyle(STYLE_SPINNER);
        this.setIndeterminate(true);
    }

    @Override
    public void dismiss() {
        if(!dismissable) return;
        showing = false;
        // Sleep if the minimum number of seconds has not been reached
        if( minimumSeconds > 0 ) {
            try {
                // Polls in 200 ms sleeps on the calling thread. For example, with a 2000 ms
                // minimum and dismiss called 500 ms after show, it sleeps eight times, until about
                // 2100 ms have elapsed. An interrupt ends the wait early and dismissal goes ahead.
                while( ( System.currentTimeMillis() - startTime ) < minimumSeconds ) {
                    Thread.sleep( 200 );
                }
            } catch( InterruptedException e ) {

            }
        }
        startTime = 0;

        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background means only the chosen layout's own box is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.CENTER);
        if(!dimBackground) getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        if(useAlternateLayout) {
            setContentView(R.layout.nsoftware_prograss_bar_areq);
            ConstraintLayout check = getWindow().findViewById(R.id.white_box);
            if(transparentBox) {
                check.setBackgroundColor(Color.TRANSPARENT);
            }

            int logo = 0;
            if(logoName != null) {
                String name = IntFormatter.decodeTextD(392, 14, 95) + logoName.toLowerCase();
                Context context = ThreeDsServiceImpl.INSTANCE2.context;
                // getIdentifier returns 0 when no resource matches the name, so the check below
                // then removes the logo view.
                logo = context.getResources().getIdentifier(name, IntFormatter.decodeTextD(406, 8, 112), context.getPackageName());
            }

            //We want to remove the image view if there is no associated image.
            ImageView iv = getWindow().findViewById(R.id.ds_logo);
            if(logo > 0)
                iv.setImageResource(logo);
            else
                check.removeView(iv);

        }else {
            setContentView(R.layout.nsoftware_prograss_bar_creq);
        }

        ProgressBar pb = findViewById(R.id.progressBar);
        if (pb != null) {
            Integer color = IntFormatter.parseColorOrNull(ThreeDsServiceImpl.INSTANCE2.config.primaryColor);
            int colorPrimary;
            if (color != null) {
                colorPrimary = color;
            } else {
                //Fall back to the theme's primary color
                TypedValue typedValue = new TypedValue();
                // Reached only when parseColorOrNull yields null. The theme's colorPrimary is
                // read, with 0 as the default.
                TypedArray a = activity.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimary});
                colorPrimary = a.getColor(0, 0);
                a.recycle();
                //an intent extra overrides the theme color
                Intent intent = activity.getIntent();
                if (intent != null) {
                    colorPrimary = intent.getIntExtra(IntFormatter.decodeTextD(418, 12, 71), colorPrimary);
                }
            }
            // Tint lists exist from API 21. Older versions tint the spinner's drawable with a
            // SRC_ATOP color filter instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pb.setIndeterminateTintList(ColorStateList.valueOf(colorPrimary));
            } else {
                pb.setIndeterminate(true);
                pb.getIndeterminateDrawable().setColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void show()
    {
        if(!dismissable) return;
        if(!showing)
        {
            showing = true;
            startTime = System.currentTimeMillis();
            super.show();
        }
    }

    public void setMinimumSeconds(int minimumSeconds) {
        // Scales seconds to milliseconds only when the config enables minimum delay, so 3 becomes
        // 3000. Otherwise the earlier value, 0 by default, is kept.
        if(ThreeDsServiceImpl.INSTANCE2.config.minimumDelayEnabled) {
            this.minimumSeconds = minimumSeconds * 1000;
        }
    }

}
