/*
 * Feeds a ListView with Friend rows, each showing an image loaded asynchronously through the
 * shared ImageLoader, a name and a details line. addContent extends the backing list in place, and
 * switchContent replaces it by reference. Both then tell the attached view to redraw.
 */
package torrilix.dobrzask.com.friendsonfacebook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private List<Friend> friends;

    public ListAdapter(Activity activity) {
        this.activity = activity;
        this.friends = new ArrayList<>();
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses recycled rows. A new row is inflated once, and its three child views are cached in a
     * ListViewHolder stored as the view's tag, so reusing the row skips the lookups by id.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder mHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list, null);
            mHolder = new ListViewHolder();
            mHolder.image = convertView.findViewById(R.id.image);
            mHolder.title = convertView.findViewById(R.id.title);
            mHolder.details = convertView.findViewById(R.id.details);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ListViewHolder) convertView.getTag();
        }

        Friend friend = friends.get(position);
        // The LoaderOptions settings let cached images be reused and clear a recycled row's old
        // picture before the new one arrives.
        ImageLoader.getInstance().displayImage(friend.getImage(), mHolder.image, LoaderOptions.getOptions(activity));
        mHolder.title.setText(friend.getName());
        mHolder.details.setText(friend.getDetails());

        return convertView;
    }

    public void addContent(List<Friend> _list) {
        friends.addAll(_list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself. Entries the caller appends later appear after the
     * next notifyDataSetChanged, without calling this again.
     */
    public void switchContent(List<Friend> _list) {
        friends = _list;
        notifyDataSetChanged();
    }

    class ListViewHolder {
        public ImageView image;
        public TextView title;
        public TextView details;
    }

}
