/*
 * Drives the Buy search flow of the app from start to finish under Robolectric, against the local
 * stub server: it signs in, goes from the Buy entrance to the search screen, types a term and
 * waits until the results screen shows either its list or its empty state. The tests check that
 * plain terms go into the recent list and links do not, that the results match the term, and that
 * a row opens its product page with the user's token and service id as headers. They also check
 * that an unreachable server gives the empty state and a toast. Other test classes reuse
 * openSearch, search and get, which is why those are not private.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.BuyEntrance;
import com.solbenix.myaeroII.activities.BuyInSolbenix;
import com.solbenix.myaeroII.activities.BuySearch;
import com.solbenix.myaeroII.fragments.ProductDetailViewer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class BuySearchTest {

    @Test
    public void aSearchIsRememberedAndPickingItSearchesAgain() throws Exception {
        AppDriver app = new AppDriver();
        // search returns only after the results screen shows its list fragment or its empty
        // fragment, so the term can be read right away.
        BuyInSolbenix results = search(app, openSearch(app), "wireless");
        assertEquals("wireless", results.getSearchTerm());

        // The way back to search goes through the Buy tab again, so the screen that opens loads
        // its recent list anew.
        ListView recent = openSearchFrom(app, results).findViewById(R.id.recent_search_list);
        assertEquals(1, recent.getAdapter().getCount());
        assertEquals("wireless", recent.getAdapter().getItem(0));

        // row finds the list child whose text is the term; position 0 and id 0 match the single
        // remembered entry.
        recent.performItemClick(AppDriver.row(recent, "wireless"), 0, 0);
        // Picking a recent entry should start a new results screen, which follow waits up to 10000
        // ms to reach.
        Activity again = app.follow(10000);
        assertTrue(again instanceof BuyInSolbenix);
        assertEquals("wireless", ((BuyInSolbenix) again).getSearchTerm());
    }

    @Test
    public void theResultsListTheProductsFoundForTheTerm() throws Exception {
        AppDriver app = new AppDriver();
        BuyInSolbenix results = search(app, openSearch(app), "wireless");
        assertTrue(results.findViewById(R.id.fragment_buy_in_solbenix_default).isShown());
        String rows = AppDriver.rowsText(results.findViewById(R.id.list_search_results));
        // The rows text is the assertion message, so a failure shows what was actually listed;
        // both wireless products must match and the mouse must carry its price.
        assertTrue(rows, rows.contains("Wireless mouse") && rows.contains("$31.99") && rows.contains("Wireless headphones"));
        assertFalse(rows, rows.contains("Mechanical keyboard"));
    }

    @Test
    public void aResultOpensItsProductPageInTheProductDetailViewer() throws Exception {
        AppDriver app = new AppDriver();
        BuyInSolbenix results = search(app, openSearch(app), "mouse");
        AppDriver.row(results.findViewById(R.id.list_search_results), "Wireless mouse").performClick();

        // The detail viewer must be the fragment held in the fragment_pdp container, and that
        // container must be visible.
        assertTrue(((FragmentActivity) results).getSupportFragmentManager().findFragmentById(R.id.fragment_pdp) instanceof ProductDetailViewer);
        assertTrue(results.findViewById(R.id.fragment_pdp).isShown());
        // The app builds this URL from the chosen result, and the test compares it as a literal
        // string, so any change in the parameters or their order fails here.
        String url = "http://localhost:8765/cms/en/product?id=B0MOU005&source=amazon&found=true&gateway=SJO&apm_ispricesmart=false";
        WebView page = results.findViewById(R.id.webview_pdp);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        // The page is loaded with the signed-in user's token, taken from the same static user that
        // the app holds.
        assertEquals(BaseActivity.getAeroUser().getToken(), headers.get("X-Auth-Token"));
        assertEquals("myaero-stub-service", headers.get("X-Service-Id"));
        // the page's part: what the web view would show
        assertTrue(get(url).contains("<h1>Wireless mouse</h1>"));

        // the toolbar's navigation button leads back to the results
        ViewGroup toolbar = results.findViewById(R.id.toolbar);
        // The toolbar's navigation button is found by type rather than by id, and the loop keeps
        // the last ImageButton child it meets.
        View navigation = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            navigation = toolbar.getChildAt(i) instanceof ImageButton ? toolbar.getChildAt(i) : navigation;
        }
        // The screen text is the failure message, so a missing button shows what was on screen.
        assertNotNull(AppDriver.screenText(results), navigation);
        // checkedPerformClick, unlike performClick, fails when the button is not shown and
        // enabled.
        shadowOf(navigation).checkedPerformClick();
        assertTrue(results.findViewById(R.id.fragment_buy_in_solbenix_default).isShown());
        assertFalse(results.findViewById(R.id.fragment_pdp).isShown());
    }

    @Test
    public void anEmptySearchStaysOnTheSearchScreen() throws Exception {
        AppDriver app = new AppDriver();
        Activity search = openSearch(app);
        // The term field is left empty here.
        search.findViewById(R.id.image_search).performClick();
        // A short wait is enough: the test expects follow to hand back the same search screen,
        // because no new screen starts.
        assertSame(search, app.follow(1000));
        // The empty term is not added to the recent list.
        assertEquals(0, ((ListView) search.findViewById(R.id.recent_search_list)).getAdapter().getCount());
    }

    @Test
    public void aTermThatFindsNothingShowsTheEmptyState() throws Exception {
        AppDriver app = new AppDriver();
        // No stub product matches this term, so the empty fragment must show in place of the list.
        BuyInSolbenix results = search(app, openSearch(app), "teapot");
        assertTrue(results.findViewById(R.id.fragment_buy_in_solbenix_empty).isShown());
        assertFalse(results.findViewById(R.id.fragment_buy_in_solbenix_default).isShown());
    }

    @Test
    public void aSearchThatCantReachTheServerShowsTheEmptyStateAndSaysSo() throws Exception {
        AppDriver app = new AppDriver();
        // The search screen is opened while the stub still runs, since signing in and moving
        // between screens use it.
        Activity search = openSearch(app);
        // The stub is stopped so the search request cannot connect; the finally block starts it
        // again so later tests find it running.
        ApiStub.start().stop();
        try {
            BuyInSolbenix results = search(app, search, "wireless");
            assertTrue(results.findViewById(R.id.fragment_buy_in_solbenix_empty).isShown());
            assertEquals("Cannot connect. Check your connection.", ShadowToast.getTextOfLatestToast());
        } finally {
            ApiStub.start();
        }
    }

    /** A link is searched (its product's page opens by the link) but not remembered. */
    @Test
    public void aLinkOpensItsProductByTheLinkAndIsNotRemembered() throws Exception {
        AppDriver app = new AppDriver();
        String link = "http://localhost:8765/ebay/itm/2040";
        // The link itself is the search term.
        BuyInSolbenix results = search(app, openSearch(app), link);
        AppDriver.row(results.findViewById(R.id.list_search_results), "Wireless headphones").performClick();
        // The id and the source come from the link's path (/ebay/itm/2040 gives source=ebay and
        // id=2040), and the whole link is passed percent-encoded as the link parameter.
        String url = "http://localhost:8765/cms/en/product?id=2040&source=ebay&link=http%3A%2F%2Flocalhost%3A8765%2Febay%2Fitm%2F2040&gateway=SJO&apm_ispricesmart=false";
        assertEquals(url, shadowOf((WebView) results.findViewById(R.id.webview_pdp)).getLastLoadedUrl());
        assertTrue(get(url).contains("<h1>Wireless headphones</h1>"));

        Activity search = openSearchFrom(app, results);
        // Links are not remembered, so the recent list is still empty after a link search.
        assertEquals(0, ((ListView) search.findViewById(R.id.recent_search_list)).getAdapter().getCount());
    }

    /** Signs in, then opens Buy from the bottom navigation and its search bar. */
    static Activity openSearch(AppDriver app) throws Exception {
        // Every test starts from a fresh sign-in that lands on tracking, and openSearchFrom then
        // starts from that screen.
        app.signInToLoadedTracking();
        return openSearchFrom(app, app.current());
    }

    private static Activity openSearchFrom(AppDriver app, Activity screen) throws Exception {
        // The Buy button of the bottom navigation must lead to BuyEntrance, whose search bar opens
        // BuySearch.
        Activity entrance = app.tapMenu(screen, R.id.men_btn_buy);
        assertTrue(entrance instanceof BuyEntrance);
        entrance.findViewById(R.id.search_bar).performClick();
        Activity search = app.follow(10000);
        assertTrue(search instanceof BuySearch);
        return search;
    }

    /** Types term into the search screen and searches; returns the results once they have come. */
    static BuyInSolbenix search(AppDriver app, Activity search, String term) throws Exception {
        ((TextView) search.findViewById(R.id.editText_search)).setText(term);
        // The image button starts the search; the next screen must be the results activity.
        search.findViewById(R.id.image_search).performClick();
        Activity next = app.follow(10000);
        assertTrue(next instanceof BuyInSolbenix);
        // settleUntil returns false if neither fragment shows within 10000 ms, which fails the
        // assertion rather than hanging.
        assertTrue(app.settleUntil(() -> next.findViewById(R.id.fragment_buy_in_solbenix_default).isShown()
                || next.findViewById(R.id.fragment_buy_in_solbenix_empty).isShown(), 10000));
        return (BuyInSolbenix) next;
    }

    static String get(String url) throws Exception {
        // try-with-resources closes the stream, and the body is decoded as UTF-8 so the markup
        // checks compare text.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
