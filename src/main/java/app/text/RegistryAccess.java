/*
 * Reads one string value from a registry key by calling private methods of the runtime Preferences
 * class through reflection. The static block looks those methods up once at class load, first with
 * int handle parameters; if any lookup throws, it retries with long handles and sets useLongApi
 * only when every retry succeeds. readRegistry maps a root constant to systemRoot or userRoot and
 * calls readValue, which invokes the open, query and close methods of the set useLongApi selects.
 * When the query yields null, queryRegistry runs an external command instead, drains its output on
 * a StreamGobbler thread and parses the text.
 */
package app.text;

import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.prefs.Preferences;

/**
 * Reads values from the Windows registry through the native methods of the
 * Preferences implementation, falling back to an external process.
 */
public class RegistryAccess
{
    /**
     * Created at class load; userRoot also supplies the runtime class searched for the methods,
     * and each root is the object the chosen methods are invoked on.
     */
    public static Preferences userRoot     = Preferences.userRoot();
    public static Preferences systemRoot   = Preferences.systemRoot();
    /**
     * getDeclaredMethod only finds methods declared on this exact class, not inherited ones.
     */
    public static Class<? extends Preferences> preferencesClass;
    /**
     * Each name without 64 holds the int-handle variant of a lookup, and each name ending in 64
     * holds the long-handle variant.
     */
    public static Method      openKeyMethod;
    public static Method      openKeyMethod64;
    public static Method      closeKeyMethod;
    public static Method      closeKeyMethod64;
    public static Method      queryValueMethod;
    public static Method      queryValueMethod64;
    public static Method      queryInfoMethod;
    public static Method      queryInfoMethod64;
    public static Method      enumKeyMethod;
    public static Method      enumKeyMethod64;
    public static Method      enumValueMethod;
    public static Method      enumValueMethod64;
    public static Method      deleteValueMethod;
    public static Method      deleteValueMethod64;
    public static Method      queryValueExMethod;
    public static Method      queryValueExMethod64;
    public static Method      createKeyMethod;
    public static Method      createKeyMethod64;
    public static Method      deleteKeyMethod;
    public static Method      deleteKeyMethod64;
    /**
     * Read by readValue to pick the long-handle set; false selects the int-handle set, including
     * when neither set could be found.
     */
    public static boolean     useLongApi;

    static
    {
        preferencesClass = userRoot.getClass();
        // A lookup that throws leaves its own field and every later field in the same try block
        // null.
        openKeyMethod     = null;
        openKeyMethod64   = null;
        closeKeyMethod    = null;
        closeKeyMethod64  = null;
        queryValueMethod = null;
        queryValueMethod64 = null;
        queryInfoMethod = null;
        queryInfoMethod64 = null;
        enumKeyMethod = null;
        enumKeyMethod64 = null;
        enumValueMethod = null;
        enumValueMethod64 = null;
        deleteValueMethod = null;
        deleteValueMethod64 = null;
        queryValueExMethod = null;
        queryValueExMethod64 = null;
        createKeyMethod = null;
        createKeyMethod64 = null;
        deleteKeyMethod = null;
        deleteKeyMethod64 = null;
        useLongApi = false;


        // Get access to needed methods in Preferences, using a JVM
        // that uses the 32 bit methods:
        try
        {
            // The open method is looked up with a root handle, a byte array for the key path and
            // an access mask, matching what readValue passes.
            openKeyMethod = preferencesClass.getDeclaredMethod(
                                IntFormatter4.formatTriplet(0, 17, 42),
                                new Class[] {int.class, byte[].class, int.class} );
            // getDeclaredMethod throws instead of returning null; setAccessible(true) is what
            // permits invoking a method that would otherwise be inaccessible.
            if(openKeyMethod != null) openKeyMethod.setAccessible(true);

            closeKeyMethod = preferencesClass.getDeclaredMethod(
                                 IntFormatter4.formatTriplet(17, 18, 92),
                                 new Class[] {int.class} );
            if (closeKeyMethod != null) closeKeyMethod.setAccessible(true);

            queryValueMethod = preferencesClass.getDeclaredMethod(
                                  IntFormatter4.formatTriplet(35, 22, 1),
                                  new Class[] {int.class, byte[].class} );
            if (queryValueMethod != null) queryValueMethod.setAccessible(true);

            queryInfoMethod = preferencesClass.getDeclaredMethod(
                                  IntFormatter4.formatTriplet(57, 19, 116),
                                  new Class[] {int.class, int.class, int.class} );
            if (queryInfoMethod != null) queryInfoMethod.setAccessible(true);

            enumKeyMethod = preferencesClass.getDeclaredMethod(
                                IntFormatter4.formatTriplet(76, 23, 33),
                               new Class[] {int.class} );
            if (enumKeyMethod != null) enumKeyMethod.setAccessible(true);

            enumValueMethod = preferencesClass.getDeclaredMethod(
                                  IntFormatter4.formatTriplet(99, 19, 125),
                                  new Class[] {int.class, int.class, int.class} );
            if (enumValueMethod != null) enumValueMethod.setAccessible(true);

            deleteValueMethod = preferencesClass.getDeclaredMethod(
                                    IntFormatter4.formatTriplet(118, 21, 109),
                                    new Class[] {int.class, byte[].class} );
            if (deleteValueMethod != null) deleteValueMethod.setAccessible(true);

            queryValueExMethod = preferencesClass.getDeclaredMethod(
                                     IntFormatter4.formatTriplet(139, 20, 73),
                                     new Class[] {int.class, byte[].class, byte[].class} );
            if (queryValueExMethod != null) queryValueExMethod.setAccessible(true);

            deleteKeyMethod = preferencesClass.getDeclaredMethod(
                                  IntFormatter4.formatTriplet(159, 21, 85),
                                  new Class[] {int.class, byte[].class} );
            if (deleteKeyMethod != null) deleteKeyMethod.setAccessible(true);

            createKeyMethod = preferencesClass.getDeclaredMethod(
                                  IntFormatter4.formatTriplet(180, 19, 47),
                                  new Class[] {int.class, byte[].class} );
            if (createKeyMethod != null) createKeyMethod.setAccessible(true);
        }
        catch(Exception e)
        {
            // Try to get access to the same methods based on
            // the JVM using the "64 bit" method signatures:
            try
            {
                // Reached when any int-handle lookup or setAccessible call threw; ten methods are
                // looked up whose first parameter is long instead of int.
                openKeyMethod64 = preferencesClass.getDeclaredMethod(
                                      IntFormatter4.formatTriplet(199, 17, 4),
                                      new Class[] {long.class, byte[].class, int.class} );
                if(openKeyMethod64 != null) openKeyMethod64.setAccessible(true);

                closeKeyMethod64 = preferencesClass.getDeclaredMethod(
                                       IntFormatter4.formatTriplet(216, 18, 50),
                                       new Class[] {long.class} );
                if (closeKeyMethod64 != null) closeKeyMethod64.setAccessible(true);

                queryValueMethod64 = preferencesClass.getDeclaredMethod(
                                         IntFormatter4.formatTriplet(234, 22, 118),
                                         new Class[] {long.class, byte[].class} );
                if (queryValueMethod64 != null) queryValueMethod64.setAccessible(true);

                queryInfoMethod64 = preferencesClass.getDeclaredMethod(
                                        IntFormatter4.formatTriplet(256, 19, 31),
                                        new Class[] {long.class, int.class, int.class} );
                if (queryInfoMethod64 != null) queryInfoMethod64.setAccessible(true);

                enumKeyMethod64 = preferencesClass.getDeclaredMethod(
                                      IntFormatter4.formatTriplet(275, 23, 75),
                                      new Class[] {long.class} );
                if (enumKeyMethod64 != null) enumKeyMethod64.setAccessible(true);

                enumValueMethod64 = preferencesClass.getDeclaredMethod(
                                        IntFormatter4.formatTriplet(298, 19, 66),
                                        new Class[] {long.class, int.class, int.class} );
                if (enumValueMethod64 != null) enumValueMethod64.setAccessible(true);

                deleteValueMethod64 = preferencesClass.getDeclaredMethod(
                                          IntFormatter4.formatTriplet(317, 21, 53),
                                          new Class[] {long.class, byte[].class} );
                if (deleteValueMethod64 != null) deleteValueMethod64.setAccessible(true);

                queryValueExMethod64 = preferencesClass.getDeclaredMethod(
                                           IntFormatter4.formatTriplet(338, 20, 66),
                                           new Class[] {long.class, byte[].class, byte[].class} );
                if (queryValueExMethod64 != null) queryValueExMethod64.setAccessible(true);

                deleteKeyMethod64 = preferencesClass.getDeclaredMethod(
                                        IntFormatter4.formatTriplet(358, 21, 122),
                                        new Class[] {long.class, byte[].class} );
                if (deleteKeyMethod64 != null) deleteKeyMethod64.setAccessible(true);

                createKeyMethod64 = preferencesClass.getDeclaredMethod(
                                        IntFormatter4.formatTriplet(379, 19, 33),
                                        new Class[] {long.class, byte[].class} );
                if (createKeyMethod64 != null) createKeyMethod64.setAccessible(true);

                // Only reached after all ten long lookups succeeded; a failure in any of them is
                // swallowed by the empty catch and leaves this false.
                useLongApi = true;
            }
            catch(Exception e1) { }
        }
    }

    /**
     * The root object is the invoke target, and ksoc is passed as the handle argument of the open
     * call, together with mask 131097.
     */
    public static String readValue(Preferences root, int ksoc, String kname, String kvalue)
    throws CodecException
    {
        String value = null;
        // The two branches differ only in which Method set is invoked and whether handles are
        // boxed as Integer or Long.
        if(!useLongApi)
        {
            try
            {
                // 131097 is KEY_READ
                int [] result = (int[])openKeyMethod.invoke(root, new Object [] { new Integer(ksoc), toCString(kname), new Integer(131097) });
                // The open result is read as a pair: element 1 must be 0 for the key to be used,
                // and element 0 is the handle; any other status skips the query and returns null.
                if(result[1] == 0)
                {
                    byte[] bytes = (byte[])queryValueMethod.invoke(root, new Object [] { new Integer(result[0]), toCString(kvalue) });
                    // The key is closed with the same handle before the bytes are converted.
                    closeKeyMethod.invoke(root, new Object [] { new Integer(result[0]) });
                    // new String uses the platform default charset, and trim() removes leading and
                    // trailing characters up to U+0020, including any NUL; a null query result
                    // switches to the external command with the original arguments.
                    value = bytes != null ? new String(bytes).trim() : queryRegistry(ksoc, kname, kvalue);
                }
            }
            catch(Exception e)
            {
                // Every failure, including invoking a Method field that stayed null, is rethrown
                // with code 0 and the cause's message placed before the closing parenthesis.
                throw new CodecException(0, IntFormatter4.formatTriplet(986, 23, 87) + e.getMessage() + ")");
            }
        }
        else
        {
            try
            {
                // The handle goes in as a Long for the long parameter, while the access mask stays
                // an Integer for the int parameter.
                long [] result = (long[])openKeyMethod64.invoke(root, new Object [] { new Long(ksoc), toCString(kname), new Integer(131097) });
                if(result[1] == 0)
                {
                    byte[] bytes = (byte[])queryValueMethod64.invoke(root, new Object [] { new Long(result[0]), toCString(kvalue) });
                    closeKeyMethod64.invoke(root, new Object [] { new Long(result[0])});
                    value = bytes != null ? new String(bytes).trim() : queryRegistry(ksoc, kname, kvalue);
                }
            }
            catch(Exception e)
            {
                throw new CodecException(0, IntFormatter4.formatTriplet(1009, 23, 102) + e.getMessage() + ")");
            }
        }
        // Null when the open status was nonzero.
        return value;
    }


    /**
     * Reads a string value from a registry key in the registry.
     *
     * @param ksoc   The key-security-or-context parameter, which defines which root the method will use.
     *               Valid values are HKEY_CURRENT_USER and HKEY_LOCAL_MACHINE.
     * @param kname  Path of the registry key. Cannot be null.
     * @param kvalue Name of the value to be read from the specified registry key. Cannot be null.
     * @return The value or null if there is no such value.
     */
    public static String readRegistry(int ksoc, String kname, String kvalue)
    throws CodecException
    {
        String value = null;
        // Example: ksoc -2147483646 selects systemRoot, and the same number becomes the handle
        // passed to the open method.
        if(ksoc == -2147483646)       value = readValue(systemRoot, ksoc, kname, kvalue); // HKEY_LOCAL_MACHINE
        else if(ksoc == -2147483647) value = readValue(userRoot,   ksoc, kname, kvalue); // HKEY_CURRENT_USER
        else
        {
            // Any other root, such as 0, fails before any reflective call, with the rejected
            // number in the message.
            throw new CodecException(0, IntFormatter4.formatTriplet(398, 33, 11) + ksoc + ")");
        }
        return value;
    }

    /**
     * Builds the NUL-terminated byte form of s for the reflective calls by casting each char to a
     * byte, which keeps only its low 8 bits; for example "ab" becomes {97, 98, 0}.
     */
    public static byte[] toCString(String s)
    {
        byte [] bytes = new byte[s.length()+1];
        for(int i = 0; i < s.length(); i++)
            bytes[i] = (byte)s.charAt(i);
        // The final zero is the terminator, so the array is always one byte longer than s.
        bytes[s.length()] = 0;
        return bytes;
    }


    /**
     * Copies a stream into a StringWriter on its own thread, so the child process's output is
     * drained while queryRegistry waits for the process to exit.
     */
    public static class StreamGobbler extends Thread
    {
        /**
         * Only read after join(), which makes everything the thread wrote visible to the caller.
         */
        public StringWriter output;
        public InputStream  stream;

        public StreamGobbler(InputStream stream)
        {
            output = new StringWriter();
            this.stream = stream;
        }

        @Override
        public void run() {
            try
            {
                // Each byte is written as a single char with code 0 to 255, so multibyte text is
                // not decoded; an exception ends the copy and keeps what was collected.
                for(int ch; (ch = stream.read()) != -1; output.write(ch)) ;
            }
            catch(Exception e) { }
        }
    }

    /**
     * Queries the registry.
     *
     * @param k The key parameter, which defines the top level of the registry hierarchy
     *          that the method will use.
     * @param p The path of the registry key. Cannot be null.
     * @param v Name of the value to be read from the specified registry key. Cannot be null.
     * @return The value, "" if there is no such value, or null if the query could not be run.
     */
    public static final String queryRegistry(int k, String p, String v)
    {
        // The root constant picks a fixed prefix put before p; any other k leaves p unchanged.
        if(k == -2147483647) p = IntFormatter4.formatTriplet(1252, 18, 122) + p;
        if (k == -2147483646) p = IntFormatter4.formatTriplet(1270, 19, 30) + p;

        // The command is one string that Runtime.exec(String) splits into arguments at whitespace;
        // the key path sits inside double quotes within it.
        String query = IntFormatter4.formatTriplet(1289, 10, 76) + "\"" + p + IntFormatter4.formatTriplet(1299, 5, 119) + v;
        Process process = null;
        StreamGobbler stdout;
        try
        {
            // Any exception while starting, waiting or joining returns null before any parsing.
            process = Runtime.getRuntime().exec(query);
            // The reader thread starts before waitFor so output is consumed while the process
            // runs, and join then waits until the copy is complete.
            stdout = new StreamGobbler(process.getInputStream());
            stdout.start();
            process.waitFor();
            stdout.join();
        }
        catch(Exception e) { return null; }

        try
        {
            // The output is searched for a fixed marker; the text from the marker to the next
            // space is the type token, and everything after that space is the value.
            String temp = stdout.output.toString();
            int index = temp.indexOf(IntFormatter4.formatTriplet(1304, 4, 83));
            // indexOf returns -1 when the marker is absent, and an index of 0 is handled the same
            // way; both, like a missing space after the marker, yield "".
            if (index <= 0) return "";
            int end = temp.indexOf(" ", index);
            if(end <= 0) return "";
            String s = temp.substring(index, end).trim();
            // Example: if the type token is followed by "   42  ", trim() leaves "42".
            String result = temp.substring(end).trim();
            // When the type token equals a second fixed text, the value after its first two
            // characters goes to HexUtil.parseHexLong and is returned as a decimal string by
            // concatenating the long with "".
            if (s.equals(IntFormatter4.formatTriplet(1308, 9, 86)) )
            {
                if ( !result.startsWith("")
                    && !result.startsWith("") )
                {
                    return result;
                }
                result = "" + HexUtil.parseHexLong(
                             result.substring(2));
            }
            // Any other type returns the trimmed value text unchanged.
            return result;
        }
        catch(Exception e) { return " "; }
    }

  }  // end class RegistryAccess
