/*
 * Checks ListCache through its shared instance: per-key id lists, ignored empty keys or ids, and
 * copies returned by getList; the two tests use different keys, so entries left by one cannot sway
 * the other.
 */
package com.bytedance.sdk.dp.proguard.listcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListCacheTest {

    @Test
    public void idsAreAddedAndRemovedPerKey() {
        ListCache cache = ListCache.getInstance();
        cache.updateEntry("like", "1", true);
        cache.updateEntry("like", "2", true);
        cache.updateEntry("favor", "1", true);
        // Removing id 1 under "like" leaves "2" there and leaves the "1" under "favor" untouched.
        cache.updateEntry("like", "1", false);
        assertEquals(Arrays.asList("2"), cache.getList("like"));
        assertEquals(Arrays.asList("1"), cache.getList("favor"));
    }

    @Test
    public void emptyKeyOrIdIsIgnoredAndListIsACopy() {
        ListCache cache = ListCache.getInstance();
        cache.updateEntry("", "1", true);
        cache.updateEntry("empty", "", true);
        // Ignored entries create no list at all, so getList returns null rather than an empty
        // list.
        assertNull(cache.getList(""));
        assertNull(cache.getList("empty"));

        cache.updateEntry("copy", "1", true);
        List<String> list = cache.getList("copy");
        list.clear();
        assertEquals(Arrays.asList("1"), cache.getList("copy"));
    }
}
