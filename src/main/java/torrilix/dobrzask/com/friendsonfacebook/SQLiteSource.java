/*
 * Wraps the friends table for MainActivity. open obtains a writable database, the data methods act
 * on it, and close releases it through the helper. open must come before any data method. Details
 * are not stored, so friends read back carry an empty details string.
 */
package torrilix.dobrzask.com.friendsonfacebook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class SQLiteSource {

    private SQLiteDatabase database;
    private SQLiteHelper helper;
    /**
     * This order fixes the indexes read in cursorToFriend: 0 uid, 1 name, 2 image.
     */
    private String[] columns = {"uid", "name", "image"};

    public SQLiteSource(Context context) {
        helper = new SQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public long insertFriend(Friend friend) {
        ContentValues values = new ContentValues();
        values.put("uid", friend.getUid());
        values.put("name", friend.getName());
        values.put("image", friend.getImage());
        return database.insert("friends", null, values);
    }

    /**
     * Returns every row keyed by uid; if two rows share a uid, the later one read replaces the
     * earlier. On an empty table, moveToFirst fails and isAfterLast is true at once, giving an
     * empty map.
     */
    public Map<String, Friend> getFriends() {
        Friend friend;
        Cursor cursor = database.query("friends", columns, "", null, null, null, null);
        cursor.moveToFirst();
        Map<String, Friend> friends = new HashMap<String, Friend>();

        while (!cursor.isAfterLast()) {
            friend = cursorToFriend(cursor);
            friends.put(friend.getUid(), friend);
            cursor.moveToNext();
        }

        cursor.close();

        return friends;
    }

    public void removeFriend(String _uid) {
        // Deletes every row with this uid, so duplicate rows for one friend all go.
        database.delete("friends", "uid = ?", new String[]{String.valueOf(_uid)});
    }

    public boolean isFriendAdded(String _uid) {
        Cursor cursor = database.query("friends", columns, "uid = ?", new String[]{String.valueOf(_uid)}, null, null, null);
        boolean added = cursor.moveToFirst();
        cursor.close();
        return added;
    }

    private Friend cursorToFriend(Cursor cursor) {
        return new Friend(cursor.getString(0), cursor.getString(1), cursor.getString(2), "");
    }

    public void startTransaction() {
        database.beginTransaction();
    }

    /**
     * Always marks the transaction successful before ending it, so everything written since
     * startTransaction is committed.
     */
    public void endTransaction() {
        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
