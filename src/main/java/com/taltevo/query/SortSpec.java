/*
 * Serializable pair of an integer field code and an integer sort order, with a no-argument
 * constructor and setters so it can be built empty and filled in later.
 */
package com.taltevo.query;

import java.io.Serializable;

public class SortSpec implements Serializable {
    private static final long serialVersionUID = -6192441792787515746L;

    private int fieldCode;
    /**
     * This is a plain int, and nothing here checks it against the SortOrder codes.
     */
    private int sortOrder;

    public SortSpec() {
    }

    public SortSpec(int fieldCode, int sortOrder) {
        this.fieldCode = fieldCode;
        this.sortOrder = sortOrder;
    }

    public int getFieldCode() {
        return fieldCode;
    }

    public void setFieldCode(int fieldCode) {
        this.fieldCode = fieldCode;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
