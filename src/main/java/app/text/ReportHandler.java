package app.text;

/** The event of JsonStreamer's listener that receives each piece of text the writer emits. */
public interface ReportHandler {
    void noteBanner(String text);
}
