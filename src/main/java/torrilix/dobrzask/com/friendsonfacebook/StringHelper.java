/*
 * String helpers for cutting fields out of page markup and formatting minutes and seconds.
 */
package torrilix.dobrzask.com.friendsonfacebook;

public class StringHelper {

    /**
     * Skips past each start marker's first match in turn, then returns the text before the end
     * marker. Returns "" if a start marker is missing. Markers act as regexes.
     */
    public static String getPart(String _string, String[] _startings, String _end) {
        String rest = _string;

        for (String starting : _startings) {
            String[] split = rest.split(starting);

            if (split.length > 1) {
                rest = split[1];
            } else {
                return "";
            }
        }

        return rest.split(_end, -1)[0];
    }

    public static String timeToString(int _minutes, int _seconds) {
        String seconds = _seconds < 10 ? "0" + _seconds : "" + _seconds;
        return _minutes + ":" + seconds;
    }

}
