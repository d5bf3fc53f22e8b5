package com.nsoftware.ipworks3ds.sdk.customization;

/**
 * The look of one challenge button: height and corner radius in px; 0 (-1 for the corner radius)
 * keeps the layout's style.
 */
public class ButtonCustomization extends Customization {
    private String backgroundColor;
    private int cornerRadius = -1;
    private int height;
    private int[] padding;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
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
