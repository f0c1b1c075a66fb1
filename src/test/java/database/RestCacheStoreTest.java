/*
 * Writes one RestCache row through DatabaseManager and reads it back by resource and context. The
 * same pair must find exactly that row with its response. The same resource under another context
 * must find nothing.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import model.database.RestCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache that the screens fall back on when the server fails, as they store and read it. */
@RunWith(RobolectricTestRunner.class)
public class RestCacheStoreTest {

    @Test
    public void storedResponseIsFoundForItsResourceAndContextOnly() throws Exception {
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        RestCache cache = new RestCache();
        cache.resource = "GetOrders";
        cache.context = "client-42";
        cache.request = "{\"page\":1}";
        cache.response = "{\"orders\":[]}";
        DatabaseManager.getInstance().upsertRestCache(cache);

        List<RestCache> found = DatabaseManager.getInstance().getRestCacheByResource("GetOrders", "client-42");
        assertEquals(1, found.size());
        assertEquals("{\"orders\":[]}", found.get(0).response);

        // Context is part of the lookup: client-7 must not see the GetOrders response cached for
        // client-42.
        assertTrue(DatabaseManager.getInstance().getRestCacheByResource("GetOrders", "client-7").isEmpty());
    }
}
