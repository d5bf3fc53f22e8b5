/*
 * Bundles a TransportFilter with separate input and output ByteSinks, all created by the
 * constructor.
 */
package app.text;

public class BufferSet2
{
    public TransportFilter state;
    public ByteSink inputBuffer;
    public ByteSink outputBuffer;

    public BufferSet2()
    {
        state        = new TransportFilter();
        inputBuffer  = new ByteSink();
        outputBuffer = new ByteSink();
    }
}
