package app.text;

public class Config extends ChainDecoder {
    public AlgorithmSection settings = new AlgorithmSection();

    public Config() {
        this.headerDecoder.inner = KeyTypeNames.constant07;
        ChainDecoder section = this.settings;
        // settings also serves as the body decoder; both fields refer to one object.
        this.bodyDecoder = section;
        section.bodyDecoder.enabled = false;
        section.headerDecoder.inner = KeyTypeNames.constant47;
    }
}
