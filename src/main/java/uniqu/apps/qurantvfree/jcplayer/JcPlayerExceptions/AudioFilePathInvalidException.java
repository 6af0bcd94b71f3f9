/*
 * Checked exception that reports an unusable file path, and whose message also asks whether file
 * access permission was added.
 */
package uniqu.apps.qurantvfree.jcplayer.JcPlayerExceptions;

public class AudioFilePathInvalidException extends Exception {
    public AudioFilePathInvalidException(String location) {
        super("The file path is not a valid path: " + location + "\nHave you add File Access Permission?");
    }
}
