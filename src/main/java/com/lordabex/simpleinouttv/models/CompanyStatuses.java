package com.lordabex.simpleinouttv.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The statuses a board user can have; the status filters choose among them.
 */
public class CompanyStatuses {
    private CompanyStatuses() { }

    /**
     * A new list on every call, so callers may change it.
     */
    public static List<String> getList() {
        List<String> statuses = new ArrayList<>();
        statuses.add("in");
        statuses.add("out");
        return statuses;
    }
}
