/*
 * Builds the display options used for every friend image: memory and disk caching, clearing the
 * target view before loading, and honouring EXIF orientation.
 */
package torrilix.dobrzask.com.friendsonfacebook;

import android.app.Activity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class LoaderOptions {

    public static DisplayImageOptions getOptions(Activity activity) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .build();
    }

}
