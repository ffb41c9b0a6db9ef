/*
 * Holds only an empty process-globals sub, which returns an empty string.
 */
package br.com.caltarel;

public class httputils2service {
    public static String _process_globals() throws Exception {
        return "";
    }
}
