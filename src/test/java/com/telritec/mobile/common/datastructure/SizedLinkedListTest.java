/*
 * Checks that a SizedLinkedList of capacity three keeps only its newest entries, newest first,
 * once addFirst goes past capacity.
 */
package com.telritec.mobile.common.datastructure;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class SizedLinkedListTest {

    @Test
    public void addFirstDropsTheOldestOnceFull() {
        SizedLinkedList<String> list = new SizedLinkedList<>(3);
        for (String id : new String[]{"a", "b", "c", "d"}) {
            list.addFirst(id);
        }
        // After a, b and c the list is full, so adding d drops a, the oldest, which leaves d, c,
        // b.
        assertEquals(Arrays.asList("d", "c", "b"), list.toArrayList());
    }
}
