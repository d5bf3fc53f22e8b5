package com.nsoftware.ipworks3ds.sdk.customization;

/**
 * The look of one challenge button: font size in sp, height and corner radius in px; 0 (-1 for
 * the corner radius) keeps the layout's style.
 */
public class ButtonCustomization {
    private String backgroundColor;
    private String textColor;
    private String textFontName;
    private int textFontSize;
    private int cornerRadius = -1;
    private int height;
    private int[] padding;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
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

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Padding in px as {left, top, right, bottom}, or null.
     */
    public int[] getPadding() {
        return padding;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.padding = new int[] {left, top, right, bottom};
    }
}
