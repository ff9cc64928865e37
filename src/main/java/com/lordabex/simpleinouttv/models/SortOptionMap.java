/*
 * Builds, on first request, one shared table that maps each sort option (a field key plus a
 * direction flag) to a comparator over board users. Every field is registered twice, once with
 * true and once with false, and that flag is passed unchanged into the matching comparator's
 * constructor. UserList.sort looks up a comparator here for each selected option.
 */
package com.lordabex.simpleinouttv.models;

import com.lordabex.simpleinouttv.comparators.ChangedByComparator;
import com.lordabex.simpleinouttv.comparators.CommentComparator;
import com.lordabex.simpleinouttv.comparators.DetailsComparator;
import com.lordabex.simpleinouttv.comparators.EmailComparator;
import com.lordabex.simpleinouttv.comparators.GroupsComparator;
import com.lordabex.simpleinouttv.comparators.LastUpdatedComparator;
import com.lordabex.simpleinouttv.comparators.NameComparator;
import com.lordabex.simpleinouttv.comparators.PhonesComparator;
import com.lordabex.simpleinouttv.comparators.StatusComparator;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SortOptionMap
{
    /**
     * Stays null until the first get call fills it; every later call returns the same map
     * instance.
     */
    static Map<SortOption, Comparator<BoardUser>> map;

    /**
     * Private so the class is used only through its static accessor.
     */
    private SortOptionMap() {}

    public static Map<SortOption, Comparator<BoardUser>> get()
    {
        if (map == null)
        {
            // LinkedHashMap keeps insertion order, so iterating the map yields the fields in the
            // order registered below, with the true entry before the false one for each field.
            map = new LinkedHashMap<>();

            map.put(new SortOption("name", true), new NameComparator(true));
            map.put(new SortOption("name", false),new NameComparator(false));

            map.put(new SortOption("status", true), new StatusComparator(true));
            map.put(new SortOption("status", false), new StatusComparator(false));

            map.put(new SortOption("comment", true), new CommentComparator(true));
            map.put(new SortOption("comment", false), new CommentComparator(false));

            map.put(new SortOption("last_updated", true), new LastUpdatedComparator(true));
            map.put(new SortOption("last_updated", false), new LastUpdatedComparator(false));

            map.put(new SortOption("changed_by", true), new ChangedByComparator(true));
            map.put(new SortOption("changed_by", false), new ChangedByComparator(false));

            map.put(new SortOption("details", true), new DetailsComparator(true));
            map.put(new SortOption("details", false), new DetailsComparator(false));

            map.put(new SortOption("email", true), new EmailComparator(true));
            map.put(new SortOption("email", false), new EmailComparator(false));

            map.put(new SortOption("groups", true), new GroupsComparator(true));
            map.put(new SortOption("groups", false), new GroupsComparator(false));

            map.put(new SortOption("phones", true), new PhonesComparator(true));
            map.put(new SortOption("phones", false), new PhonesComparator(false));
        }

        // The fill runs only when the field is still null, so the comparators are created once and
        // then reused.
        return map;
    }
}
