package com.teltenix.g.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltenix.model.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VastParserTest {
    private static final String VAST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<VAST version=\"3.0\"><Ad id=\"1\" type=\"front\" skip=\"5\"><InLine><AdSystem>standin</AdSystem>"
            + "<Impression><![CDATA[http://127.0.0.1:8080/t/imp]]></Impression>"
            + "<Creatives><Creative><Linear><Duration>00:00:05</Duration>"
            + "<VideoClicks><ClickThrough><![CDATA[http://127.0.0.1:8080/landing.html]]></ClickThrough></VideoClicks>"
            + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"1280\" height=\"720\">"
            + "<![CDATA[http://127.0.0.1:8080/creative/ad5s.mp4]]></MediaFile></MediaFiles>"
            + "</Linear></Creative></Creatives></InLine></Ad></VAST>";

    @Test
    public void parsesAFrontAdIntoAdInfo() {
        VastParser parser = new VastParser();
        assertEquals(100000, parser.parse(VAST));
        AdInfo ad = parser.getAdResponse().getAdInfoList().get(0);
        assertEquals("front", ad.getPlacement());
        assertEquals(5, ad.getReportDelay());
        assertEquals("http://127.0.0.1:8080/creative/ad5s.mp4", ad.getMediaFiles().get(0).getValue());
        assertEquals("http://127.0.0.1:8080/landing.html", ad.getTemplate().getClickThrough());
        assertTrue(ad.getAllEventUrls().contains("http://127.0.0.1:8080/t/imp"));
    }

    @Test
    public void refusesAnAnswerThatIsNotVast() {
        VastParser parser = new VastParser();
        assertEquals(103000, parser.parse("{\"err_code\":0}"));
    }
}
