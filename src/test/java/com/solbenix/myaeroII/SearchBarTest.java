/*
 * Signs in to the tracking screen, types three queries into its search field and, after each one,
 * waits for the in-transit list to reach an expected row count. It then checks the item counter
 * against tracking_param_items formatted with that same count.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {

    @Test
    public void searchFiltersTheLoadedRowsByDescriptionOrOrderNumberAndCountsThem() throws Exception {
        AppDriver app = new AppDriver();
        ListView inTransit = app.signInToLoadedTracking();
        Activity home = app.current();
        // Row count before any search; clearing the field must bring the list back to exactly this
        // many rows and the counter to the same number.
        int loaded = inTransit.getAdapter().getCount();
        TextView search = home.findViewById(R.id.filteredTextInTransit);
        TextView counter = home.findViewById(R.id.item_counter);

        // A description fragment: one row is expected, and that row must read Smart bulb pack.
        search.setText("bulb");
        assertTrue(app.settleUntil(() -> inTransit.getAdapter().getCount() == 1, 3000));
        assertTrue(AppDriver.rowsText(inTransit).contains("Smart bulb pack"));
        assertEquals(home.getString(R.string.tracking_param_items, 1), counter.getText().toString());

        // An order-number fragment in lower case; two of the loaded rows are expected to match it.
        search.setText("ord-24001");
        assertTrue(app.settleUntil(() -> inTransit.getAdapter().getCount() == 2, 3000));
        assertEquals(home.getString(R.string.tracking_param_items, 2), counter.getText().toString());

        // An empty query is expected to lift the filter rather than match nothing.
        search.setText("");
        assertTrue(app.settleUntil(() -> inTransit.getAdapter().getCount() == loaded, 3000));
        assertEquals(home.getString(R.string.tracking_param_items, loaded), counter.getText().toString());
    }
}
