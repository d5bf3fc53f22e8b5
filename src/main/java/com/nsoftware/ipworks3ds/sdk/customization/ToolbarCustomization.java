package com.nsoftware.ipworks3ds.sdk.customization;

/**
 * The challenge screen's toolbar: its title, its cancel button's text, and their colours and font.
 */
public class ToolbarCustomization extends Customization {
    private String headerText;
    private String buttonText;
    private String backgroundColor;

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
