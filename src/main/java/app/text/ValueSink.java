/*
 * Callback interface that takes a count with a stored timestamp, and log messages with a level.
 */
package app.text;

public interface ValueSink
{
	 void recordCount(long storedTimestamp, int count);

	 void logMessage(int level, String lines);
    

}
