/*
 * Sets offset to 256, then loads eight fixed 64-bit words into state on top of the base class
 * setup. clone builds a new instance the same way and copies the running state into it with
 * copyTo.
 */
package app.text;

public class LongKeyedDigest extends AacHeaderCodec {
    public LongKeyedDigest() {
        this.offset = 256;
        initConstants();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        LongKeyedDigest copy = new LongKeyedDigest();
        copyTo(copy);
        return copy;
    }

    @Override
    public void initConstants() {
        // The base setup runs first, so these eight words replace whatever it stored in state[0]
        // through state[7].
        super.initConstants();
        this.state[0] = 2463787394917988140L;
        this.state[1] = -6965556091613846334L;
        this.state[2] = 2563595384472711505L;
        this.state[3] = -7622211418569250115L;
        this.state[4] = -7626776825740460061L;
        this.state[5] = -4729309413028513390L;
        this.state[6] = 3098927326965381290L;
        this.state[7] = 1060366662362279074L;
    }
}
