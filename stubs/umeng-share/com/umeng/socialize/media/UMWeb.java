/* Stand-in for the umeng share SDK: a shared web page. */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
