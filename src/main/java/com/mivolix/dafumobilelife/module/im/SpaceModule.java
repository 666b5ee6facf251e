/*
 * Marks itself a section row by setting itemType to 0 in its constructor, where person rows use 1,
 * and takes the space's id, name and picture through setters.
 */
package com.mivolix.dafumobilelife.module.im;

/** A space (an enterprise) among the contacts. */
public class SpaceModule extends ContactsSectionModule {
    public String spaceId = "";
    public String spaceName = "";
    public String spaceHeadUrl = "";

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public void setSpaceHeadUrl(String spaceHeadUrl) {
        this.spaceHeadUrl = spaceHeadUrl;
    }

public SpaceModule() {
    itemType = 0;
}
}
