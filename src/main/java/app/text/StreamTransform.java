package app.text;

/**
 * Interface for byte-stream transforms.
 *
 * <p>Implementations transform a buffer of input bytes into a new buffer.
 * Each transform may signal completion via {@link #isFinished()}.</p>
 */
public interface StreamTransform {

    /**
     * Transform bytes into a newly allocated array.
     *
     * @param input        the source byte array
     * @param offset       start position within input
     * @param length       number of bytes to transform
     * @return the transformed bytes
     * @throws Exception on transform error
     */
    byte[] transform(byte[] input, int offset, int length) throws Exception;

    /**
     * Transform bytes into a caller-supplied buffer.
     *
     * @param input         the source byte array
     * @param offset        start position within input
     * @param length        number of bytes to transform
     * @param output        pre-allocated output array
     * @param outputOffset  start position in output array to write
     * @return the number of bytes produced
     * @throws Exception on transform error
     */
    int transformInto(byte[] input, int offset, int length, byte[] output, int outputOffset)
        throws Exception;

    /**
     * Whether this transform has finished.
     */
    boolean isFinished();
}
