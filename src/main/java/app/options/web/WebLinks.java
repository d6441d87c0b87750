/*
 * Holds each web page's address on its enum constant, and getUrl reads it back.
 */
package app.options.web;

/**
 * Addresses of the app's web pages.
 */
public final class WebLinks {

    public enum Page {
        PRIVACY_POLICY("https://www.melsavo.com/wefocus/privacy-policy.html");

        public final String url;

        Page(String url) {
            this.url = url;
        }
    }

    public static String getUrl(Page page) {
        return page.url;
    }
}
