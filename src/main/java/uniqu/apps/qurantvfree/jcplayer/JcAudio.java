package uniqu.apps.qurantvfree.jcplayer;

/**
 * One audio of the player's playlist: where it is loaded from and its place in the playlist. The
 * position stays -1 until JcPlayerView numbers the playlist.
 */
public class JcAudio {
    private int id;
    private int position = -1;
    private final String path;
    private final Origin origin;

    private JcAudio(String path, Origin origin) {
        this.path = path;
        this.origin = origin;
    }

    public static JcAudio createFromURL(String url) {
        return new JcAudio(url, Origin.URL);
    }

    public static JcAudio createFromFilePath(String filePath) {
        return new JcAudio(filePath, Origin.FILE_PATH);
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    Origin getOrigin() {
        return origin;
    }
}
