/*
 * Copies a prebuilt SQLite word database from the app's assets into the app's databases directory,
 * opens it directly, and serves word lists, filtered searches, counts, single rows and edits of
 * the user's own translation. The opened connection sits in a static field shared by every
 * instance, and the query methods call isOpen on it, so openDatabase must run once before any
 * query. After that, a closed connection is reopened on demand. The SQLiteOpenHelper base supplies
 * only the error handler, close and getDatabase; the tables come from the asset file, not from
 * onCreate.
 */
package obteria.b1wortschatz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {


    private static final String DB_NAME = "Wortschatz.db";
    /**
     * Empty until a constructor runs; each instance overwrites it with the same folder, so
     * construct a helper before calling any other method.
     */
    private static String DB_PATH = "";

    private final Context context;
    private static final int DB_VERSION = 1;
    /**
     * Null until openDatabase runs; close() closes it for every instance at once.
     */
    private static SQLiteDatabase database;


    /**
     * DB_PATH is derived from the files folder, e.g. "/data/data/app/files" gives
     * "/data/data/app/databases/".
     */
    public DBHelper(Context context) {
        // A file attached for import that is no database raises a corruption error. Android's
        // default handler would then delete this database, so the error is left to the caller.
        super(context, DB_NAME, null, DB_VERSION, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase dbObj) {
            }
        });
        // the app's "databases" directory next to "files"
        DB_PATH = context.getFilesDir().getParent() + "/databases/";
        this.context = context;


    }


    /**
     * Left empty because the tables arrive with the copied asset file rather than from SQL run
     * here.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Copies only when no file exists at DB_PATH + DB_NAME, so an existing file, even an edited
     * one, is never replaced.
     */
    public void copyDatabaseIfNotExist() {
        // if database not exist copy from assets
        if (!checkIfDatabaseExists()) {
            try {
                InputStream input = context.getAssets().open(DB_NAME);  // assets/Wortschatz.db

                // a new app's data folder has no databases directory yet
                new File(DB_PATH).mkdirs();
                String outputFileName = DB_PATH + DB_NAME;
                OutputStream output = new FileOutputStream(outputFileName);

                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream; a 3000-byte asset is copied in reads of 1024,
                // 1024 and 952 bytes.
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }


                output.flush();
                output.close();
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
                // a partly written file would count as existing and never be copied again
                new File(DB_PATH + DB_NAME).delete();
            }
        }
    }


    /**
     * Checks only that the file is present, not that it is a valid database.
     */
    public boolean checkIfDatabaseExists() {
        return new File(DB_PATH + DB_NAME).exists();
    }


    // open databse to get records
    public void openDatabase() {
        try {
            database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLException e) {
            e.printStackTrace();
            // The file is missing, or Android deleted it as corrupt: open a fresh copy instead.
            copyDatabaseIfNotExist();
            // This retry is not caught, so a second failure reaches the caller as SQLException.
            database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
    }


    /**
     * Closes the shared static connection and then the helper's own connection from getDatabase;
     * later queries reopen the static one through their isOpen checks.
     */
    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }

        super.close();
    }


    // select all words
    public Cursor getWordList(String tableName) {
        String sql;
        Cursor c = null;
        try {
            sql = "select " +
                    "id as _id" + ", " +
                    "Word" + ", " +
                    "EnTranslation" + ", " +
                    "FaTranslation" + ", " +
                    "ArTranslation" + ", " +
                    "ItTranslation" + ", " +
                    "MyTranslation" +
                    " from " + tableName;

            if (!database.isOpen())
                openDatabase();

            c = database.rawQuery(sql, null);
            if (c != null) {
                c.moveToFirst();
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
            c = null;
        }

        return c;
    }


    // update my translation
    public void updateWord(String tableName, int wordId, String myTranslation) {

        if (!database.isOpen()) {
            openDatabase();
        }

        ContentValues cv = new ContentValues();
        cv.put("MyTranslation", myTranslation);
        database.update(tableName, cv, "id=?", new String[]{String.valueOf(wordId)});
    }


    // found words for a specific dictionary
    public Cursor searchByWord(String tableName, String language, String filterWord) {
        String sql;
        Cursor c = null;
        try {
            sql = "select " +
                    "id as _id" + ", " +
                    "Word" + ", " +
                    "EnTranslation" + ", " +
                    "FaTranslation" + ", " +
                    "ArTranslation" + ", " +
                    "ItTranslation" + ", " +
                    "MyTranslation" +
                    " from " + tableName +
                    " where " +
                    "Word" + " like '%' || ? || '%'" + " or " +
                    language + " like '%' || ? || '%'" + " or " +
                    "MyTranslation" + " like '%' || ? || '%'" +

                    " order by " +
                    "Word" + " like ? desc" + ", " +
                    "Word" + " like ? || '%' desc" + ", " +
                    "Word" + " like '% ' || ? || '%' desc" + ", " +
                    "Word" + ", " +

                    language + " like ? desc" + ", " +
                    language + " like ? || '%' desc" + ", " +
                    language + " like '% ' || ? || '%' desc" + ", " +
                    language + ", " +

                    "MyTranslation" + " like ? desc" + ", " +
                    "MyTranslation" + " like ? || '%' desc" + ", " +
                    "MyTranslation" + " like '% ' || ? || '%' desc" + ", " +
                    "MyTranslation"
            ;


            if (!database.isOpen()) {
                openDatabase();
            }

            // Twelve placeholders, three in WHERE and nine in ORDER BY, all take the same filter;
            // a placeholder added to the SQL needs one more entry here.
            c = database.rawQuery(sql, new String[]{
                    filterWord,
                    filterWord,
                    filterWord,
                    filterWord,
                    filterWord,
                    filterWord,
                    filterWord,
                    filterWord,
                    filterWord,
                    filterWord,
                    filterWord,
                    filterWord
            });


            if (c != null) {
                c.moveToFirst();
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
            c = null;
        }

        return c;
    }


    // get number of words in a specific dictionary
    public int getWordCount(String tableName) {

        int result = 0;

        try {
            String sql = "select count(*) from " + tableName;

            if (!database.isOpen()) {
                openDatabase();
            }

            Cursor c = database.rawQuery(sql, null);

            if (c.moveToFirst()) {
                result = c.getInt(0);
            }

            c.close();

        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * The WHERE clause uses the _id alias from the select list, which SQLite accepts. An unknown
     * id gives an empty cursor, not null.
     */
    public Cursor getWord(String tableName, int wordId) {
        Cursor c = null;
        try {

            String sql = "select " +
                    "id as _id" + ", " +
                    "Word" + ", " +
                    "EnTranslation" + ", " +
                    "FaTranslation" + ", " +
                    "ArTranslation" + ", " +
                    "ItTranslation" + ", " +
                    "MyTranslation" +
                    " from " + tableName + " where " +
                    "_id" + "=?";


            if (!database.isOpen()) {
                openDatabase();
            }

            c = database.rawQuery(sql, new String[]{String.valueOf(wordId)});

            if (c != null) {
                c.moveToFirst();
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
            c = null;
        }

        return c;
    }


    /**
     * Opens a separate connection through SQLiteOpenHelper to the same file name; close() releases
     * it through super.close().
     */
    public SQLiteDatabase getDatabase() {

        return this.getWritableDatabase();
    }

}
