/*
 * Wraps a prebuilt SQLite file kept in the app's files directory. The constants name its two
 * tables and their columns. open() attaches that file to the public database field only when it is
 * present, and close() releases that handle before the helper's own. The onCreate and onUpgrade
 * callbacks are empty, so this class builds and migrates no schema.
 */
package uniqu.apps.qurantvfree;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    public static final String SURAS_TABLE = "suras";
    /**
     * Both id columns resolve to the same BaseColumns._ID name, one in each table.
     */
    public static final String ID_SURA_COLUMN = BaseColumns._ID;
    public static final String ARAB_SURA_COLUMN = "arab";
    public static final String TRANSLATE_SURA_COLUMN = "translate";
    /**
     * The value is an SQL keyword, so raw SQL that names this column must quote it.
     */
    public static final String WHERE_SURA_COLUMN = "where";
    public static final String HOW_AYATS_SURA_COLUMN = "how_ayats";
    public static final String CHR_SURA_COLUMN = "chr_id";

    public static final String AYATS_TABLE = "ayats";
    public static final String ID_AYAT_COLUMN = BaseColumns._ID;
    public static final String N_AYAT_COLUMN = "n_ayat";
    public static final String ARAB_AYAT_COLUMN = "arab";
    public static final String TRANSLATE_AYAT_COLUMN = "translate";
    public static final String TRANSCRIPT_AYAT_COLUMN = "transcript";
    public static final String WHOSE_AYAT_COLUMN = "whose";

    public SQLiteDatabase database;
    private Context ctx;

    public DatabaseHelper(Context context, String nameDatabase) {
        super(context, nameDatabase, null, DATABASE_VERSION);

        this.ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {}

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}

    /**
     * Builds the path from the db_name string resource, not from the name passed to the
     * constructor. If the file is absent, database is left as it was, which is null on a fresh
     * helper.
     */
    public void open() {
        if(databaseExists()) database = SQLiteDatabase.openOrCreateDatabase(new File(ctx.getFilesDir()
                + File.separator + ctx.getString(R.string.db_name)), null);
    }

    @Override
    public synchronized void close() {
        // This handle came from openOrCreateDatabase rather than from the helper, so the helper's
        // own close() would not release it.
        if (database != null) database.close();

        super.close();
    }

    private boolean databaseExists() {
        return new File(ctx.getFilesDir() + File.separator + ctx.getString(
                R.string.db_name)).exists();
    }
}
