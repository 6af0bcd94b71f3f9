/*
 * Collects the app's fixed settings as static constants: two base web addresses, two defaults, the
 * key strings for stored options and the file names of fonts. Nothing here is computed, and the
 * private constructor means the class is only ever read through its static fields.
 */
package uniqu.apps.qurantvfree;

public class Config {
    /**
     * Both addresses end in a slash, so a relative path appended to either forms a full address
     * with no separator added.
     */
    public static final String URL_MASTER = "https://files.example/qurantv/";
    public static final String URL_SITE_QURAN = "http://www.everyayah.com/data/";
    public static final int DEF_RECITER_ARAB = 41;
    public static final String DEF_TYPE_PLAYBACK = "arab";
    /**
     * Each text kind (Arabic, translation, transcript) gets a show, size, color and font key. The
     * strings themselves are the keys, so changing one leaves values saved under the old string
     * unreachable.
     */
    public static final String SP_SHOW_ARAB = "sp_show_arab";
    public static final String SP_SIZE_ARAB = "sp_size_arab";
    public static final String SP_COLOR_ARAB = "sp_color_arab";
    public static final String SP_FONT_ARAB = "sp_font_arab";
    public static final String SP_SHOW_TRANSLATE = "sp_show_translate";
    public static final String SP_SIZE_TRANSLATE = "sp_size_translate";
    public static final String SP_COLOR_TRANSLATE = "sp_color_translate";
    public static final String SP_FONT_TRANSLATE = "sp_font_translate";
    public static final String SP_SHOW_TRANSCRIPT = "sp_show_transcript";
    public static final String SP_SIZE_TRANSCRIPT = "sp_size_transcript";
    public static final String SP_COLOR_TRANSCRIPT = "sp_color_transcript";
    public static final String SP_FONT_TRANSCRIPT = "sp_font_transcript";
    public static final String SP_REPEAT = "sp_repeat";
    /**
     * Unlike the keys above, these four carry no sp_ prefix. It is the string values, not the
     * constant names, that must stay stable.
     */
    public static final String SP_TYPE_PLAYBACK = "type_playback";
    public static final String SP_LAST_SURAHS = "last_surahs";
    public static final String SP_CHTEC_ARABIC = "reciter_arab";
    public static final String SP_CHTEC_TRANSLATE = "reciter_translate";

    /**
     * Each name includes its extension, one of them .otf, so it can be used as a file name as it
     * stands.
     */
    public static final String FONT_AL_QALAM_QURAN = "al_qalam_quran.ttf";
    public static final String FONT_ARIAL = "arial.ttf";
    public static final String FONT_ROBOTO = "roboto.ttf";
    public static final String FONT_GEORGIA_BOLD = "georgiab.ttf";
    public static final String FONT_FRANCE_BOLD = "france_bold.ttf";
    public static final String FONT_CAL_POLY_MUSTANGS = "cal_poly_mustangs.otf";
    public static final String FONT_ARABIC = "arabic.ttf";
    public static final String FONT_ME_QURAN = "me_quran.ttf";
    public static final String FONT_PONTER_ALT = "ponter_alt.ttf";

    private Config() {}
}
