/*
 * Immutable, Serializable record of an id and two strings. adapterSuras shows all three in each
 * row, searches on both strings, and passes the id to SurahActivity as the idSurah extra.
 */
package uniqu.apps.qurantvfree.other;

import java.io.Serializable;

public class Surah implements Serializable{
    private final int id;
    private final String arab;
    private final String translate;

    public Surah(int id, String arab, String translate){
        this.id = id;
        this.arab = arab;
        this.translate = translate;
    }

    public int getId(){
        return id;
    }

    public String getArab(){
        return arab;
    }

    public String getTranslate(){
        return translate;
    }

    @Override
    public String toString() {
        return "Surah{" +
                "id=" + id +
                ", arab='" + arab + '\'' +
                ", translate='" + translate + '\'' +
                '}';
    }
}
