/*
 * Pins StringHelper's cutting and time formatting with worked cases.
 */
package torrilix.dobrzask.com.friendsonfacebook;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringHelperTest {

    @Test
    public void getPartWalksTheStartMarkersAndCutsAtTheEnd() {
        // Each start marker is looked for after the previous one. For Ann, the first > after the
        // td ends the a tag, so the cut runs to the next <. A missing marker or an empty span
        // gives "".
        String row = "<td class=\"w t\"><a href=\"/x?uid=42&amp;r=1\">Ann</a>";
        assertEquals("42", StringHelper.getPart(row, new String[]{"<td class=\"w t\">", "href=\"", "uid="}, "&"));
        assertEquals("Ann", StringHelper.getPart(row, new String[]{"<td class=\"w t\">", ">"}, "<"));
        assertEquals("", StringHelper.getPart(row, new String[]{"<td class=\"w t\">", "<img src=\""}, "\""));
        assertEquals("", StringHelper.getPart("a=&", new String[]{"a="}, "&"));
    }

    @Test
    public void timeToStringPadsTheSeconds() {
        assertEquals("5:07", StringHelper.timeToString(5, 7));
        assertEquals("12:34", StringHelper.timeToString(12, 34));
    }
}
