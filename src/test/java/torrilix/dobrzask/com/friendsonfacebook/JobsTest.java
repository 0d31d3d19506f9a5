/*
 * Drives the real MainActivity through Start against a local FriendsSite server. Each test sets
 * the friends the server returns with site.serve, starts the activity with Start.open (or create,
 * then loaded), then checks tab labels, list rows and what SQLiteSource reads back. startSite and
 * stopSite give each test its own server on a fresh port and publish its address in the "site"
 * system property. The last test calls WebHelper directly.
 */
package torrilix.dobrzask.com.friendsonfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import friendssite.FriendsSite;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, run as the start runs them: the real MainActivity against the site's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * FriendsSite serves friends only to this exact Cookie header; any other value gets a page
     * with no friends.
     */
    private static final String COOKIE = "c_user=7";
    private FriendsSite site;

    @Before
    public void startSite() throws Exception {
        site = new FriendsSite(COOKIE);
        // Set before any activity is built, and cleared in stopSite so that no test sees another
        // test's server address.
        System.setProperty("site", site.address());
    }

    @After
    public void stopSite() {
        site.stop();
        System.clearProperty("site");
    }

    /**
     * Half-open range: friends(0, 3) gives uids 0, 1 and 2, each line as uid|name|details, e.g.
     * 0|Friend 0|0 mutual friends.
     */
    private static List<String> friends(int from, int to) {
        List<String> lines = new ArrayList<>();
        for (int i = from; i < to; i++) {
            lines.add(i + "|Friend " + i + "|" + i + " mutual friends");
        }
        return lines;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.listView);
    }

    /**
     * Opens its own SQLiteSource on the application storage, so it reads back what the activity
     * wrote.
     */
    private static boolean stored(String uid) {
        SQLiteSource db = new SQLiteSource(RuntimeEnvironment.getApplication());
        db.open();
        boolean added = db.isFriendAdded(uid);
        db.close();
        return added;
    }

    @Test
    public void fetchesEveryPageIntoTheFriendsTab() throws Exception {
        site.serve(friends(0, 25));
        MainActivity activity = Start.open(COOKIE);

        // The 25 friends come in three pages of 10, 10 and 5; the tab counts 25, while the info
        // text is expected to read 30.
        assertEquals("Friends (25)", text(activity, R.id.friendsButtonText));
        assertEquals("Loading Friends from Facebook (30)", text(activity, R.id.info));
        assertEquals(View.GONE, activity.findViewById(R.id.infoLayout).getVisibility());
        assertEquals(25, list(activity).getAdapter().getCount());
        Friend last = (Friend) list(activity).getAdapter().getItem(24);
        assertEquals("24", last.getUid());
        assertEquals("Friend 24", last.getName());
        assertEquals("24 mutual friends", last.getDetails());
        // The page markup writes the query as &amp;h=48, so this expects the entity turned back
        // into a plain & in the image address.
        assertEquals(site.address() + "/picture/24.png?w=48&h=48", last.getImage());
    }

    @Test
    public void aFriendNotStoredIsNewAndStoredAtOnce() throws Exception {
        // Three starts on one storage: uids 0 and 1 are new at first; next, uid 2 is the only new
        // one and is already stored; on the third start nothing is new.
        site.serve(friends(0, 2));
        assertEquals("New (2)", text(Start.open(COOKIE), R.id.addedButtonText));

        site.serve(friends(0, 3));
        MainActivity activity = Start.open(COOKIE);
        assertEquals("New (1)", text(activity, R.id.addedButtonText));
        assertTrue(stored("2"));
        activity.findViewById(R.id.addedButton).performClick();
        assertEquals("2", ((Friend) list(activity).getAdapter().getItem(0)).getUid());

        assertEquals("New (0)", text(Start.open(COOKIE), R.id.addedButtonText));
    }

    @Test
    public void aStoredFriendOnNoPageIsRemovedAndDeleted() throws Exception {
        site.serve(friends(0, 12));
        Start.open(COOKIE);
        // Uid 0 drops out. The 11 remaining friends take two pages, with uid 11 alone on the
        // second, so stored("11") checks that a friend seen only on a later page is kept.
        site.serve(friends(1, 12));
        MainActivity activity = Start.open(COOKIE);

        assertEquals("Removed (1)", text(activity, R.id.deletedButtonText));
        assertEquals("New (0)", text(activity, R.id.addedButtonText));
        assertFalse(stored("0"));
        assertTrue(stored("11"));
        activity.findViewById(R.id.deletedButton).performClick();
        assertEquals("Friend 0", ((Friend) list(activity).getAdapter().getItem(0)).getName());
    }

    @Test
    public void tabsSwitchTheListAndAnEmptyOneShowsTheNotice() throws Exception {
        site.serve(friends(0, 3));
        MainActivity activity = Start.open(COOKIE);
        View noItems = activity.findViewById(R.id.noItems);

        activity.findViewById(R.id.deletedButton).performClick();
        assertEquals(0, list(activity).getAdapter().getCount());
        assertEquals(View.VISIBLE, noItems.getVisibility());

        activity.findViewById(R.id.addedButton).performClick();
        assertEquals(3, list(activity).getAdapter().getCount());
        assertEquals(View.GONE, noItems.getVisibility());

        // A tab tapped while pages still load keeps its own list.
        site.serve(friends(10, 35));
        // create returns before the pages load, so the New tab is tapped first; loaded then waits
        // for the fetch to end.
        activity = Start.create(COOKIE);
        activity.findViewById(R.id.addedButton).performClick();
        Start.loaded(activity);
        assertEquals("New (25)", text(activity, R.id.addedButtonText));
        assertEquals(25, list(activity).getAdapter().getCount());
        activity.findViewById(R.id.friendsButton).performClick();
        assertEquals(25, list(activity).getAdapter().getCount());
    }

    @Test
    public void aTappedRowOpensTheProfile() throws Exception {
        site.serve(friends(0, 3));
        MainActivity activity = Start.open(COOKIE);

        activity.findViewById(R.id.friendsButton).performClick();
        // Row 1 is uid 1, so the started intent views the profile address built from that uid.
        shadowOf(list(activity)).performItemClick(1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.facebook.com/profile.php?id=1", intent.getDataString());
    }

    @Test
    public void offlineShowsAToastAndFetchesNothing() throws Exception {
        site.serve(friends(0, 3));
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes WebHelper.isOnline false; the toast also ends Start.loaded's
        // wait early.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = Start.open(COOKIE);

        assertEquals("Offline", ShadowToast.getTextOfLatestToast());
        assertEquals("Friends (0)", text(activity, R.id.friendsButtonText));
        assertFalse(stored("0"));
    }

    @Test
    public void aFailedRequestGivesAnEmptyPage() throws Exception {
        int port;
        // Binds a free loopback port and closes it at once, so the request is refused and
        // getSiteContent takes its IOException path with nothing read.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        assertEquals("", WebHelper.getSiteContent("http://127.0.0.1:" + port + "/", COOKIE));
    }
}
