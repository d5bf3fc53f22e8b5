package app.text;

/**
 * One scope on a StateStack: how many items it holds so far (primary) and its state
 * (secondary). Mode 0 opens an object, whose state is 1; mode 1 an array, whose state is 3.
 */
public class ModeFlags {
    public int primary = 0;
    public int secondary;

    public ModeFlags(int mode) {
        this.secondary = (mode == 1) ? 3 : 1;
    }
}
