package com.lordabex.simpleinouttv.comparators;

/**
 * Shared base for the board sort comparators. multiplier is 1 for ascending and -1 for descending.
 */
public class BaseComparator {
    int multiplier;

    public BaseComparator(boolean isAscending) {
        this.multiplier = (isAscending ? 1 : -1);
    }

    /**
     * Performs string comparison, but sets empty strings at the end of the list
     * Ignore case to avoid capital letters sorting before lowercase
     *
     * @param left First string
     * @param right Second string
     * @return Comparison integer
     */
    protected int compareWithEmptyStringsLast(String left, String right) {
        // Case-insensitive equality is checked first, so "Bob" and "bob" tie, and two empty
        // strings tie before the empty checks run.
        if (left.equalsIgnoreCase(right)) {
            return 0;
        }

        // Force empty strings to the end of the list
        if (left.isEmpty()) {
            // left is empty
            return Integer.MAX_VALUE;
        }

        if (right.isEmpty()) {
            // right is empty
            return Integer.MIN_VALUE;
        }

        return left.compareToIgnoreCase(right) * multiplier;
    }
}
