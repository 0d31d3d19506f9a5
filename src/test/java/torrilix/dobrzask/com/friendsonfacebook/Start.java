package torrilix.dobrzask.com.friendsonfacebook;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import friendssite.FriendsSite;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in Robolectric, its host here, against the stand-in of the mobile
 * friends site. Each friends file (-Dfriends, comma separated) is served in turn and MainActivity is
 * started with the login cookie (-Dcookie) in its launch intent, on the same app storage, and the
 * screen is printed after each start: the tabs, a toast, and each tab's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String cookie = System.getProperty("cookie", "c_user=1");
        FriendsSite site = new FriendsSite(cookie);
        System.setProperty("site", site.address());

        try {
            for (String file : System.getProperty("friends", "stubs/site/friends1.txt,stubs/site/friends2.txt").split(",")) {
                site.serve(Files.readAllLines(Paths.get(file)));
                MainActivity activity = open(cookie);
                System.out.println("== MainActivity with " + file + " ==");
                if (ShadowToast.getLatestToast() != null) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
                for (int tab : new int[]{R.id.addedButton, R.id.deletedButton, R.id.friendsButton}) {
                    print(activity, tab);
                }
            }
        } finally {
            site.stop();
        }
    }

    /** Starts MainActivity with the cookie and runs the main looper until the info bar hides or a toast shows. */
    static MainActivity open(String cookie) throws InterruptedException {
        return loaded(create(cookie));
    }

    static MainActivity create(String cookie) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("cookie", cookie);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static MainActivity loaded(MainActivity activity) throws InterruptedException {
        View infoLayout = activity.findViewById(R.id.infoLayout);

        for (int i = 0; i < 400 && infoLayout.getVisibility() == View.VISIBLE && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void print(MainActivity activity, int tab) {
        activity.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = (TextView) ((ViewGroup) activity.findViewById(tab)).getChildAt(0);
        System.out.println("[" + label.getText() + "]");

        if (activity.findViewById(R.id.noItems).getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) activity.findViewById(R.id.noItems)).getText());
        }
        ListView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.details)).getText());
        }
    }
}
