/*
 * Groups seven independent ByteSink buffers, each starting empty, so related byte state lives in
 * one object and one resetAll call clears it.
 */
package app.text;

/**
 * Collection of seven resettable byte sinks.
 */
public class DigestState extends Base {
    public ByteSink sha1State = new ByteSink();
    public ByteSink md5State = new ByteSink();
    public ByteSink stateC = new ByteSink();
    public ByteSink stateD = new ByteSink();
    public ByteSink stateE = new ByteSink();
    public ByteSink stateF = new ByteSink();
    public ByteSink stateG = new ByteSink();

    /**
     * Clears all byte sinks.
     */
    public void resetAll() {
        // Each sink is cleared on its own; none depends on another.
        this.sha1State.reset();
        this.md5State.reset();
        this.stateC.reset();
        this.stateD.reset();
        this.stateE.reset();
        this.stateF.reset();
        this.stateG.reset();
    }
}
