package com.nsoftware.ipworks3ds.sdk.customization;

/**
 * The look of the text challenge's input box. Border width and corner radius in px, -1 keeps the
 * layout's box; a font size of 0 keeps the layout's size.
 */
public class TextBoxCustomization {
    private String borderColor;
    private int borderWidth = -1;
    private int cornerRadius = -1;
    private String textColor;
    private String textFontName;
    private int textFontSize;

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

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
