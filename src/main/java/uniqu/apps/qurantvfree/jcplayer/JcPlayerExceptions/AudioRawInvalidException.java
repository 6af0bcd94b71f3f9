/*
 * Checked exception whose message reports a raw resource id that is not valid.
 */
package uniqu.apps.qurantvfree.jcplayer.JcPlayerExceptions;

public class AudioRawInvalidException extends Exception {
    public AudioRawInvalidException(String message) {
        super("Not a valid raw file id: " + message);
    }
}
