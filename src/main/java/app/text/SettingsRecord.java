/*
 * A HashSponge fixed at offset 224 with 144 rate bytes, whose clone copies its state into a new
 * instance.
 */
package app.text;

public class SettingsRecord extends HashSponge {
    public SettingsRecord() {
        this.offset = 224;
        this.rateBytes = 144;
        reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SettingsRecord s = new SettingsRecord();
        copyTo(s);
        return s;
    }
}
