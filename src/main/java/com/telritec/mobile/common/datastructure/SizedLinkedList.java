package com.telritec.mobile.common.datastructure;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * LinkedList whose addFirst keeps it within a maximum size set through the Constructor.
 *
 * @param <String>
 */
public class SizedLinkedList<String> extends LinkedList<String> {

    private int maxSize;

    /**
     * @param size Maximum size
     */
    public SizedLinkedList(int size) {
        maxSize = size;
    }

    /**
     * Override. Add an element on the first position. If the list is full, remove the last element
     *
     * @param element
     */
    @Override
    public void addFirst(String element) {
        // Only addFirst enforces the limit; add, addLast and the other insertions do not. The
        // maximum must be at least 1, because removeLast on an empty list throws
        // NoSuchElementException.
        if (size() == maxSize) {

            super.removeLast();
            super.addFirst(element);
        } else {
            super.addFirst(element);
        }
    }

    public ArrayList<String> toArrayList() {
        return new ArrayList<String>(this);
    }
}
