/*
 * Unchecked IllegalStateException subtype whose message reports a url that does not look valid.
 */
package uniqu.apps.qurantvfree.jcplayer.JcPlayerExceptions;

public class AudioUrlInvalidException extends IllegalStateException {
    public AudioUrlInvalidException(String url) {
        super("The url does not appear valid: " + url);
    }
}
