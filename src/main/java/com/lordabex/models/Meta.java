/*
 * Holds a response's metadata: per-collection last-update values, paging details, a cache time
 * string and an update flag, set through constructors or direct field access.
 */
package com.lordabex.models;

public class Meta {
    public LastUpdatedAt last_updated_at;
    public Paging paging;
    public String trusted_cached_at;
    public boolean update_available;

    /**
     * Stores the four parts as passed; none is checked for null.
     */
    public Meta(LastUpdatedAt last_updated_at, Paging paging, String trusted_cached_at, boolean update_available) {
        this.last_updated_at = last_updated_at;
        this.paging = paging;
        this.trusted_cached_at = trusted_cached_at;
        this.update_available = update_available;
    }

    /**
     * Each field keeps a last-update value for one kind of data, as a long.
     */
    public static class LastUpdatedAt {
        public long beacons;
        public long favorites;
        public long fences;
        public long groups;
        public long settings;
        public long networks;
        public long roles;

        public LastUpdatedAt(long beacons, long favorites, long fences, long groups, long settings, long networks, long roles) {
            this.beacons = beacons;
            this.favorites = favorites;
            this.fences = fences;
            this.groups = groups;
            this.settings = settings;
            this.networks = networks;
            this.roles = roles;
        }

        /**
         * Starts every value at 0, the same values Java would give these fields by default.
         */
        public LastUpdatedAt() {
            this.beacons = 0;
            this.favorites = 0;
            this.fences = 0;
            this.groups = 0;
            this.settings = 0;
            this.networks = 0;
            this.roles = 0;
        }
    }

    /**
     * Carries page numbers and counts alongside string links for the first, last, previous and
     * next pages; the constructor copies them in as given, with no checks.
     */
    public static class Paging {
        public int page;
        public int page_size;
        public int page_count;
        public int count;
        public String previous_page;
        public String next_page;
        public String first_href;
        public String last_href;
        public String previous_href;
        public String next_href;

        public Paging(int page, int page_size, int page_count, int count, String previous_page, String next_page, String first_href, String last_href, String previous_href, String next_href) {
            this.page = page;
            this.page_size = page_size;
            this.page_count = page_count;
            this.count = count;
            this.previous_page = previous_page;
            this.next_page = next_page;
            this.first_href = first_href;
            this.last_href = last_href;
            this.previous_href = previous_href;
            this.next_href = next_href;
        }
    }
}
