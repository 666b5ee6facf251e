/* Stand-in for the NetEase IM UIKit: tells the chat screens that groups changed; none run here. */
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamChangedObservable {
    public void notifyTeamDataUpdate(List<Team> teams) {
    }

    public void notifyTeamMemberDataUpdate(List<TeamMember> members) {
    }

    public void notifyTeamMemberRemove(List<TeamMember> members) {
    }
}
