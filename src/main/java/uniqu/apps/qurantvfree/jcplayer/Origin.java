/*
 * Kinds of source an audio can be loaded from.
 */
package uniqu.apps.qurantvfree.jcplayer;

enum Origin {
    URL,
    RAW,
    ASSETS,
    FILE_PATH
}
