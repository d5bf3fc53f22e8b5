package app.text;

/** The stage of the challenge exchange in progress, which ChallengeActivity updates. */
public class ProgressState {
    public static volatile int state = 0;

    public static void update(int stage) {
        state = stage;
    }
}
