/*
 * Result of a team like, tying a like record to a match and a team.
 */
package com.milelio.xapp.live.network.response;

public class LikeTeam {
    public long like_team_id;
    public long match_id; //比赛id
    public long team_id;
}
