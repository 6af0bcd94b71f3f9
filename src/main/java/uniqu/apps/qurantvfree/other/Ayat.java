/*
 * Serializable record of three ints and three strings, all set once by the constructor; only the
 * three strings can be read through getters.
 */
package uniqu.apps.qurantvfree.other;

import java.io.Serializable;

public class Ayat implements Serializable {

    private int id, number, whose;
    private String arab, transcript, translate;

    public Ayat(int id, int number, int whose, String arab, String transcript, String translate) {
        this.id = id;
        this.number = number;
        this.whose = whose;
        this.arab = arab;
        this.transcript = transcript;
        this.translate = translate;
    }


    public String getArab() {
        return arab;
    }

    public String getTranscript() {
        return transcript;
    }

    public String getTranslate() {
        return translate;
    }
}
