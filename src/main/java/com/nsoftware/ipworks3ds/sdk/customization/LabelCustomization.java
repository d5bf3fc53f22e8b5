package com.nsoftware.ipworks3ds.sdk.customization;

import com.nsoftware.ipworks3ds.sdk.customization.UiCustomization.LabelType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The look of the challenge screen's texts. A value set for one LabelType wins over the general
 * one (the heading one for INFO_HEADER). Sizes are in sp, and 0 keeps the layout's size; an
 * alignment of -1 keeps the layout's alignment, else it is a View.TEXT_ALIGNMENT_* value.
 */
public class LabelCustomization extends Customization {
    private String headingTextColor;
    private String headingTextFontName;
    private int headingTextFontSize;
    private int headingTextAlignment = -1;
    private final Map<LabelType, String> textColors = new EnumMap<>(LabelType.class);
    private final Map<LabelType, String> textFontNames = new EnumMap<>(LabelType.class);
    private final Map<LabelType, Integer> textFontSizes = new EnumMap<>(LabelType.class);
    private final Map<LabelType, String> backgroundColors = new EnumMap<>(LabelType.class);
    private final Map<LabelType, int[]> paddings = new EnumMap<>(LabelType.class);

    public String getHeadingTextColor() {
        return headingTextColor;
    }

    public void setHeadingTextColor(String headingTextColor) {
        this.headingTextColor = headingTextColor;
    }

    public String getHeadingTextFontName() {
        return headingTextFontName;
    }

    public void setHeadingTextFontName(String headingTextFontName) {
        this.headingTextFontName = headingTextFontName;
    }

    public int getHeadingTextFontSize() {
        return headingTextFontSize;
    }

    public void setHeadingTextFontSize(int headingTextFontSize) {
        this.headingTextFontSize = headingTextFontSize;
    }

    public int getHeadingTextAlignment() {
        return headingTextAlignment;
    }

    public void setHeadingTextAlignment(int headingTextAlignment) {
        this.headingTextAlignment = headingTextAlignment;
    }

    public String getTextColor(LabelType labelType) {
        return textColors.get(labelType);
    }

    public void setTextColor(LabelType labelType, String textColor) {
        textColors.put(labelType, textColor);
    }

    public String getTextFontName(LabelType labelType) {
        return textFontNames.get(labelType);
    }

    public void setTextFontName(LabelType labelType, String textFontName) {
        textFontNames.put(labelType, textFontName);
    }

    /**
     * Null when no size is set for this type.
     */
    public Integer getTextFontSize(LabelType labelType) {
        return textFontSizes.get(labelType);
    }

    public void setTextFontSize(LabelType labelType, int textFontSize) {
        textFontSizes.put(labelType, textFontSize);
    }

    public String getBackgroundColor(LabelType labelType) {
        return backgroundColors.get(labelType);
    }

    public void setBackgroundColor(LabelType labelType, String backgroundColor) {
        backgroundColors.put(labelType, backgroundColor);
    }

    /**
     * Extra padding in px as {left, top, right, bottom}, or null.
     */
    public int[] getPadding(LabelType labelType) {
        return paddings.get(labelType);
    }

    public void setPadding(LabelType labelType, int left, int top, int right, int bottom) {
        paddings.put(labelType, new int[] {left, top, right, bottom});
    }
}
