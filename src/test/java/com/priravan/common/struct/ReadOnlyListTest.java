/*
 * ReadOnlyList acts as a live view of its source list. Reads go to the source, so later changes
 * there show through. Every mutator returns false or null, or does nothing, and the source is left
 * exactly as it was.
 */
package com.priravan.common.struct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ReadOnlyListTest {

    @Test
    public void readsPassThroughAndMutatorsChangeNothing() {
        List<String> source = new ArrayList<>(Arrays.asList("a", "b", "c"));
        ReadOnlyList<String> list = new ReadOnlyList<>(source);
        // This element is added after wrapping and still appears, which shows the list is not a
        // copy.
        source.add("d");
        assertEquals(4, list.size());
        assertEquals("b", list.get(1));
        assertEquals(3, list.indexOf("d"));
        assertTrue(list.contains("c"));

        assertFalse(list.add("e"));
        // add(int, E) and clear return nothing, so only the final check on source proves they had
        // no effect.
        list.add(0, "e");
        assertFalse(list.addAll(Arrays.asList("e")));
        assertFalse(list.addAll(0, Arrays.asList("e")));
        assertNull(list.remove(0));
        assertFalse(list.remove("a"));
        assertFalse(list.removeAll(Arrays.asList("a")));
        assertFalse(list.retainAll(Arrays.asList("a")));
        assertNull(list.set(0, "e"));
        list.clear();
        // Clearing a sublist also leaves the source intact.
        list.subList(0, 2).clear();
        assertEquals(Arrays.asList("a", "b", "c", "d"), source);
    }
}
