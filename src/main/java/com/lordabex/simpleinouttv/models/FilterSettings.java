/*
 * Static store for board filters: shown statuses, shown group ids and sort order, all kept in
 * PreferenceHelper. Each setter compares the new list with the stored one and writes and notifies
 * the filters observable only on a change. Reading statuses also drops any no longer in
 * CompanyStatuses, rewriting and notifying when some were dropped, so a getter can write.
 * removeIrrelevantSorts trims duplicate and conflicting entries from the sort list.
 */
package com.lordabex.simpleinouttv.models;

import com.lordabex.libraries.SioApplication;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.MyApplication;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FilterSettings {
    private FilterSettings() { }

    public static void setSelectedStatuses(List<String> selectedStatuses) {
        List<String> current = getSelectedStatuses();
        storeListIfChanged(current, selectedStatuses, PreferenceConstants.DISPLAYED_STATUSES);
    }

    public static List<String> getSelectedStatuses() {
        // An empty stored list means no status filter; BoardUser then shows every status.
        List<String> selectedStatuses = PreferenceHelper.getList(PreferenceConstants.DISPLAYED_STATUSES, new ArrayList<String>(), String[].class);

        List<String> companyStatuses = CompanyStatuses.getList();
        List<String> onlyPresentCompanyStatuses = new ArrayList<>();
        for (String status : selectedStatuses) {
            if (companyStatuses.contains(status))
                onlyPresentCompanyStatuses.add(status);
        }

        // Stored ["A", "B"] with company statuses ["A"] prunes to ["A"]; the string forms differ,
        // so the pruned list is written back.
        if (!onlyPresentCompanyStatuses.toString().equals(selectedStatuses.toString())) {
            PreferenceHelper.putList(PreferenceConstants.DISPLAYED_STATUSES, onlyPresentCompanyStatuses);
            notifyObserver();
        }
        return onlyPresentCompanyStatuses;
    }

    public static void setSelectedGroupIds(List<String> selectedGroups) {
        // Unlike statuses, group ids are not pruned against the company groups.
        List<String> current = getSelectedGroupIds();
        storeListIfChanged(current, selectedGroups, PreferenceConstants.DISPLAYED_GROUPS);
    }

    public static List<String> getSelectedGroupIds() {
        return PreferenceHelper.getList(PreferenceConstants.DISPLAYED_GROUPS, new ArrayList<String>(), String[].class);
    }

    public static void setSelectedSorting(List<SortOption> sortList) {
        List<SortOption> current = getSelectedSorting();
        storeListIfChanged(current, sortList, PreferenceConstants.SORT_LIST);
    }

    public static List<SortOption> getSelectedSorting() {
        List<SortOption> defaults = new ArrayList<>();
        // Default sort is by name, ascending.
        defaults.add(new SortOption("name", true));

        return PreferenceHelper.getList(PreferenceConstants.SORT_LIST, defaults, SortOption[].class);
    }

    /**
     * Writes and notifies only when the list has changed. For SortOption lists, equals compares
     * field and direction.
     */
    private static <T> void storeListIfChanged(List<T> current, List<T> updated, String sharedPrefKey) {
        if (current.equals(updated))
            return;

        PreferenceHelper.putList(sharedPrefKey, updated);
        notifyObserver();
    }

    /**
     * Keeps the first occurrence and the original order: [a, b, a] gives [a, b].
     */
    public static <T> List<T> removeDuplicates(List<T> list) {
        List<T> withoutDuplicates = new ArrayList<>();
        for (T item : list) {
            if (withoutDuplicates.contains(item))
                continue;

            withoutDuplicates.add(item);
        }
        return withoutDuplicates;
    }

    public static void removeIrrelevantSorts() {
        List<SortOption> sortOptions = getSelectedSorting();

        // Walks backwards and removes an entry when an equal one sits earlier, or when the same
        // field in the other direction is still in the list. Removals change later indexOf
        // results. For [groups asc, groups desc], index 1 finds groups asc and is removed. Then at
        // index 0, groups desc is gone, so groups asc stays and the earlier entry wins.
        ListIterator<SortOption> iterator = sortOptions.listIterator(sortOptions.size());
        while (iterator.hasPrevious()) {
            int previousIndex = iterator.previousIndex();
            SortOption option = iterator.previous();

            SortOption oppositeOption = new SortOption(option.field, !option.ascending);
            int indexOpposite = sortOptions.indexOf(oppositeOption);
            if (sortOptions.indexOf(option) < previousIndex || indexOpposite != -1)
                iterator.remove();
        }

        setSelectedSorting(sortOptions);
    }

    private static void notifyObserver() {
        // The filters observable is reached through MyApplication, so SioApplication.get() must be
        // that class.
        MyApplication myApp = (MyApplication) SioApplication.get();
        myApp.getObservables().filters().notify(null);
    }
}
