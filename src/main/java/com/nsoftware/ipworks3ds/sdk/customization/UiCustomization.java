package com.nsoftware.ipworks3ds.sdk.customization;

import java.util.EnumMap;
import java.util.Map;

/**
 * The host's look for the challenge screens. A value left unset keeps the layout's own style;
 * colours are "#RRGGBB" or "#AARRGGBB" strings.
 */
public class UiCustomization {
    public enum LabelType { INFO_HEADER, INFO_TEXT, INFO_LABEL, SELECTION_LIST, WHITELIST, WHY_INFO, WHY_INFO_TEXT, EXPANDABLE_INFO, EXPANDABLE_INFO_TEXT }

    public enum ButtonType { SUBMIT, CONTINUE, RESEND, CANCEL }

    private LabelCustomization labelCustomization = new LabelCustomization();
    private TextBoxCustomization textBoxCustomization;
    private ToolbarCustomization toolbarCustomization;
    private final Map<ButtonType, ButtonCustomization> buttonCustomizations = new EnumMap<>(ButtonType.class);
    private String background;
    // 1 puts the expand/collapse icons left of their labels, 0 right, any other value hides them
    private int informationZoneIconPosition;

    public LabelCustomization getLabelCustomization() {
        return labelCustomization;
    }

    public void setLabelCustomization(LabelCustomization labelCustomization) {
        this.labelCustomization = labelCustomization;
    }

    public TextBoxCustomization getTextBoxCustomization() {
        return textBoxCustomization;
    }

    public void setTextBoxCustomization(TextBoxCustomization textBoxCustomization) {
        this.textBoxCustomization = textBoxCustomization;
    }

    public ToolbarCustomization getToolbarCustomization() {
        return toolbarCustomization;
    }

    public void setToolbarCustomization(ToolbarCustomization toolbarCustomization) {
        this.toolbarCustomization = toolbarCustomization;
    }

    public ButtonCustomization getButtonCustomization(ButtonType buttonType) {
        return buttonCustomizations.get(buttonType);
    }

    public void setButtonCustomization(ButtonType buttonType, ButtonCustomization buttonCustomization) {
        buttonCustomizations.put(buttonType, buttonCustomization);
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getInformationZoneIconPosition() {
        return informationZoneIconPosition;
    }

    public void setInformationZoneIconPosition(int informationZoneIconPosition) {
        this.informationZoneIconPosition = informationZoneIconPosition;
    }
}
