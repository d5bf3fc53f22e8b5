package app.text;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Parses and formats dates with a list of SimpleDateFormat patterns.
 */

public class DateHelper
{
    // Date format patterns
    public final static String DEFAULT_FORMAT = StringTable.decodeMessage(0,19,31);
    /**
     * The order of DEFAULT_FORMATS sets priority. matchDate returns the first match unless a
     * suffix rule picks a later format.
     */
    public final static String FIRST_PARSE_FORMAT = StringTable.decodeMessage(19,24,43);
    public final static String SECOND_PARSE_FORMAT = StringTable.decodeMessage(43,26,125);
    public final static String THIRD_PARSE_FORMAT = StringTable.decodeMessage(69,19,95);
    public final static String FOURTH_PARSE_FORMAT = StringTable.decodeMessage(88,21,70);
    public final static String LAST_PARSE_FORMAT = StringTable.decodeMessage(109,20,125);

    static
    {
        StringTable.decodeMessage(129,18,31);
        StringTable.decodeMessage(147,24,122);
    }

    // formats tried by parseDate
    public final static String[] DEFAULT_FORMATS = new String[] {
            FIRST_PARSE_FORMAT,
            SECOND_PARSE_FORMAT,
            THIRD_PARSE_FORMAT,
            FOURTH_PARSE_FORMAT,
            DEFAULT_FORMAT,
            StringTable.decodeMessage(171,29,61),
            StringTable.decodeMessage(200,29,125),
            StringTable.decodeMessage(229,30,31),
            StringTable.decodeMessage(259,19,4),
            StringTable.decodeMessage(278,16,74),
            StringTable.decodeMessage(294,29,62),
            StringTable.decodeMessage(323,25,15),
            StringTable.decodeMessage(348,13,71),
            StringTable.decodeMessage(361,15,9),
            StringTable.decodeMessage(376,17,95),
            StringTable.decodeMessage(393,15,86),
            StringTable.decodeMessage(408,16,76),
            StringTable.decodeMessage(424,18,81),
            StringTable.decodeMessage(442,18,36),
            LAST_PARSE_FORMAT
    };


    public Calendar calendar = null;
    /**
     * Shared by all formatting and parsing. Locale.US keeps month and day names the same on every
     * device, and changing it affects every caller.
     */
    public static Locale LOCALE = Locale.US;

    /**
     * Construct a date object for the current time
     */
    public DateHelper()
    {
        Date now = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(now);
    }

    /**
     * Construct a date object from a time value in milliseconds since January 1st 1970
     * @param time the date+time in milliseconds since January 1st 1970
     */
    public DateHelper(long time)
    {
        calendar = Calendar.getInstance();
        // The default zone is saved so the calendar is back in it after setTime. setTime takes an
        // absolute instant, so the moment stored is always time.
        TimeZone calTZ = calendar.getTimeZone();
        // switch the calendar to a fixed time zone, and then set time
        calendar.setTimeZone(TimeZone.getTimeZone(StringTable.decodeMessage(545,3,31)));
        calendar.setTime(new Date(time));
        // restore time zone
        calendar.setTimeZone(calTZ);
    }

    /**
     * Any formatter failure, such as a bad pattern or a null date, becomes CodecException 0xCA,
     * and the original exception is dropped.
     */
    public static String formatDate(Date date, String format)
    {
        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, LOCALE);
            return dateFormat.format(date);
        }
        catch (Exception ex)
        {
            throw new CodecException(0xCA, StringTable.decodeMessage(505,40,10));
        }
    }


    public String formatWith(String format)
    {
        return formatDate(calendar.getTime(), format);
    }

    /**
     * Formats the calendar's time with DEFAULT_FORMAT
     * @return the formatted time
     */

    @Override
    public String toString()
    {
        return formatWith(DEFAULT_FORMAT);
    }

    /**
     * matchingFormats and matchingDates are parallel: the date at index i was parsed with the
     * format at index i. Empty input returns null.
     */
    public static Date matchDate(Vector matchingFormats, Vector matchingDates, String source)
    {
        if (matchingFormats.size() == 0)
            return null;

        // Scans from the last match backwards, so among suffix matches the latest format in the
        // list wins.
        for (int i=matchingFormats.size()-1; i >= 0; i--)
        {
            String format = (String)matchingFormats.get(i);
            // The three-character format suffix stands for the single trailing "Z" in source. For
            // example, a 23-character format pairs with a 21-character source, since 20 == 20.
            if (format.endsWith(StringTable.decodeMessage(466,3,105)) && source.endsWith("Z"))
            {
                // chop off the three-character suffix of the format
                String formatLess = format.substring(0, format.length() - 3);
                // chop off the Z at the end of the source
                String sourceLess = source.substring(0, source.length() - 1);
                // find a format whose length matches
                if (formatLess.length() == sourceLess.length())
                    return (Date)matchingDates.get(i);
            }
        }

        // otherwise just return the first match
        return (Date)matchingDates.get(0);
    }

    /**
     * Construct a date object from a string.  Multiple date formats are supported.
     * @param data the string that is interpreted as a date
     * @return a date object
     */
    public static Date parseDate(String data)
    {
        return parseWithFormats(data, DEFAULT_FORMATS);
    }
    /**
     * Construct a date object from a string.  Multiple date formats are supported.
     * @param data the string that is interpreted as a date
     * @param formats string array of format patterns
     * @return a date object
     */

    public static Date parseWithFormats(String data, String[] formats)
    {
        // Any unexpected failure, such as a null formats array, ends in the CodecException below.
        try
        {
            Vector matchingFormats = new Vector();
            Vector matchingDates = new Vector();
            for (int i = 0; i < formats.length; i++)
            {
                String format = formats[i];
                Date date = null;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(format, LOCALE);
                    // Formats with this suffix are parsed in a fixed zone; all others use the
                    // default zone.
                    if (format.endsWith(StringTable.decodeMessage(460,3,44)))
                        dateFormat.setTimeZone(TimeZone.getTimeZone(StringTable.decodeMessage(463,3,98)));
                    // parse(String) may stop before the end of data, so one input can match
                    // several formats. Either way each success is collected.
                    date = dateFormat.parse(data);
                }
                catch (Exception ex)
                {
                    // formats that fail to parse are skipped
                }
                // parse returns a date or throws, so null here means this format failed.
                if (date != null)
                {
                    matchingFormats.add(formats[i]);
                    matchingDates.add(date);
                }

            }
            Date result = matchDate(matchingFormats,matchingDates, data);
            if (result != null)
                return result;
        }
        catch (Exception ex)
        {
            // falls through to the exception below
        }
        // Reached when no format matched or any step failed. Callers never get null.
        throw new CodecException(0xCA, StringTable.decodeMessage(469,36,123));
    }



}
