package com.nsoftware.ipworks3ds.sdk.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The challenge screen's toolbar: a title and a cancel button in one row. The cancel button of the
 * toolbar made last is kept in the static field, where the challenge activity finds it and clears
 * it in onDestroy.
 */
public class SDKToolbarLayout extends LinearLayout {
    public static Button lastCancelButton;

    public final TextView title;
    public final Button cancelButton;

    public SDKToolbarLayout(Context context) {
        this(context, null);
    }

    public SDKToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setSingleLine();
        title.setPadding(32, 0, 32, 0);
        addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        addView(cancelButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lastCancelButton = cancelButton;
    }

    public static Button getCancelButton() {
        return lastCancelButton;
    }

    /**
     * height is a dimension packed as TypedValue.data, as the theme's actionBarSize resolves.
     */
    public void setActionBarHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = TypedValue.complexToDimensionPixelSize(height, getResources().getDisplayMetrics());
        setLayoutParams(params);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setTitleFontSize(int size) {
        title.setTextSize(size);
    }

    public void setTitleTypeface(Typeface typeface) {
        title.setTypeface(typeface);
    }

    public void setCancelButtonText(String text) {
        cancelButton.setText(text);
    }

    public void setCancelButtonTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    public void setCancelButtonTextTypeface(Typeface typeface) {
        cancelButton.setTypeface(typeface);
    }

    public void applyButtonPadding(int left, int top, int right, int bottom) {
        cancelButton.setPadding(left, top, right, bottom);
    }
}
