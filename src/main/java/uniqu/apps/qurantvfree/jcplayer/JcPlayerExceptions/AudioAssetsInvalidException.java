/*
 * Checked exception whose message reports an asset file name that could not be used.
 */
package uniqu.apps.qurantvfree.jcplayer.JcPlayerExceptions;

public class AudioAssetsInvalidException extends Exception {
    public AudioAssetsInvalidException(String location) {
        super("The file name is not a valid Assets file: " + location);
    }
}
