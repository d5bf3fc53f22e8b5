/*
 * Copies the key and value text of each SettingsHolder in an ExtensionList into two parallel
 * arrays, leaving both arrays null for an empty list.
 */
package app.text;

public class NameLists {
    public String[] names = null;
    public String[] values = null;

    public NameLists(ExtensionList paramExtensionList) {
        if (paramExtensionList.size() == 0)
            return;
        names = new String[paramExtensionList.size()];
        values = new String[paramExtensionList.size()];
        // names[i] and values[i] come from the same list element.
        for (int i = 0; i < paramExtensionList.size(); i++) {
            names[i] = ((SettingsHolder) paramExtensionList.get(i)).settings.key.getText();
            values[i] = ((SettingsHolder) paramExtensionList.get(i)).settings.value.getText();
        }
    }
}
