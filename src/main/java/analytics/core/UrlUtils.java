package analytics.core;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

public class UrlUtils {

    static {
        Pattern.compile("/");
    }

    /**
     *  Check if url is relative, if so then resolve it based on the archive url, if passed.
     *
     * @param latest        the new url to check
     * @param archive       the base url to use for a relative url
     * @return              an absolute url determined using <code>latest</code> and <code>archive</code> data
     */
    public static String  resolveUrl(String latest, String archive) {
        // Empty or unparsable input is returned unchanged.
        String resolvedUrl = latest;
        if ((! TextUtils.isEmpty(latest))) {
            try {
                URI latestUri = new URI(latest);
                if (! latestUri.isAbsolute()) {//relative url
                    if (! TextUtils.isEmpty(archive)) {
                        URI archiveUri = new URI(archive);
                        // Only scheme and host are taken from the base; its port and path are
                        // dropped and latest is appended as is.
                        resolvedUrl = archiveUri.getScheme() + "://" + archiveUri.getHost() + latest;
                    }
                }
            } catch (Exception e) {
            }
        }

        return  resolvedUrl;
    }

    /**
     * @param url           the url string to check
     * @return              true if url has no scheme or one of 'http' or 'https'
     */
    public static boolean isHttpUrl(String url) {
        // Strings that fail to parse, and empty strings, count as not HTTP.
        boolean resolved = false;
        if (! TextUtils.isEmpty(url)) {
            URI uri = null;
            try {
                uri = new URI(url);
            } catch (URISyntaxException e) {
            }
            if (uri != null) {
                // A URL with no scheme is treated as HTTP.
                if (uri.getScheme() == null) {
                    resolved = true;   // accept urls without scheme
                } else if ("http".equalsIgnoreCase(uri.getScheme())) {
                    resolved = true;   // accept 'http' scheme
                } else if ("https".equalsIgnoreCase(uri.getScheme())) {
                    resolved = true;   // accept 'https' scheme
                }
            }
        }
        return resolved;
    }
}
