package com.nsoftware.ipworks3ds.sdk.customization;

/**
 * The look of the text challenge's input box. Border width and corner radius in px, -1 keeps the
 * layout's box.
 */
public class TextBoxCustomization extends Customization {
    private String borderColor;
    private int borderWidth = -1;
    private int cornerRadius = -1;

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
}
