package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void relativeUrlTakesSchemeAndHostOfBase() {
        // The port and path of the base are dropped; only the scheme and host carry over.
        assertEquals("https://example.org/a/b.png",
                UrlUtils.resolveUrl("/a/b.png", "https://example.org:8080/x/y"));
        assertEquals("http://other.org/p", UrlUtils.resolveUrl("http://other.org/p", "https://example.org"));
        // An empty base leaves the relative URL as it is.
        assertEquals("/a", UrlUtils.resolveUrl("/a", ""));
    }

    @Test
    public void onlyHttpSchemesOrNoSchemeCountAsHttp() {
        // The scheme check ignores case.
        assertTrue(UrlUtils.isHttpUrl("HTTPS://example.org"));
        assertTrue(UrlUtils.isHttpUrl("/relative/path"));
        assertFalse(UrlUtils.isHttpUrl("ftp://example.org"));
        assertFalse(UrlUtils.isHttpUrl(""));
    }
}
