/*
 * Plain company record holding its settings and lists of beacons, fences, networks, favorites,
 * groups and roles, plus a nested billing plan with push and sso flags.
 */
package com.lordabex.models;

import java.util.List;

public class Company {
    public String id;
    public String name;
    public String logo_url;
    public boolean scheduled_statuses;
    public long created_at;
    public List<Beacon> beacons;
    public List<Fence> fences;
    public List<Network> networks;
    public List<Favorite> favorites;
    public List<Group> groups;
    public List<Role> roles;
    public String default_role_id;
    public String badge_salt;
    public Billing billing;

    public static class Billing {
        public Plan plan;

        public static class Plan {
            public boolean push;
            public boolean sso;
        }
    }
}
