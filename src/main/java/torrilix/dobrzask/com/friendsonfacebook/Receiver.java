/*
 * Background task that fetches one page of the mobile friends listing with the activity's cookies
 * and splits the HTML into Friend entries. It hands them to MainActivity.addFriends, together with
 * whether the page contains "See More". When offline, no request is made and only a toast is
 * shown.
 */
package torrilix.dobrzask.com.friendsonfacebook;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Receiver extends AsyncTask<String, Void, List<Friend>> {

    private int myPage;
    private MainActivity myActivity;
    private boolean toContinue;
    private boolean isOnline;

    public Receiver(MainActivity _activity, int _page) {
        myActivity = _activity;
        myPage = _page;
    }

    @Override
    protected List<Friend> doInBackground(String... _url) {
        // Stays null when offline. onPostExecute checks isOnline rather than the list, so
        // addFriends never receives null.
        List<Friend> result = null;
        isOnline = WebHelper.isOnline(myActivity);

        if (isOnline) {
            // The "site" system property can override the base URL. The page number fills both ppk
            // and bph.
            String link = System.getProperty("site", "https://m.facebook.com") + "/friends/center/friends/?ppk=" + myPage + "&tid=u_0_0&bph=" + myPage + "#friends_center_main";
            String content = WebHelper.getSiteContent(link, myActivity.getCookies());
            // The "See More" text alone decides whether MainActivity requests another page.
            toContinue = content.contains("See More");
            result = convertContentToFriends(content);
        }

        return result;
    }

    private List<Friend> convertContentToFriends(String _content) {
        List<Friend> result = new ArrayList<>();
        // Each friend entry follows this class marker. Element 0 is the markup before the first
        // friend, which is why the loop starts at 1.
        final String[] friendParts = _content.split("class=\"w b");

        for (int i = 1; i < friendParts.length; i++) {
            // Each field comes from StringHelper.getPart, which returns an empty string when a
            // marker is missing. A changed page layout therefore yields empty fields rather than
            // an exception.
            String image = StringHelper.getPart(friendParts[i], new String[]{"<td class=\"w n\">", "<img src=\""}, "\"").replace("&amp;", "&");
            String uid = StringHelper.getPart(friendParts[i], new String[]{"<td class=\"w t\">", "href=\"", "uid="}, "&");
            String name = StringHelper.getPart(friendParts[i], new String[]{"<td class=\"w t\">", ">"}, "<");
            String details = StringHelper.getPart(friendParts[i], new String[]{"<div class=\"bo bp\">"}, "<").replace("<span class=\"br\">", "");
            result.add(new Friend(uid, name, image, details));
        }

        return result;
    }

    @Override
    public void onPostExecute(List<Friend> friends) {
        if (isOnline) {
            myActivity.addFriends(friends, myPage, toContinue);
        } else {
            Toast.makeText(myActivity, "Offline", Toast.LENGTH_LONG).show();
        }
    }

}
