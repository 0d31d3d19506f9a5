/*
 * Checks SQLiteSource on the Robolectric application storage, opened before and closed after each
 * test. It covers what getFriends reads back, how removeFriend treats a uid stored twice, and that
 * a transaction survives close and reopen.
 */
package torrilix.dobrzask.com.friendsonfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteSourceTest {

    private SQLiteSource db;

    @Before
    public void open() {
        db = new SQLiteSource(RuntimeEnvironment.getApplication());
        db.open();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void getFriendsMapsUidsToFriendsWithoutDetails() {
        // Details are not read back, so Ann's comes out empty. Uid 2 is inserted twice, yet the
        // map holds one entry for it: the later one, Bobby.
        db.insertFriend(new Friend("1", "Ann", "http://pic/1", "Lives in Oslo"));
        db.insertFriend(new Friend("2", "Bob", "http://pic/2", ""));
        db.insertFriend(new Friend("2", "Bobby", "http://pic/2b", ""));

        Map<String, Friend> friends = db.getFriends();
        assertEquals(2, friends.size());
        assertEquals("Ann", friends.get("1").getName());
        assertEquals("http://pic/1", friends.get("1").getImage());
        assertEquals("", friends.get("1").getDetails());
        assertEquals("Bobby", friends.get("2").getName());
    }

    @Test
    public void removeFriendDeletesEveryRowOfTheUid() {
        // Uid 1 goes in twice; a single removeFriend call must leave isFriendAdded false, so both
        // rows go.
        db.insertFriend(new Friend("1", "Ann", "", ""));
        db.insertFriend(new Friend("1", "Ann", "", ""));
        db.insertFriend(new Friend("2", "Bob", "", ""));

        db.removeFriend("1");
        assertFalse(db.isFriendAdded("1"));
        assertTrue(db.isFriendAdded("2"));
    }

    @Test
    public void anEndedTransactionIsKept() {
        db.startTransaction();
        db.insertFriend(new Friend("3", "Cid", "", ""));
        db.endTransaction();
        // Closing and reopening shows the row was written through, not only held in the open
        // transaction.
        db.close();
        db.open();
        assertTrue(db.isFriendAdded("3"));
    }
}
