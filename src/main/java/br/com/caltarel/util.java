/*
 * Holds only an empty process-globals sub, which returns an empty string.
 */
package br.com.caltarel;

public class util {
    public static String _process_globals() throws Exception {
        return "";
    }
}
