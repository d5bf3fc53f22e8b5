package com.nsoftware.ipworks3ds.sdk.customization;

/**
 * The text look that each customization sets: a colour ("#RRGGBB" or "#AARRGGBB"), a font name and
 * a font size in sp; unset (null, or a size of 0) keeps the layout's own.
 */
public abstract class Customization {
    private String textColor;
    private String textFontName;
    private int textFontSize;

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextFontName() {
        return textFontName;
    }

    public void setTextFontName(String textFontName) {
        this.textFontName = textFontName;
    }

    public int getTextFontSize() {
        return textFontSize;
    }

    public void setTextFontSize(int textFontSize) {
        this.textFontSize = textFontSize;
    }
}
