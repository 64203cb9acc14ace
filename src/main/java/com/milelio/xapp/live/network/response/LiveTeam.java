/*
 * Team entry within an activity, with a sort order, logo, like and comment counts, and an is_liked
 * flag.
 */
package com.milelio.xapp.live.network.response;

public class LiveTeam {
    public int activity_id;
    public int activity_team_id;
    public int sort;
    public String name;
    public String logo_url;
    public long updated;
    public long created;
    public int like_num;
    public int comment_num;
    public boolean is_liked;
}
