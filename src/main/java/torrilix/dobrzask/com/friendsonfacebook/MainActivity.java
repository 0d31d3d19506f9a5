/*
 * Main screen that fetches the user's friend list page by page with the session cookie from the
 * launching intent, then compares it with the snapshot stored in SQLite to show new and removed
 * friends. onCreate loads the snapshot into existingFriends and starts a Receiver for page 0. Each
 * result comes back to addFriends, which saves unseen uids as new and starts the next page while
 * more exist. After the last page, stored uids missing from the fetched list are marked removed
 * and deleted. Three tab buttons swap which list the shared adapter shows.
 */
package torrilix.dobrzask.com.friendsonfacebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {

    /**
     * Fetched friends whose uid was not in the stored snapshot.
     */
    private List<Friend> newFriends = new ArrayList<>();
    /**
     * Stored friends whose uid did not appear anywhere once the last page was fetched.
     */
    private List<Friend> removedFriends = new ArrayList<>();
    private List<Friend> allFriends = new ArrayList<>();
    /**
     * Snapshot read in onCreate and keyed by uid. addFriends compares against it but never changes
     * it, so it stays the state from before this run.
     */
    private Map<String, Friend> existingFriends;
    private ListAdapter listAdapter;
    private SQLiteSource db;
    private String cookies;
    private ListView listView;
    private TextView info;
    private TextView noItems;
    private TextView addedButtonText;
    private TextView removedButtonText;
    private TextView friendsButtonText;
    private RelativeLayout addedButton;
    private RelativeLayout deletedButton;
    private RelativeLayout friendsButton;
    private RelativeLayout infoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdHelper.initInterstitialAd(this);
        AdHelper.initBannerAd(this);

        // ListAdapter calls displayImage on this singleton, so it must be initialised first. The
        // check avoids initialising it again when the activity is recreated.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        listView = findViewById(R.id.listView);
        listAdapter = new ListAdapter(this);
        listView.setAdapter(listAdapter);
        // The adapter holds allFriends by reference, so entries appended by addFriends show up
        // after notifyDataSetChanged without another switch.
        listAdapter.switchContent(allFriends);

        info = findViewById(R.id.info);
        noItems = findViewById(R.id.noItems);
        addedButtonText = findViewById(R.id.addedButtonText);
        removedButtonText = findViewById(R.id.deletedButtonText);
        friendsButtonText = findViewById(R.id.friendsButtonText);
        addedButton = findViewById(R.id.addedButton);
        deletedButton = findViewById(R.id.deletedButton);
        friendsButton = findViewById(R.id.friendsButton);
        infoLayout = findViewById(R.id.infoLayout);

        addedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab swaps both the adapter's list and the click listener. This keeps a
                // tapped position resolved in the same list the view is showing. A tap opens the
                // profile URL built from that friend's uid.
                checkIfNotEmptyList(newFriends);
                listAdapter.switchContent(newFriends);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String uid = newFriends.get(position).getUid();
                        String url = "https://www.facebook.com/profile.php?id=" + uid;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
            }
        });

        deletedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIfNotEmptyList(removedFriends);
                listAdapter.switchContent(removedFriends);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String uid = removedFriends.get(position).getUid();
                        String url = "https://www.facebook.com/profile.php?id=" + uid;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
            }
        });

        friendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIfNotEmptyList(allFriends);
                listAdapter.switchContent(allFriends);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String uid = allFriends.get(position).getUid();
                        String url = "https://www.facebook.com/profile.php?id=" + uid;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
            }
        });

        // The snapshot must be loaded before the first Receiver starts, because addFriends uses
        // existingFriends to decide which fetched friends are new.
        db = new SQLiteSource(this);
        db.open();
        existingFriends = db.getFriends();
        db.close();

        // Each Receiver reads this through getCookies when it requests its page.
        cookies = getIntent().getStringExtra("cookie");
        new Receiver(this, 0).execute();
    }

    /**
     * Called on the main thread from Receiver.onPostExecute once per fetched page. _page is the
     * page just fetched, and _continue tells whether it offered more. The next Receiver starts
     * only from here, so calls arrive one at a time in page order.
     */
    public synchronized void addFriends(List<Friend> _friends, int _page, boolean _continue) {
        allFriends.addAll(_friends);
        if (!allFriends.isEmpty()) {
            friendsButton.setBackgroundColor(0xFFFF6666);
        }

        // Next page number, also used for progress: the label shows page times ten, so it reads 10
        // after page 0 and 20 after page 1.
        int page = _page + 1;

        db.open();

        for (Friend friend : _friends) {
            // An unseen uid is both counted as new and inserted, so on the next launch it is part
            // of the snapshot.
            if (!existingFriends.containsKey(friend.getUid())) {
                newFriends.add(friend);
                db.insertFriend(friend);
                addedButtonText.setText("New (" + newFriends.size() + ")");
            }
        }

        db.close();
        listAdapter.notifyDataSetChanged();
        friendsButtonText.setText("Friends (" + allFriends.size() + ")");
        info.setText("Loading Friends from Facebook (" + (page * 10) + ")");

        // If a Receiver finds the device offline, it never calls back here, so a partial fetch
        // never reaches the removal check below.
        if (_continue) {
            new Receiver(this, page).execute();
        } else {
            friendsButtonText.setText("Friends (" + allFriends.size() + ")");

            // Searches for each stored uid linearly in allFriends, so the cost grows with stored
            // count times fetched count. A uid not found is reported as removed and deleted from
            // the table, so it is reported only in this run.
            for (String id : existingFriends.keySet()) {
                info.setText("Comparing..");
                boolean stillExists = false;

                for (Friend friend : allFriends) {
                    if (friend.getUid().equals(id)) {
                        stillExists = true;
                        break;
                    }
                }

                if (!stillExists) {
                    removedFriends.add(existingFriends.get(id));
                    removedButtonText.setText("Removed (" + removedFriends.size() + ")");
                    db.open();
                    db.removeFriend(id);
                    db.close();
                }
            }

            if (!newFriends.isEmpty()) {
                addedButtonText.setText("New (" + newFriends.size() + ")");
                addedButton.setBackgroundColor(0xFFFF6666);
            }

            if (!removedFriends.isEmpty()) {
                removedButtonText.setText("Removed (" + removedFriends.size() + ")");
                deletedButton.setBackgroundColor(0xFFFF6666);
            }

            if (!allFriends.isEmpty()) {
                friendsButtonText.setText("Friends (" + allFriends.size() + ")");
                friendsButton.setBackgroundColor(0xFFFF6666);
            }

            // Before any tab is tapped, the adapter shows allFriends, so the empty notice follows it.
            checkIfNotEmptyList(allFriends);
            // Hiding the progress panel marks the end of loading.
            infoLayout.setVisibility(View.GONE);
        }
    }

    public String getCookies() {
        return cookies;
    }

    /**
     * Shows the empty notice for the list about to be displayed. Callers pass the same list they
     * then give the adapter.
     */
    private void checkIfNotEmptyList(List<Friend> _list) {
        if (_list.isEmpty()) {
            noItems.setVisibility(View.VISIBLE);
        } else {
            noItems.setVisibility(View.GONE);
        }
    }

}
