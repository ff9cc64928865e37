package com.lordabex.simpleinouttv.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic class used to split sorted and filtered lists into pages
 */
public class ListPageHelper<T> {
    /**
     * Pages are subList views of this list, so structural changes to it after getPages invalidate
     * them.
     */
    List<T> list;
    int pageSize;

    public ListPageHelper(List<T> list, final int pageSize){
        this.list = list;
        this.pageSize = pageSize;
    }

    /**
     * Organizes the list provided in the constructor into pages set according to the page size
     *
     * @return List of pages
     */
    public List<List<T>> getPages() {

        List<List<T>> allPages = new ArrayList<>();

        // round up the number of spots we want based on page size
        int numberOfPages = (int) Math.ceil(((double) list.size() / pageSize));

        // create a list of lists, one object per page needed
        for (int i = 0; i < numberOfPages; i++) {

            // lower is the start of the list and upper is the end
            int lower = i * pageSize;

            // The upper is the lower plus the page size, unless that's more than we have available
            int upper = Math.min((lower + pageSize), list.size());

            // Add the sublist of items between the lower and upper
            allPages.add(list.subList(lower, upper));
        }

        return allPages;
    }
}
