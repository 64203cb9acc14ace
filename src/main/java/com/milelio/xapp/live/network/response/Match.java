/*
 * Match model whose package-private fields are reached through getters and setters. It carries the
 * match's LiveTeam list.
 */
package com.milelio.xapp.live.network.response;

import java.util.List;

public class Match {
    int match_id;
    String name;
    String desc;
    String banner_url;
    long created;
    List<LiveTeam> teams;

    public int getMatch_id() {
        return match_id;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The accessor names drop the underscore of banner_url, unlike getMatch_id, so callers use
     * getBannerurl.
     */
    public String getBannerurl() {
        return banner_url;
    }

    public void setBannerurl(String banner_url) {
        this.banner_url = banner_url;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this Match.
     */
    public List<LiveTeam> getTeams() {
        return teams;
    }

    public void setTeams(List<LiveTeam> teams) {
        this.teams = teams;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}
