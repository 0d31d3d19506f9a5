/*
 * Opens the app's SQLite file, which holds one friends table: an autoincrement id plus uid, name
 * and image text columns. onCreate drops any existing friends table before creating it again.
 */
package torrilix.dobrzask.com.friendsonfacebook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    public SQLiteHelper(Context context) {
        super(context, "who_removed_from_fb.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        dropTables(database);
        createTables(database);

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    public void dropTables(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS friends");
    }

    public void createTables(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE friends (id integer primary key autoincrement, uid text, name text, image text)");
    }
}
