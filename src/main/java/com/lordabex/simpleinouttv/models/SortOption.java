/*
 * Sort key made of a field name and a direction, with value equality. indexOf lookups and
 * comparisons of stored sort lists therefore match by content.
 */
package com.lordabex.simpleinouttv.models;

import java.util.Objects;

public class SortOption {
    public String field;
    public boolean ascending;

    public SortOption(String field, boolean ascending) {
        this.field = field;
        this.ascending = ascending;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null)
            return false;

        // Exact class check, so an instance of a subclass never equals a SortOption.
        if (object.getClass() != this.getClass())
            return false;

        SortOption option = (SortOption) object;
        return this.field.equals(option.field) && this.ascending == option.ascending;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Objects.hash(field, ascending);
    }
}
