/*
 * Shows one challenge screen and sends the cardholder's answer or cancellation.
 * populateChallengeView reads the shared session from ThreeDsServiceImpl.INSTANCE2 and builds the
 * screen: text, single-select, multi-select or out-of-band content, styled through
 * UiCustomization, with submit, resend, cancel and expandable-section handlers. Submit and cancel
 * each show a BusyDialog on the calling thread, then do their network work on a new Thread through
 * validateTransaction. The work ends by posting to ChallengeHandler, which dismisses the dialog on
 * the handler's thread. A Timer from scheduleTimeout, and every onResume, call checkTimeout, which
 * cancels the challenge once the session timeout is zero or less.
 */
package app.text;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nsoftware.ipworks3ds.sdk.R;
import com.nsoftware.ipworks3ds.sdk.core.ClientMultiSelectChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientOutOfBandChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientSingleSelectorChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.SDKToolbarLayout;
import com.nsoftware.ipworks3ds.sdk.customization.LabelCustomization;
import com.nsoftware.ipworks3ds.sdk.customization.UiCustomization;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as ComponentCallbacks2 so memory-trim callbacks reach onTrimMemory, which empties the
 * shared static image cache that BitmapLoaderTask fills.
 */
public class ChallengeActivity extends AppCompatActivity implements ComponentCallbacks2 {
    /**
     * It's possible for images to take up lots of memory and cause
     * an OutOfMemory exception so re-use them when possible. Only intended
     * for use when there is one activity instance at a time.
     */
    public final static Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
    /**
     * The value comes from a system property whose key is produced by IntFormatter.decodeTextD.
     * replaceNewlines and the info label use it to turn the two-character sequence backslash-n
     * into a real line break.
     */
    public static final String newline = System.getProperty(IntFormatter.decodeTextD(378 , 14 , 40)); // used internally to replace

    // the busy dialog shown while waiting for the server
    public BusyDialog dialog;
    // whether to show the background notice when the activity is paused
    public boolean notifyOnPause = true;
    /**
     * Null means no timeout check is scheduled. scheduleTimeout creates it only once. onDestroy
     * cancels it and sets it to null. checkTimeout cancels it but keeps the reference, so
     * scheduleTimeout will not start a second one afterward.
     */
    public Timer timer = null;

    // dismisses the busy dialog
    public final Handler handler = new ChallengeHandler(this);


    /**
     * Static entry point that the anonymous click listeners use to swap the expand or collapse
     * icon on a label; it delegates to setCompoundDrawablesAt.
     */
    public static void setIndicator(final ChallengeActivity activity, final TextView label, final Drawable drawable, final int input) {
        activity.setCompoundDrawablesAt(label, drawable, input);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through cancelChallenge instead of the default finish, so the session is
        // told about the cancellation before the activity closes.
        cancelChallenge(this);
    }

    @Override
    public void onDestroy() {
        // Stops the timer thread so it no longer calls checkTimeout and posts cancellations for an
        // activity that has been destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Clears the static reference, so a toolbar button kept in SDKToolbarLayout does not keep
        // listeners that point at this activity.
        SDKToolbarLayout.lastCancelButton = null; // get rid of listeners to this activity

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // submitAnswerAsync and cancelChallenge set notifyOnPause to false, so the toast appears
        // only when the user leaves the app. It does not appear when the activity finishes or
        // starts the next screen on its own. An empty string resource also turns the toast off.
        if (notifyOnPause) {
            Context ctx = ThreeDsServiceImpl.INSTANCE2.context;
            if (ctx != null) {
                String msg = ctx.getResources().getString(R.string.app_moved_to_background);
                if (msg.length() > 0) {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the timeout as soon as the screen returns to the foreground, instead of waiting
        // for the next timer tick.
        checkTimeout(this, ThreeDsServiceImpl.INSTANCE2.getSession());
    }
    @Override
    public void onTrimMemory(int level) {
        // The cache is cleared at every trim level. Images are fetched again by BitmapLoaderTask
        // the next time a challenge view is populated.
        imageCache.clear();

        super.onTrimMemory(level);
    }

    public final void showChallengeDialog(final AppCompatActivity activity) {
        // Replaces any earlier dialog reference. ChallengeHandler dismisses this dialog and sets
        // the field to null. While it is showing, checkTimeout treats a request as already in
        // progress and does nothing.
        dialog = new BusyDialog(activity);
        dialog.setMinimumSeconds(1);
        dialog.show();
    }
    /**
     * Attaches cancellation to the cancel button held statically by SDKToolbarLayout. onDestroy
     * clears SDKToolbarLayout.lastCancelButton.
     */
    public void bindCancelButton(final AppCompatActivity activity) {
        // close button
        SDKToolbarLayout.getCancelButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelChallenge(activity);
                    }
                }
        );
    }
    /**
     * Submits without an answer, with the initial OOB check flag set.
     * @param activity
     */
    public void submitChallenge(final AppCompatActivity activity)  {
        // The resend button uses this. Because the category is null and initOobCheck is true, a
        // non-OOB challenge sets a session option before the exchange instead of a category, and
        // sets another option afterwards.
        submitAnswerAsync(null, activity, true);
    }

    /**
     * Setup a timer to know when the secure client times out. This timer should be canceled
     * by onDestroy().
     * @param activity
     * @param session
     */
    public void scheduleTimeout(final AppCompatActivity activity, final SecureClient session) {
        // Check if the timer has already been schedule or not.
        if (timer == null) {
            // The first check runs after the session timeout in seconds, then once every second.
            // For example, a timeout of 300 gives a first check at 300000 ms and then one every
            // 1000 ms. The checks run on the timer's own thread, which is why checkTimeout posts
            // its cancellation to the UI thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkTimeout(activity, session);
                }
            }, 1000L * session.getTimeout() /* delay */, 1000L /* period */);
        }
    }
    /**
     * Display the challenge text, choices and other customizations.
     *
     * @param activity the challenge activity; it is cast to the listener matching the challenge type
     */

    public void populateChallengeView(final AppCompatActivity activity, Context context, View.OnClickListener listener) {
        // Every failure below is caught by the final catch and reported as a runtime error. That
        // includes a missing view, a failed listener cast and null choices. The screen is left as
        // far as it was built.
        try {
            final SecureClient session = ThreeDsServiceImpl.INSTANCE2.getSession();
            final ChallengeType challengeType = TransactionImpl.getChallengeType();
            // HTML challenges return before any content view is set, so none of the native views
            // below exist for them.
            if (challengeType == ChallengeType.HTML) {
                return;
            }
            ThreeDsServiceImpl threeDsService = ThreeDsServiceImpl.INSTANCE2;
            // Creates a default customization once and stores it on the service, so later screens
            // use the same instance.
            if (threeDsService.uiCustomization == null) {
                threeDsService.uiCustomization = new UiCustomization();
            }

            UiCustomization uiCustomization = threeDsService.uiCustomization;
            LabelCustomization labelCustomization = uiCustomization.getLabelCustomization();

            // Block screenshots and screen recording of the challenge
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
            // The content view must be set before any findViewById call below. FLAG_SECURE is set
            // first so the window is never shown without it.
            activity.setContentView(R.layout.activity_nsoftwaresdk_listener);

            //Apply theme
            IntFormatter.applyToolbarStyle(activity.getWindow(), activity.getIntent());

            // Wires the cancel button after the challenge layout is in place.
            bindCancelButton(activity);
            // Customize backgound
            String bgColor = uiCustomization.getBackground();
            if (bgColor != null) {
                // parseColorOrNull gives null for a color it cannot parse. In that case the layout
                // keeps its default background instead of failing.
                Integer color = IntFormatter.parseColorOrNull(bgColor);
                if (color != null) {
                    final View view = activity.findViewById(R.id.checkoutView);
                    view.setBackgroundColor(color);
                }
            }
            // getLocalAddress feeds the psImage view and getRemoteAddress feeds the issuerImage
            // view. An empty address skips loading and leaves that view blank.
            String issuerImageUrl = session.getLocalAddress();

            final ImageView psImageView = (ImageView) activity.findViewById(R.id.psImage);
            if (issuerImageUrl.length() > 0) {
                // The loader is given the shared static cache, so a URL already loaded is not
                // downloaded and decoded again.
                new BitmapLoaderTask(psImageView, imageCache).execute(issuerImageUrl);
            }

            String psImageUrl = session.getRemoteAddress();
            final ImageView issuerImageView = (ImageView) activity.findViewById(R.id.issuerImage);
            if (psImageUrl.length() > 0) {
                new BitmapLoaderTask(issuerImageView, imageCache).execute(psImageUrl);
            }

            final LinearLayout detailsLayout = (LinearLayout) activity.findViewById(R.id.challengeLayout);

            // display info header
            final TextView infoHeader = (TextView) detailsLayout.findViewById(R.id.infoHeader);
            // Each response field is read through getValue. A session without a client shows empty
            // text instead of failing.
            infoHeader.setText((session.client == null ? "" : session.client.response.headerText.getValue()));
            // Kept in a local only to shorten the getter calls in the styling call that follows.
            final UiCustomization.LabelType labelType = UiCustomization.LabelType.INFO_HEADER; // just to shorten our IntFormatter.styleTextBox code

            IntFormatter.applyTextStyle(infoHeader,
                    IntFormatter.getLabelTextColor(labelCustomization, labelType),
                    labelCustomization.getBackgroundColor(UiCustomization.LabelType.INFO_HEADER),
                    IntFormatter.getLabelFontName(labelCustomization, labelType),
                    IntFormatter.getLabelFontSize(labelCustomization, labelType),
                    labelCustomization.getHeadingTextAlignment(),
                    labelCustomization.getPadding(UiCustomization.LabelType.INFO_HEADER));

            final LinearLayout detailsTextLayout = (LinearLayout) activity.findViewById(R.id.infoTextLayout);

            // display info text
            final TextView infoText = (TextView) detailsTextLayout.findViewById(R.id.infoText);

            // The server text may hold literal backslash-n sequences, and replaceNewlines turns
            // them into real line breaks.
            infoText.setText(replaceNewlines(session.client == null ? "" : session.client.response.infoText.getValue()));

            IntFormatter.styleLabel(labelCustomization, infoText, UiCustomization.LabelType.INFO_TEXT);

            // Remove the warning icon unless the warning flag is "Y"
            final String warningCh = (session.client == null ? "" : session.client.response.warningFlag.getValue());
            // The warning icon stays only when the flag is exactly "Y". The comparison is
            // case-sensitive, so "y" or an empty flag removes it.
            if (!warningCh.equals("Y")) {
                final ImageView warningView = (ImageView) activity.findViewById(R.id.warningImage);
                detailsTextLayout.removeView(warningView);
            }
            final TextView infoLabel = (TextView) detailsLayout.findViewById(R.id.infoLabel);
            String infoLabelText = (session.client == null ? "" : session.client.response.infoLabel.getValue());
            // The info label is optional. A null or empty value removes the view completely, so it
            // takes no space. Otherwise its escapes are converted in the same way as the info
            // text.
            if (infoLabelText == null || infoLabelText.length() == 0) {  // label optional
                detailsLayout.removeView(infoLabel);
            } else {
                infoLabelText = infoLabelText.replace("\\n", newline);
                infoLabel.setText(infoLabelText);
                IntFormatter.styleLabel(labelCustomization, infoLabel, UiCustomization.LabelType.INFO_LABEL);
            }

            final LinearLayout dataLayout = (LinearLayout) activity.findViewById(R.id.challengeDataLayout);
            // have cases for oob, multi-select single-select and text
            if (challengeType == ChallengeType.TEXT) {
                // The text answer gets a single one-line EditText, which is added as a child of
                // challengeDataLayout. challengeInputs(EditText.class) can then find it.
                EditText editText = new EditText(context);
                editText.setText("");
                editText.setMaxLines(1);
                editText.setSingleLine();
                // Only the left padding is changed, to 20 px. The other three sides keep the
                // values from the edittext_background drawable's defaults.
                editText.setPadding(20, editText.getPaddingTop(),
                        editText.getPaddingRight(), editText.getPaddingBottom());

                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_background));
                editText.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                IntFormatter.styleTextBox(uiCustomization.getTextBoxCustomization(), editText);
                dataLayout.addView(editText);

            } else if (challengeType == ChallengeType.SINGLE_SELECT) {

                // choices
                final ClientSingleSelectorChallengeListener singleSelectorListener = (ClientSingleSelectorChallengeListener) activity;

                // The activity argument is cast to the single-select listener. It must implement
                // that interface, or the cast throws and the outer catch reports it. The choices
                // come from the client's newRequest, or are null without a client.
                singleSelectorListener.setChoices(session.client == null ? null : session.client.newRequest());

                // display radio buttons on list, use id of baseId + index
                String[] choices = singleSelectorListener.getChoices();

                if (choices == null){
                    // Null choices cannot be drawn, so the method throws. The outer catch turns
                    // this into a runtime error report.
                    throw new RuntimeException(IntFormatter.decodeTextD(0 , 55 , 56) );
                }
                final RadioGroup radioButtonLayout = new RadioGroup(context);
                // Each view below shares the same static WRAP_CONTENT params instance instead of
                // getting its own copy.
                radioButtonLayout.setLayoutParams(defaultLayoutParams);

                // customize background color
                Integer color = IntFormatter.parseColorOrNull(labelCustomization.getBackgroundColor(UiCustomization.LabelType.SELECTION_LIST));
                if (color != null) {
                    dataLayout.setBackgroundColor(color);
                }

                // set id as baseId + index
                for (int index = 0; index < choices.length; index++) {
                    String choice = choices[index];
                    final RadioButton button = new RadioButton(context);

                    button.setLayoutParams(defaultLayoutParams);

                    button.setText(choice);
                    // Ids run from baseId upward in choice order. With baseId 5000 and three
                    // choices the buttons get 5000, 5001 and 5002, so a checked id minus baseId
                    // gives the choice index.
                    final int id = baseId + index;
                    button.setId(id);
                    IntFormatter.styleLabel(labelCustomization, button, UiCustomization.LabelType.SELECTION_LIST);
                    radioButtonLayout.addView(button);
                }

                // The buttons sit inside a RadioGroup so only one can be checked. As a result, the
                // direct child of the data layout is the group, not the individual buttons.
                dataLayout.addView(radioButtonLayout);

            } else if (challengeType == ChallengeType.MULTI_SELECT) { // Multi select

                // choices
                final ClientMultiSelectChallengeListener multiSelectListener = (ClientMultiSelectChallengeListener) activity;
                // The activity must implement the multi-select listener interface. The choices are
                // filled the same way as for single select.
                multiSelectListener.setChoices(session.client == null ? null : session.client.newRequest());

                String[] choices = multiSelectListener.getChoices();
                if (choices == null) {
                    throw new RuntimeException(IntFormatter.decodeTextD(55 , 55 , 3) );
                }
                // add check boxes for choices
                CheckBox[] checks = new CheckBox [choices.length];
                // Unlike single select, the checkboxes are added directly to the data layout.
                // challengeInputs(CheckBox.class) therefore returns them in the same order as the
                // choices.
                for (int i = 0; i < choices.length; i++) {
                    checks[i] = new CheckBox(context);
                    checks[i].setLayoutParams(defaultLayoutParams);
                    checks[i].setText(choices[i]);
                    IntFormatter.styleLabel(labelCustomization, checks[i], UiCustomization.LabelType.SELECTION_LIST);
                    dataLayout.addView(checks[i]);
                }

                Integer color = IntFormatter.parseColorOrNull(labelCustomization.getBackgroundColor(UiCustomization.LabelType.SELECTION_LIST));
                if (color != null) {
                    dataLayout.setBackgroundColor(color);
                }
            } else if (challengeType == ChallengeType.OOB) {
                // In the out-of-band case the activity must implement the out-of-band listener.
                // When followsOobRound is true and the proxy host string is not empty, that string
                // replaces the info text.
                final ClientOutOfBandChallengeListener oobListener = (ClientOutOfBandChallengeListener) activity;
                if (oobListener.followsOobRound() && session.getProxyHost().length() > 0) {
                    infoText.setText(replaceNewlines(session.getProxyHost()));

                    // if possible remove the warning
                    final ImageView warningView = (ImageView) activity.findViewById(R.id.warningImage);

                    // The icon may already have been removed by the warning-flag step above, so
                    // its presence is checked before removal.
                    if (detailsTextLayout.findViewById(R.id.warningImage) != null) {
                        detailsTextLayout.removeView(warningView);
                    }
                }
            }

            final Button button = (Button) detailsLayout.findViewById(R.id.submit);

            if (challengeType == ChallengeType.OOB) {
                // Out-of-band screens label the main button with the continue text and the
                // CONTINUE style. All other types use the submit text and the SUBMIT style.
                button.setText((session.client == null ? "" : session.client.response.continueButtonText.getValue()));

                IntFormatter.styleButton(uiCustomization.getButtonCustomization(
                        UiCustomization.ButtonType.CONTINUE), button);

            } else {
                // button to submit the challenge
                button.setText((session.client == null ? "" : session.client.response.submitButtonText.getValue()));

                IntFormatter.styleButton(uiCustomization.getButtonCustomization(
                        UiCustomization.ButtonType.SUBMIT), button);
            }

            // set button to submit the answer
            button.setOnClickListener(listener);

            //Resend button on challenge view
            final Button resendButton = (Button) detailsLayout.findViewById(R.id.resend);
            String resendButtonText = (session.client == null ? "" : session.client.response.resendButtonText.getValue());
            // Resend is offered only for text challenges whose resend text is not empty. For any
            // other case the button is removed from its container.
            if (challengeType == ChallengeType.TEXT && resendButtonText.length() > 0) {
                resendButton.setText(resendButtonText);

                // add spacing between the two buttons in landscape mode
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;

                // Width greater than height means landscape. In that case 20 px is added to the
                // resend button's left margin and 20 px to the submit button's right margin, a 40
                // px gap in total. The params objects are changed in place.
                if(width>height)
                {
                    // Adjust left margin of the resend button
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) resendButton.getLayoutParams();
                    int oldval = params.leftMargin;
                    params.leftMargin = oldval + 20;

                    // Adjust right margin of submit button
                    params = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
                    oldval = params.rightMargin;
                    params.rightMargin = oldval + 20;

                }
            } else {// hide button
                final LinearLayout buttonContent = (LinearLayout) activity.findViewById(R.id.content_submit_buttons);
                buttonContent.removeView(resendButton);
            }

            // set button to resend the answer
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resend goes through submitChallenge, which sends no category and uses the
                    // initOobCheck path.
                    submitChallenge(activity);
                }
            });

            // The resend style is applied whether or not the button was kept.
            IntFormatter.styleButton(uiCustomization.getButtonCustomization(
                    UiCustomization.ButtonType.RESEND), resendButton);
            //Checkbox to whitelist
            final CheckBox whitelistCheckbox = (CheckBox) detailsLayout.findViewById(R.id.addWhitelist);
            // The whitelist checkbox is shown only when the server name is not empty, and that
            // name is its text. Toggling it calls setDebug on the client. An ErrorCodeException
            // from that call is only printed.
            if (session.getServerName().length() > 0) {
                whitelistCheckbox.setText(session.getServerName());

                whitelistCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (session.client != null) {
                                session.client.setDebug(isChecked);
                            }
                        } catch (ErrorCodeException e) {
                            e.printStackTrace();
                        }
                    }
                });
                IntFormatter.styleLabel(labelCustomization, whitelistCheckbox, UiCustomization.LabelType.WHITELIST);

            } else {
                detailsLayout.removeView(whitelistCheckbox);
            }

            // display why info section
            final LinearLayout whyInfoLayout = (LinearLayout) activity.findViewById(R.id.whyInfoLayout);

            final TextView whyInfoLabel = (TextView) whyInfoLayout.findViewById(R.id.whyInfoLabel);
            final TextView whyInfoText = (TextView) whyInfoLayout.findViewById(R.id.whyInfoText);

            // set icon height and width
            Drawable collapse = context.getResources().getDrawable(R.drawable.ipworks3ds_collapse_section_indicator);
            Drawable expand = context.getResources().getDrawable(R.drawable.ipworks3ds_expand_section_indicator);

            // The sizes fall back to 30x30 when a drawable is not a BitmapDrawable. setBounds is
            // required because TextView.setCompoundDrawables draws with each drawable's own
            // bounds.
            int width = 30;
            int height = 30;
            int expandWidth = 30;
            int expandHeight = 30;
            if (collapse instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) collapse).getBitmap();
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            if (expand instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) expand).getBitmap();
                expandWidth = bitmap.getWidth();
                expandHeight = bitmap.getHeight();
            }
            collapse.setBounds(0, 0, width, height);
            expand.setBounds(0, 0, expandWidth, expandHeight);

            // setCompoundDrawablesAt reads this value: 1 puts the icon on the left, 0 on the
            // right, and any other value shows no icon.
            final int iconAlignment = uiCustomization.getInformationZoneIconPosition();

            // The "why" section appears only when the session user name is not empty; that name is
            // its label. It starts collapsed with the collapse icon, and clicking the label
            // toggles the text and icon.
            if (session.getUserName().length() > 0) {
                setCompoundDrawablesAt(whyInfoLabel, collapse, iconAlignment);

                whyInfoLabel.setText(session.getUserName());

                whyInfoLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the VISIBLE and GONE states are toggled. A text view set to
                        // INVISIBLE elsewhere would ignore clicks.
                        if (whyInfoText.getVisibility() == View.VISIBLE) {
                            setIndicator(ChallengeActivity.this, whyInfoLabel, collapse, iconAlignment);

                            whyInfoText.setVisibility(View.GONE);

                        } else if (whyInfoText.getVisibility() == View.GONE) {
                            setIndicator(ChallengeActivity.this, whyInfoLabel, expand, iconAlignment);
                            whyInfoText.setVisibility(View.VISIBLE);
                        }
                    }
                });
                whyInfoText.setText(replaceNewlines(session.client == null ? "" : session.client.response.whyInfoText.getValue()));

                // Collapsed on entry, matching the collapse icon set above.
                whyInfoText.setVisibility(View.GONE);
            } else {
                whyInfoLayout.removeView(whyInfoLabel);
                whyInfoLayout.removeView(whyInfoText);
            }

            final TextView expandableInfoLabel = (TextView) whyInfoLayout.findViewById(R.id.expandableInfoLabel);
            final TextView expandableInfoText = (TextView) whyInfoLayout.findViewById(R.id.expandableInfoText);

            // The second expandable section follows the same rules, keyed on a host name that is
            // not empty.
            if (session.getHostName().length() > 0) {
                setCompoundDrawablesAt(expandableInfoLabel, collapse, iconAlignment);

                expandableInfoLabel.setText(session.getHostName());

                expandableInfoLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expandableInfoText.getVisibility() == View.VISIBLE) {
                            setIndicator(ChallengeActivity.this, expandableInfoLabel, collapse, iconAlignment);
                            expandableInfoText.setVisibility(View.GONE);

                        } else if (expandableInfoText.getVisibility() == View.GONE) {
                            setIndicator(ChallengeActivity.this, expandableInfoLabel, expand, iconAlignment);
                            expandableInfoText.setVisibility(View.VISIBLE);
                        }
                    }
                });

                expandableInfoText.setText(replaceNewlines((session.client == null ? "" : session.client.response.expandableInfoText.getValue())));

                expandableInfoText.setVisibility(View.GONE);

                // center the labels vertically beside their icons
                whyInfoLabel.setGravity(Gravity.CENTER_VERTICAL);
                // The why label gets this gravity and drawable padding only in this branch, that
                // is, only when the expandable section is shown as well.
                expandableInfoLabel.setGravity(Gravity.CENTER_VERTICAL);

                whyInfoLabel.setCompoundDrawablePadding(20);
                expandableInfoLabel.setCompoundDrawablePadding(20);

            } else {
                whyInfoLayout.removeView(expandableInfoLabel);
                whyInfoLayout.removeView(expandableInfoText);
            }

            // style the expandable sections
            IntFormatter.styleLabel(labelCustomization, whyInfoLabel, UiCustomization.LabelType.WHY_INFO);
            // Styling is applied even to labels removed above. The detached views are styled but
            // never shown.
            IntFormatter.styleLabel(labelCustomization, whyInfoText, UiCustomization.LabelType.WHY_INFO_TEXT);
            IntFormatter.styleLabel(labelCustomization, expandableInfoLabel, UiCustomization.LabelType.EXPANDABLE_INFO);
            IntFormatter.styleLabel(labelCustomization, expandableInfoText, UiCustomization.LabelType.EXPANDABLE_INFO_TEXT);
            // Keeps the soft keyboard closed when the screen opens, even though a text challenge
            // has an EditText.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // hide the keyboard on entry.
            // Scheduled last, so the timeout starts only after a fully built view. It has no
            // effect if a timer already exists.
            scheduleTimeout(activity, session); // schedule timeout check

        } catch (Exception ex) {
            // The message for this error report comes from decodeTextD. The stack trace is
            // attached as the detail.
            ThreeDsServiceImpl.INSTANCE2.getErrorHandler().runtimeError(new RuntimeErrorInfo(IntFormatter.decodeTextD(110 , 4 , 59) , IntFormatter.stackTraceToString(ex)));
        }
    }


    // Disables the submit (and for text challenges the resend) button once an answer is sent
    public void disableButtons(AppCompatActivity activity) {
        // The layout is missing when populateChallengeView returned early or failed, so the method
        // does nothing in that case.
        LinearLayout challenge = activity.findViewById(R.id.challengeLayout);
        if (challenge == null) {
            return;
        }
        Button submitButton = challenge.findViewById(R.id.submit);
        if (submitButton != null) {
            submitButton.setEnabled(false);
            submitButton.setClickable(false);
        }
        ChallengeType challengeType = TransactionImpl.getChallengeType();
        // Only text challenges keep a resend button, so the other types have nothing more to
        // disable.
        if ((ChallengeType.TEXT == challengeType)) {
            Button resendButton = challenge.findViewById(R.id.resend);
            if (resendButton != null) {
                resendButton.setEnabled(false);
                resendButton.setClickable(false);
            }
        }
    }


    /** The choices of a select challenge (the single- and multi-select screens). */
    public String[] choices;

    /** Takes the choices of the challenge request. */
    public void setChoices(List<String> request) {
        // Null input leaves choices null, which makes populateChallengeView throw for select
        // challenges. The list is copied into a new array.
        choices = request == null ? null : request.toArray(new String[0]);
    }

    public String[] getChoices() {
        return choices;
    }

    /** The children of the challenge data layout that are of the given type, in layout order. */
    public final <T extends View> List<T> challengeInputs(final Class<T> type) {
        // Looks only at direct children of challengeDataLayout. For single select the direct child
        // is the RadioGroup, so asking for RadioButton returns an empty list.
        final LinearLayout data = (LinearLayout) findViewById(R.id.challengeDataLayout);
        final List<T> inputs = new ArrayList<T>();
        for (int i = 0; i < data.getChildCount(); i++) {
            if (type.isInstance(data.getChildAt(i))) {
                inputs.add(type.cast(data.getChildAt(i)));
            }
        }
        return inputs;
    }

    public void submitAnswer(final String category, final AppCompatActivity activity) {
        // A normal submit sends the given category and does not take the initOobCheck path.
        submitAnswerAsync(category, activity, false);
    }

    /**
     * Tell the server our answer in the background,
     * then start new activity to wait for the final result.
     *
     * @param category     selected category / text description
     * @param activity
     * @param initOobCheck true to send a query option instead of the answer
     */

    public void submitAnswerAsync(final String category, final AppCompatActivity activity, final boolean initOobCheck) {

        //Send the challenge response (GUI)
        final SecureClient session = ThreeDsServiceImpl.INSTANCE2.getSession();

        // These steps run on the caller's thread before the worker starts. They turn off the pause
        // toast, block a second tap on submit, and show the busy dialog. ProgressState then gets 4
        // followed by 1.
        notifyOnPause = false;
        disableButtons(activity);
        showChallengeDialog(activity);
        ProgressState.update(4);
        ProgressState.update(1);


        // The runnable does its work in three stages: it sets the answer or flag on the session,
        // runs the exchange, and then routes to completion or the next challenge screen.
        final Runnable submit = () -> {
            try {
                final boolean oob = (ChallengeType.OOB == TransactionImpl.getChallengeType());

                try {
                    // For out-of-band challenges the session is marked active. A resend sets a
                    // session option. Otherwise the category goes to the client when there is one.
                    if (oob) {
                        session.setActive(true);

                    } else if (initOobCheck) {
                        session.queryOption(IntFormatter.decodeTextD(114 , 21 , 82));
                    } else {
                        if (session.client != null) {
                            session.client.setCategory(category);
                        }
                    }
                } catch (ErrorCodeException ex) {
                    // A failure while setting the answer is reported and the dialog is dismissed.
                    // The activity stays open and is not finished.
                    ThreeDsServiceImpl.INSTANCE2.reportError(ex);

                    postDismiss(ChallengeActivity.this);
                    return;
                }
                final boolean valid;
                try {
                    // validateTransaction runs the exchange. When it returns false, it has already
                    // reported the error and dismissed the dialog through the handler, so here the
                    // activity only finishes.
                    valid = validateTransaction(handler);
                    if (!valid) {
                        activity.finish();
                    }
                } finally {
                    // This cleanup always runs, even when the exchange throws. A resend sets its
                    // closing option, and any error from that is swallowed. The session is marked
                    // inactive for every challenge type.
                    try {
                        if (initOobCheck) {
                            session.queryOption(IntFormatter.decodeTextD(135 , 20 , 88));
                        }
                    } catch (Exception ex) {  // don't display any errors
                    } finally {
                        session.setActive(false);
                    }
                }
                if (!valid) {
                    return;
                }
                postDismiss(ChallengeActivity.this);

                // A missing client counts as finished. Completion is reported with the agent name
                // and the status text. Otherwise a new challenge screen is started for the next
                // round, carrying a boolean extra when this round was out-of-band.
                if ((session.client == null ? true : session.client.response.finished)) {
                    notifyCompleted(session.getAgentName(), (session.client == null ? "" : session.client.response.statusText.getValue()));
                } else {
                    final Intent intent = IntFormatter.createChallengeIntent(activity);

                    if (oob) {
                        intent.putExtra(IntFormatter.decodeTextD(155 , 21 , 118) , true);
                    }

                    activity.startActivityForResult(intent, 1);
                }
                // This screen finishes in both cases, so only one challenge activity stays on the
                // stack.
                activity.finish();
            } catch (Exception ex) {
                // Any unexpected exception in the worker is reported as a runtime error.
                ThreeDsServiceImpl.INSTANCE2.getErrorHandler().runtimeError(new RuntimeErrorInfo(IntFormatter.decodeTextD(176 , 4 , 109) , IntFormatter.stackTraceToString(ex)));
            }
        };

        new Thread() {
            @Override
            public void run() { submit.run(); }
        }.start();
    }

    /**
     * Cancels the challenge in the background and closes the activity.
     */
    public void cancelChallenge(final AppCompatActivity activity) {
        // Unlike submit, cancel does not disable the buttons. It only turns off the pause toast
        // and shows the busy dialog before the worker starts.
        notifyOnPause = false;
        showChallengeDialog(activity);

        final Runnable cancel = () -> {
            try {
                final SecureClient session = ThreeDsServiceImpl.INSTANCE2.getSession();

                try {
                    // The cancellation is first set as a session option. If that fails, the error
                    // is reported and the finally block still dismisses the dialog and closes the
                    // screen.
                    session.queryOption(IntFormatter.decodeTextD(180 , 33 , 40));
                } catch (ErrorCodeException ex) {
                    ThreeDsServiceImpl.INSTANCE2.reportError(ex);
                    return;
                }
                // When the exchange fails, validateTransaction has already reported it, so only a
                // debug line is logged and cancelled is not called.
                if (!validateTransaction(handler)) {
                    ThreeDsServiceImpl.INSTANCE2.logDebug(IntFormatter.decodeTextD(213 , 50 , 46));
                    return;
                }
                ThreeDsServiceImpl.INSTANCE2.getErrorHandler().cancelled();
            } finally {
                // Runs on every path, so the dialog is always dismissed and the activity always
                // finishes after a cancel.
                postDismiss(ChallengeActivity.this);
                activity.finish();
            }
        };
        new Thread() {
            @Override
            public void run() { cancel.run(); }
        }.start();
    }

    /**
     * Holds the activity through a WeakReference, so a pending message does not keep a destroyed
     * activity in memory. The no-argument Handler binds to the looper of the thread that creates
     * it, here the thread that constructs the activity.
     */
    public static class ChallengeHandler extends Handler {
        public WeakReference<ChallengeActivity> activityRef;
        public ChallengeHandler(final ChallengeActivity c) {
            activityRef = new WeakReference<ChallengeActivity>(c);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the activity was collected does nothing. Any message,
            // whatever its code, triggers the dismissal.
            if (activityRef == null) {
                return;
            }
            ChallengeActivity c = activityRef.get();
            if (c == null) {
                return; // activity already gone
            }
            // Dismissal is wrapped in a try because the window may already be gone. The field is
            // set to null either way, which tells checkTimeout no request is in progress.
            if (c.dialog != null) {
                if (c.dialog.isShowing()) {
                    try {
                        c.dialog.dismiss();
                    } catch (Exception e) {
                        // ignore, the dialog may already be gone
                    }
                }
                c.dialog = null;
            }
        }
    }
    /**
     * Cancels the challenge once the session timeout has run out.
     * @param activity
     * @param session
     */
    public final void checkTimeout(final AppCompatActivity activity, final SecureClient session) {
        // While a submit or cancel dialog is showing, the timeout check does nothing, so it never
        // starts a second cancellation.
        if ((dialog != null && dialog.isShowing())) {
            return;  // already processing a result
        }
        // Acts only when getTimeout is zero or less; until then each timer tick simply polls. The
        // message is logged at level 1. The cancel is posted to the UI thread because the timer
        // calls this method from its own thread.
        if (session.getTimeout() <= 0) {
            ThreeDsServiceImpl threeDsService = ThreeDsServiceImpl.INSTANCE2;
            String message = IntFormatter.decodeTextD(263 , 54 , 41);
            SecureClient logSession = threeDsService.session;
            if (logSession != null) {
                logSession.log(1, message, ThreeDsServiceImpl.traceTag);
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cancelChallenge(activity);
                }
            });
            // The timer is cancelled but its reference is kept, so scheduleTimeout will not start
            // a new one for this activity.
            if (timer != null) {
                timer.cancel();
            }
        }
    }
    /**
     * A single static instance shared by every generated radio button, checkbox and RadioGroup.
     */
    public static LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Starting id for the generated radio buttons; a button's id minus this value gives its choice
     * index.
     */
    public static int baseId = 5000;
    public static void postDismiss(final ChallengeActivity c) {
        // Any message makes ChallengeHandler dismiss the busy dialog on the handler's thread,
        // which a worker thread cannot safely do itself.
        c.handler.sendEmptyMessage(0); // message dismisses the busy dialog
    }
    public final void setCompoundDrawablesAt(final TextView label, final Drawable drawable, final int input) {
        // TextView.setCompoundDrawables takes left, top, right and bottom. So 1 puts the icon on
        // the left, 0 on the right, and any other value removes all icons.
        if (input == 1) {
            label.setCompoundDrawables(drawable, null, null, null);

        } else if (input == 0) {
            label.setCompoundDrawables(null, null, drawable, null);

        } else {
            label.setCompoundDrawables(null, null, null, null);
        }
    }
    /**
     * Starts the next exchange on the session client and reports any error.
     *
     * @param handler so caller can dismiss the busy dialog; may be null
     * @return true if valid and user can process the request, and false if error (and handled)
     */
    public static boolean validateTransaction(final Handler handler) {

        // Without a client there is nothing to exchange, and the method returns true at once.
        final SecureClient session = ThreeDsServiceImpl.INSTANCE2.getSession();
        try {
            if (session.client != null) {
                session.client.start();
            }
            return true; // get the challenge

        } catch (ErrorCodeException ex) {
            // On failure the stack trace is logged and the busy dialog is dismissed through the
            // handler when one is given.
            ThreeDsServiceImpl.INSTANCE2.logError(IntFormatter.stackTraceToString(ex));
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            ChallengeStatusForwarder errorHandler = ThreeDsServiceImpl.INSTANCE2.getErrorHandler();
            // Without an error handler the failure cannot be reported, so the method only returns
            // false.
            if (errorHandler == null) {
                return false; // abort
            }
            // Codes of 1000 or less are reported as runtime errors. Higher codes go on to the
            // timeout and protocol-error checks.
            if (ex.errorCode <= 1000) {
                errorHandler.runtimeError(new RuntimeErrorInfo(ex));
                return false; // abort
            }

            // The default is 1, so if the option query fails the timeout branch below cannot be
            // taken.
            int timeout = 1;

            try {
                timeout = (Integer.parseInt(session.queryOption(IntFormatter.decodeTextD(317 , 22 , 32))));
            } catch (ErrorCodeException ignored) { }

            // timedout is reported only when the queried value is zero or less and the code is
            // 1402. For example, code 1402 with a value of "0" reports timedout, while code 1402
            // with "30" is reported as a protocol error.
            if (timeout <= 0 && ex.errorCode == 1402) {
                errorHandler.timedout();
            } else { // inspect why the protocol error occurred ...
                String shortMessage = "";
                String longMessage = "";

                String httpCode = "";
                try {
                    // The three queries share one try. If one fails, the later ones are skipped
                    // and keep their empty defaults, while earlier results are kept.
                    httpCode = session.queryOption(IntFormatter.decodeTextD(339 , 9 , 101));
                    shortMessage = session.queryOption(IntFormatter.decodeTextD(348 , 16 , 32));
                    longMessage = session.queryOption(IntFormatter.decodeTextD(364 , 11 , 2));
                } catch (ErrorCodeException ignored) { } // don't care if unavailable

                // With no HTTP code, the numeric error code takes its place and the stack trace is
                // appended to the long message. For example, code 1501 gives "1501".
                if (httpCode.length() == 0) {
                    httpCode = "" + ex.errorCode;
                    longMessage += IntFormatter.stackTraceToString(ex);
                }
                // The session agent name is used both as the source passed to ErrorInfo and as the
                // first argument of SdkProtocolError.
                final String logSource = session.getAgentName();
                ErrorInfo errorInfo = new ErrorInfo(logSource, httpCode,
                        shortMessage,
                        longMessage
                );
                errorHandler.protocolError(new SdkProtocolError(logSource,errorInfo ));
            }
        }
        // Every error path that does not return earlier ends here with false.
        return false;
    }
    /**
     * Reports the completed transaction.
     *
     * @param threeDSServerTransId
     */
    public void notifyCompleted(final String threeDSServerTransId, final String categoryOut) {
        // Passes the transaction id and status text to the error handler's completed callback.
        ThreeDsServiceImpl.INSTANCE2.getErrorHandler().completed(new TransactionCompletedEvent(threeDSServerTransId, categoryOut));
    }

    /**
     * Replaces the literal "\\n" with newline. Otherwise returns the same string.
     * @param message must not be null
     * @return string with "\\n" replaced with normal newlines
     */
    public static String replaceNewlines(final String message) {
        // The two characters backslash and n are replaced by the line separator. For example,
        // "a\nb" written with a literal backslash becomes "a", a line break and "b". Text without
        // the sequence comes back unchanged.
        return message.replace("\\n", newline);
    }
}
