package com.mivolix.dafumobilelife.module.oa;

/**
 * A row of a member list (OAMemberListAdapter): what it shows, and whether it can be, or is,
 * picked.
 */
public interface IOASpaceMember {

    String getSpaceMemberImageUrl();

    String getSpaceMemberInfoName();

    String getSpaceMemberTypeName();

    String getSpaceMemberName();

    String getSpaceMemberUserId();

    boolean iSNeedEditImage();

    boolean iSSelect();

    boolean iSNeedRightArrow();

    boolean iSNeedSelect();

    boolean iSNeedSelectAll();

    boolean iSNeedSpaceMemberInfoName();

    boolean iSNeedTypeText();
}
