package torrilix.dobrzask.com.friendsonfacebook;

import android.app.Activity;

/**
 * Stand-in for the app's ad service, which is not part of this build: it shows no ads.
 */
public class AdHelper {

    public static void initInterstitialAd(Activity activity) {
    }

    public static void initBannerAd(Activity activity) {
    }

}
