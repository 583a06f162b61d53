/*
 * Pairs any item with the number of columns it takes; both values are fixed at construction.
 */
package com.telritec.mobile.news.entity;

public class CellHolder {
    private Object item;
    private int nbrColumnsRequired;

    public CellHolder(Object item, int nbrColumnsRequired) {
        this.item = item;
        this.nbrColumnsRequired = nbrColumnsRequired;
    }

    public Object getItem() {
        return item;
    }

    public int getNbrColumnsRequired() {
        return nbrColumnsRequired;
    }
}
