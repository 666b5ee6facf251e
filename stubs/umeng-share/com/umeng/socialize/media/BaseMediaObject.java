/* Stand-in for the umeng share SDK: what every shared thing has. */
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    private String title;
    private String description;
    private UMImage thumb;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Kept but never read or sent in this stub.
     */
    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
