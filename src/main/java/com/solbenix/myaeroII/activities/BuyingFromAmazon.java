/*
 * Shows an Amazon page in a WebView, with a stack of overlay fragments that showContext switches
 * between as a purchase moves through its stages. setSelectedProduct posts the chosen product to a
 * price-recalculation endpoint. From the returned price it opens either the total-price panel
 * (goToDefaultView) or the searcher suggestion (goToAeroSearch). callAddToCart then posts
 * selectedProduct to the cart endpoint and switches to the added-result panel, while
 * refreshLocalCart fetches the cart to keep the counter current. selectedProduct and lastContext
 * are shared by all these paths, so setSelectedProduct must run before callAddToCart. Every
 * fragment lookup goes through the static fragmentManagers list, which onCreate resets to this
 * instance.
 */
package com.solbenix.myaeroII.activities;

import LordeVo.WebViewBuyingAmazonWrapper;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.fragments.AmazonBuyingFragments.AmazonGoToSolbenixSearcher;
import com.solbenix.myaeroII.fragments.AmazonBuyingFragments.AmazonProductAdded;
import com.solbenix.myaeroII.fragments.AmazonBuyingFragments.AmazonProductBreakDown;
import com.solbenix.myaeroII.fragments.AmazonBuyingFragments.AmazonTotalPrice;
import com.solbenix.myaeroII.fragments.BuyingInstructions;
import com.solbenix.myaeroII.fragments.Cancel;
import com.solbenix.myaeroII.fragments.CartLinker;
import com.solbenix.myaeroII.fragments.LoadingScreen;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import handler.RequestHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import model.database.RestCache;
import model.product.Product;
import model.shoppingCart.ResponseGetShoppingCart;
import model.shoppingCart.ShoppingCart;

import org.json.JSONObject;

import request.ShoppingCart.AddToCartRequest;

import response.Default.GenericResponse;

import utils.Utils;

/**
 * Activity that owns the WebView and every Amazon-buying overlay; the fragments named in
 * showContext must all exist in its layout, because each one is dereferenced without a null check.
 */
public class BuyingFromAmazon extends BaseActivity {

    /**
     * Static holder for the fragment manager of the most recently created instance; onCreate
     * clears it first, so getLast() always refers to the newest activity.
     */
    public static LinkedList<FragmentManager>   fragmentManagers    = new LinkedList<>();
    /**
     * Static holder for the most recently created instance, reset in onCreate the same way as
     * fragmentManagers.
     */
    public static LinkedList<BuyingFromAmazon> buyingFromAmazons   = new LinkedList<>();
    /**
     * Product currently being priced or bought; setSelectedProduct replaces it with the server's
     * recalculated copy, and adjustProductToRequest serializes it.
     */
    private Product                  selectedProduct       = null;
    /**
     * Cart returned by a successful add-to-cart call, read back through getShoppingCart and used
     * for the cart id in the logged event.
     */
    private ShoppingCart             shoppingCartSummary   = null;
    /**
     * Last cart fetched by refreshLocalCart; its product count is compared with the next fetch to
     * detect a change.
     */
    ResponseGetShoppingCart          responseGetShoppingCart = null;
    /**
     * Set true in onPause and false in onResume.
     */
    boolean                                                    isOnPause             = false;
    /**
     * Id of the overlay last shown by showContext; -1 means none, so the first call always runs,
     * and the catch block resets it to -1 so a failed switch can be retried.
     */
    int lastContext      = -1;
    /**
     * Wrapper built in onCreate around the WebView.
     */
    public WebViewBuyingAmazonWrapper wrapperWebViwer    = null;
    /**
     * The WebView showing the store; the back, forward and refresh buttons and onBackPressed all
     * act on it.
     */
    private WebView                                            Showing               = null;
    /**
     * Cache passed to utils.loadUserCurrency when the user's currency list is empty.
     */
    private RestCache                restCacheCurrency;
    private Utils                                              utils                 = new Utils();

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
    }

    @Override
    public void onResume(){
        super.onResume();
        isOnPause = false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event){
        return super.onKeyLongPress(keyCode, event);
    }

    public Product getSelectedProduct() {
        return selectedProduct;
    }

    public ShoppingCart getShoppingCart() {
        return shoppingCartSummary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restCacheCurrency = new RestCache();

        // Currencies are loaded only when a user exists and has none yet, so recreating the
        // activity does not reload them.
        if (getAeroUser() != null && getAeroUser().getCurrencyList().isEmpty()) {
            utils.loadUserCurrency(this,restCacheCurrency);
        }

        // Clearing before adding leaves each static list with exactly one entry: this instance and
        // its fragment manager.
        fragmentManagers.clear();
        buyingFromAmazons.clear();
        fragmentManagers.add(getSupportFragmentManager());
        buyingFromAmazons.add(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        (fragmentManagers.getLast().findFragmentById(R.id.fragment_loading)
                .getView())
                .setBackgroundColor(getResources().getColor(R.color.C010_text_light_gray_3));

        // Fetches the cart, then shows the default overlay; selectedProduct is still null here, so
        // goToDefaultView always lands on the instructions panel.
        refreshLocalCart();
        goToDefaultView();

        // Configures the WebView before loading the start URL: no built-in zoom, hardware layer
        // and high render priority.
        Showing = (WebView) findViewById(R.id.main_webview);
        Showing.getSettings().setBuiltInZoomControls(false);
        Showing.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        Showing.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The wrapper is created only after the WebView is found, because it takes that view as an
        // argument.
        wrapperWebViwer = new WebViewBuyingAmazonWrapper(this, Showing);

        Showing.loadUrl(getString(R.string.amazon));

        // Wires the toolbar's back, forward and refresh buttons to the WebView's history and
        // reload.
        setArrowBackEvent();
        setArrowNextEvent();
        setRefreshEvent();

        // Applies the regular and bold fonts to every view under the activity's container.
        Commons_2.overrideFonts(this,
                findViewById(R.id.buying_from_amazon_container), R.string.font, R.string.font_bold);
    }


    /**
     * setCustomAnimations affects the hide or show calls added after it in the same transaction,
     * so callers invoke it just before the operation it should animate; later calls without it
     * reuse the last animations set.
     */
    private FragmentTransaction set_fragment_AddedToCartAnimations(FragmentTransaction transaction)
    {
        transaction.setCustomAnimations(R.anim.amazon_buying_fragment_slide_in_from_left, R.anim.amazon_buying_fragment_slide_out_from_right);
        return transaction;
    }
    /**
     * Top and bottom slide animations, used for the breakdown panel and the searcher suggestion.
     */
    private FragmentTransaction set_fragment_TotalPriceBreakdownAnimations(FragmentTransaction transaction)
    {
        transaction.setCustomAnimations(R.anim.amazon_buying_fragment_slide_in_from_top, R.anim.amazon_buying_fragment_slide_out_from_bottom);
        return transaction;
    }
    /**
     * Left and right slide animations for the total-price panel, the same pair as the added-result
     * panel.
     */
    private FragmentTransaction set_fragment_TotalPriceAnimations(FragmentTransaction transaction)
    {
        transaction.setCustomAnimations(R.anim.amazon_buying_fragment_slide_in_from_left, R.anim.amazon_buying_fragment_slide_out_from_right);
        return transaction;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Switches the overlay to the panel whose id is `which` in one transaction: every other
     * visible panel is hidden and the target is shown. A call with the same id as lastContext does
     * nothing; for example, two calls with fragment_instructions in a row commit only once.
     * commitAllowingStateLoss lets the switch run from network callbacks after state is saved, and
     * executePendingTransactions applies it before returning. Any exception, such as a missing
     * fragment, resets lastContext to -1.
     */
    public void showContext(final int which) {
        final FragmentManager    fmgr      = fragmentManagers.getLast();
        final AmazonTotalPrice totalPrice = ((AmazonTotalPrice) fmgr.findFragmentById(R.id.fragment_total_price));
        final BuyingInstructions instructions = ((BuyingInstructions) fmgr.findFragmentById(R.id.fragment_instructions));
        final LoadingScreen loading = ((LoadingScreen) fmgr.findFragmentById(R.id.fragment_loading));
        final AmazonProductBreakDown breakdown = ((AmazonProductBreakDown) fmgr.findFragmentById(R.id.fragment_total_breakdown));
        final AmazonProductAdded fragmentAddedResult = ((AmazonProductAdded) fmgr.findFragmentById(R.id.fragment_added_result));
        final AmazonGoToSolbenixSearcher suggestAeroProduct = ((AmazonGoToSolbenixSearcher) fmgr.findFragmentById(R.id.fragment_buying_amazon_go_to_solbenix_searcher));
        final CartLinker cartLinker = ((CartLinker) fmgr.findFragmentById(R.id.fragment_cart_linker));
        final Cancel cancel = ((Cancel) fmgr.findFragmentById(R.id.fragment_cancel));

        final FragmentTransaction oggy = fmgr.beginTransaction();

        try {
            // lastContext is updated before the transaction is built, so the catch block has to
            // undo it on failure.
            if ((this.lastContext != which)) {
                this.lastContext = which;

                switch (which) {
                    case R.id.fragment_added_result:

                        // Added-result stage: the main menu is hidden and the badge is turned off
                        // while the cart counter is flagged to show.
                        findViewById(R.id.fragment_main_menu).setVisibility(View.GONE);

                        hideCartItemsCounter();
                        showCartItems = true;
                        showBadge = false;

                        // The button counter shows one more than BaseActivity.lastProductCounter
                        // to count the product just added.
                        fragmentAddedResult.setButtonCartViewCounter(BaseActivity.lastProductCounter + 1);
                        if(!instructions.isHidden())
                        {
                            oggy.hide(instructions);
                        }
                        if(!loading.isHidden())
                        {
                            oggy.hide(loading);
                        }
                        if(!totalPrice.isHidden())
                        {
                            set_fragment_TotalPriceAnimations(oggy).hide(totalPrice);
                        }
                        if(!breakdown.isHidden())
                        {
                            set_fragment_TotalPriceBreakdownAnimations(oggy).hide(breakdown);
                        }
                        if(!suggestAeroProduct.isHidden())
                        {
                            set_fragment_TotalPriceBreakdownAnimations(oggy).hide(suggestAeroProduct);
                        }
                        if(!cartLinker.isHidden())
                        {
                            oggy.hide(cartLinker);
                        }
                        oggy.show(cancel);
                        // The cancel panel is shown without its own animation call, and then the
                        // result panel slides in from the left.
                        set_fragment_AddedToCartAnimations(oggy).show(fragmentAddedResult);

                        oggy.commitAllowingStateLoss();

                        // One minute (60000 ms) after a product is added, the WebView reloads and
                        // the cart counter is hidden again, whichever panel is showing by then.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Showing.reload();
                                hideCartItemsCounter();
                            }

                        }, 60000);
                        break;

                    // Searcher-suggestion stage: every other panel is hidden, and cancel and the
                    // suggestion are shown with the top and bottom slide.
                    case R.id.fragment_buying_amazon_go_to_solbenix_searcher:

                        findViewById(R.id.fragment_main_menu).setVisibility(View.GONE);
                        hideCartItemsCounter();

                        if(!instructions.isHidden())
                        {
                            oggy.hide(instructions);
                        }
                        if(!loading.isHidden())
                        {
                            oggy.hide(loading);
                        }
                        if(!totalPrice.isHidden())
                        {
                            set_fragment_TotalPriceAnimations(oggy).hide(totalPrice);
                        }
                        if(!breakdown.isHidden())
                        {
                            set_fragment_TotalPriceBreakdownAnimations(oggy).hide(breakdown);
                        }
                        if(!fragmentAddedResult.isHidden())
                        {
                            set_fragment_AddedToCartAnimations(oggy).hide(fragmentAddedResult);
                        }
                        if(!cartLinker.isHidden())
                        {
                            oggy.hide(cartLinker);
                        }
                        oggy.show(cancel);
                        set_fragment_TotalPriceBreakdownAnimations(oggy).show(suggestAeroProduct);
                        oggy.commitAllowingStateLoss();
                        break;
                    // Instructions stage, the idle state: the main menu, badge and cart counter
                    // come back, cancel is hidden, and the cart linker and instructions are shown.
                    case R.id.fragment_instructions:

                        findViewById(R.id.fragment_main_menu).setVisibility(View.VISIBLE);
                        showCartItems = true;
                        showBadge = true;
                        resfreshCartItemsCounter();
                        if (!loading.isHidden()) {
                            oggy.hide(loading);
                        }
                        if (!fragmentAddedResult.isHidden()) {
                            set_fragment_AddedToCartAnimations(oggy).hide(fragmentAddedResult);
                        }
                        if (!totalPrice.isHidden()) {
                            set_fragment_TotalPriceAnimations(oggy).hide(totalPrice);
                        }
                        if (!breakdown.isHidden()) {
                            set_fragment_TotalPriceBreakdownAnimations(oggy).hide(breakdown);
                        }
                        if(!suggestAeroProduct.isHidden())
                        {
                            set_fragment_TotalPriceBreakdownAnimations(oggy).hide(suggestAeroProduct);
                        }
                        if(!cancel.isHidden())
                        {
                            oggy.hide(cancel);
                        }
                        oggy.show(cartLinker);
                        oggy.show(instructions);
                        oggy.commitAllowingStateLoss();
                        break;
                    // Loading stage: the menu and counter are hidden and only cancel and the
                    // loading panel stay visible.
                    case R.id.fragment_loading:

                        findViewById(R.id.fragment_main_menu).setVisibility(View.GONE);
                        hideCartItemsCounter();

                        if (!instructions.isHidden()) {
                            oggy.hide(instructions);
                        }
                        if (!fragmentAddedResult.isHidden()) {
                            set_fragment_AddedToCartAnimations(oggy).hide(fragmentAddedResult);
                        }
                        if (!totalPrice.isHidden()) {
                            set_fragment_TotalPriceAnimations(oggy).hide(totalPrice);
                        }
                        if (!breakdown.isHidden()) {
                            set_fragment_TotalPriceBreakdownAnimations(oggy).hide(breakdown);
                        }
                        if(!suggestAeroProduct.isHidden())
                        {
                            set_fragment_TotalPriceBreakdownAnimations(oggy).hide(suggestAeroProduct);
                        }
                        if(!cartLinker.isHidden())
                        {
                            oggy.hide(cartLinker);
                        }
                        oggy.show(cancel);
                        oggy.show(loading);
                        oggy.commitAllowingStateLoss();
                        break;
                    // Breakdown stage: the total-price panel, cancel, cart linker and main menu
                    // are left as they are, so the breakdown is layered over the total-price
                    // stage.
                    case R.id.fragment_total_breakdown:

                        if (!instructions.isHidden()) {
                            oggy.hide(instructions);
                        }
                        if (!loading.isHidden()) {
                            oggy.hide(loading);
                        }
                        if (!fragmentAddedResult.isHidden()) {
                            set_fragment_AddedToCartAnimations(oggy).hide(fragmentAddedResult);
                        }
                        if(!suggestAeroProduct.isHidden())
                        {
                            set_fragment_TotalPriceBreakdownAnimations(oggy).hide(suggestAeroProduct);
                        }
                        set_fragment_TotalPriceBreakdownAnimations(oggy).show(breakdown);
                        oggy.commitAllowingStateLoss();
                        break;
                    // Total-price stage: the menu, badge and counter are hidden, and cancel is
                    // shown.
                    case R.id.fragment_total_price:

                        findViewById(R.id.fragment_main_menu).setVisibility(View.GONE);
                        showBadge = false;
                        hideCartItemsCounter();

                        if (!instructions.isHidden()) {
                            oggy.hide(instructions);
                        }
                        if (!loading.isHidden()) {
                            oggy.hide(loading);
                        }
                        if (!fragmentAddedResult.isHidden()) {
                            set_fragment_AddedToCartAnimations(oggy).hide(fragmentAddedResult);
                        }
                        if (!breakdown.isHidden()) {
                            set_fragment_TotalPriceBreakdownAnimations(oggy).hide(breakdown);
                        }
                        if(!suggestAeroProduct.isHidden())
                        {
                            set_fragment_TotalPriceBreakdownAnimations(oggy).hide(suggestAeroProduct);
                        }
                        // The total-price animations set here also apply to the later hide of the
                        // cart linker and the show of cancel in this transaction.
                        set_fragment_TotalPriceAnimations(oggy).show(totalPrice);
                        if(!cartLinker.isHidden())
                        {
                            oggy.hide(cartLinker);
                        }
                        oggy.show(cancel);
                        oggy.commitAllowingStateLoss();
                        break;
                    // An unknown id commits an empty transaction but is still stored in
                    // lastContext, so repeating it stays a no-op.
                    default:
                        oggy.commitAllowingStateLoss();
                        break;
                }
                fmgr.executePendingTransactions();
            }
        } catch (final Exception e) {
            e.getMessage();
            this.lastContext = -1;
        }
    }


    /**
     * Picks the overlay from the product captured at call time: a positive price fills both price
     * panels and shows the total price, while a null or zero price (e.g. price 0) shows the
     * instructions. It runs on the UI thread, which the fragment calls need, and always turns
     * loading mode off at the end.
     */
    public void goToDefaultView()
    {
        final Product tempMemeryProduct = selectedProduct;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (tempMemeryProduct != null && tempMemeryProduct.price > 0) {

                    ((AmazonTotalPrice) fragmentManagers.getLast().findFragmentById(R.id.fragment_total_price)).placeInformation(tempMemeryProduct);
                    ((AmazonProductBreakDown) fragmentManagers.getLast().findFragmentById(R.id.fragment_total_breakdown)).placeInformation(tempMemeryProduct);
                    showContext(R.id.fragment_total_price);
                }
                else {
                    showContext(R.id.fragment_instructions);
                }

                loadingMode(false);
            }
        });
    }


    /**
     * Hands the WebView's current URL to the searcher panel, shows that panel and clears loading
     * mode; it is reached when the recalculated price does not justify buying through this flow.
     */
    public void goToAeroSearch()
    {
        ((AmazonGoToSolbenixSearcher) fragmentManagers.getLast().findFragmentById(R.id.fragment_buying_amazon_go_to_solbenix_searcher)).updateInfo(Showing.getUrl());
        showContext(R.id.fragment_buying_amazon_go_to_solbenix_searcher);
        loadingMode(false);
    }

    /**
     * Builds the add-to-cart body. The product JSON comes from the selectedProduct field,
     * converted to a Map with Jackson and then to a JSONObject string, while the other fields come
     * from the argument; callAddToCart passes selectedProduct, so both describe the same product.
     */
    private AddToCartRequest adjustProductToRequest(Product product) {

        AddToCartRequest addToCart = new AddToCartRequest();
        ObjectMapper objMap = new ObjectMapper();

        Map<String, Object> objectoHeMapeado = objMap.convertValue(selectedProduct, Map.class);
        JSONObject jobject = new JSONObject(objectoHeMapeado);

        addToCart.setProductJson(jobject.toString());
        addToCart.setAccount(getAeroUser().getAccountNumber());
        addToCart.setGateway(getAeroUser().getGateway());

		addToCart.setProductUrl(product.getImageLink());

		// Quantity is fixed at one, and numeric values are turned into strings by concatenating
		// them with an empty string.
		addToCart.setQuantity("1");
        addToCart.setAdministrativeFee("" + product.getAdministrativeFee());
        addToCart.setLang(getAeroUser().getLanguage());
        addToCart.setHcCode("" + product.getHarmonizedCodeNumber());
        addToCart.setTotalPrice("" + product.priceUSD);
        addToCart.setStorePrice(""+product.getPriceBreakdownUSD().getDeclaredValue());
        addToCart.setAmazonTax(""+product.getPriceBreakdownUSD().amazonTax);

        addToCart.setSessionId(getAeroUser().getSessionID());
        return addToCart;
    }


    /**
     * Fetches the cart with a GET built from the account number and gateway, and writes its
     * product count into the added-result button. Only a status-200 response with results is used;
     * a parse failure is swallowed, and a network error shows a toast.
     */
    private void refreshLocalCart()
    {
        final ObjectMapper      mapper  = new ObjectMapper();

        Map<String, String> mHeaders = new HashMap<>();
        HashMap<String, Object> mParams = new HashMap<>();
        mHeaders.put("content-type", getString(R.string.content_type));

        String url = getString(R.string.marketplace_api_url, getString(R.string.GetShoppingCart, "", getAeroUser().getAccountNumber(), getAeroUser().getGateway()));
        RestCache mRestCache = new RestCache();
        RequestHandler requestHandler = new RequestHandler(this, mRestCache);
        requestHandler.CreateObjectRequest(url, Request.Method.GET, mHeaders, mParams, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                try {

                    GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                    if (genericResponse != null) {

                        if (genericResponse.getStatus() == 200 && genericResponse.getResults() != null) {
                            // -1 marks "no earlier fetch", so the first response never triggers a
                            // view change.
                            int lastCounter = responseGetShoppingCart == null ? -1 : responseGetShoppingCart.getCartProducts().length;
                            responseGetShoppingCart = mapper.convertValue(genericResponse.getResults(), ResponseGetShoppingCart.class);
                            final AmazonProductAdded fragmentAddedResult = ((AmazonProductAdded) fragmentManagers.getLast().findFragmentById(R.id.fragment_added_result));
                            fragmentAddedResult.setButtonCartViewCounter(responseGetShoppingCart.getCartProducts().length);
                            // The view resets only when the count differs from the previous fetch;
                            // for example, 3 items before and 4 now calls goToDefaultView, while 3
                            // and 3 does not.
                            if (lastCounter != -1 && lastCounter != responseGetShoppingCart.getCartProducts().length) {
                                goToDefaultView();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();

                }
            }

            @Override
            public void onRequestError(VolleyError e) {
                Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.global_can_not_connect), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the selected product to the cart endpoint. Only a status-201 response with results
     * counts as success: it stores the cart summary, shows the added-result panel, refreshes the
     * counter when showCartItems is set, and logs two events using the product name and the price.
     * A network error returns to instructions, while a parse failure leaves the view as it is.
     */
    public void callAddToCart() {

        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> mHeaders = new HashMap<>();
        HashMap<String, Object> mParams = new HashMap<>();
        mHeaders.put("content-type", getString(R.string.content_type));
        String url = getString(R.string.marketplace_api_url, getString(R.string.AddProductToShoppingCart));
        // The request object is flattened to a Map because that is the body type
        // CreateObjectRequest takes.
        Map<String, Object> objectoHeMapeado = mapper.convertValue(adjustProductToRequest(selectedProduct), Map.class);

        RestCache mRestCache = new RestCache();
        RequestHandler requestHandler = new RequestHandler(this, mRestCache);
        requestHandler.CreateObjectRequest(url, Request.Method.POST, mHeaders, objectoHeMapeado, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                try {
                    GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);

                    if (genericResponse != null) {

                        if (genericResponse.getStatus() == 201 && genericResponse.getResults() != null) {

                                shoppingCartSummary = mapper.convertValue(genericResponse.getResults(), ShoppingCart.class);
                                showContext(R.id.fragment_added_result);
                                if(showCartItems)
                                    resfreshCartItemsCounter();

                                logEvents(getAeroUser().getAccountNumber(), getString(R.string.buy_item_added_to_cart_amazon), shoppingCartSummary.getCartId(), selectedProduct.productName);
                                logAddedToCartEvent(selectedProduct.productName, getAeroUser().getAccountNumber(), selectedProduct.price);
                        }
                    }
                }catch (Exception e){
                    e.getMessage();
                }
            }
            @Override
            public void onRequestError(VolleyError e) {
                showContext(R.id.fragment_instructions);
            }
        });

    }



    /**
     * Rounds half up to the given number of decimal places by scaling by 10^places, calling
     * Math.round and dividing back; for example, round(19.987, 2) gives 1998.7 → 1999 → 19.99.
     * Negative places throw IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Stores the product, shows the loading panel and posts the product to the price-recalculation
     * endpoint. The panel that follows depends on the result: a better total shows the price
     * panels, otherwise the searcher. A failure shows the instructions. Loading mode is cleared in
     * the finally block and in the error callback, so every response path ends it.
     */
    public void setSelectedProduct(final Product product)
    {
        selectedProduct = product;
        showContext(R.id.fragment_loading);

        final ObjectMapper mapper = new ObjectMapper();
        Map<String, String> mHeaders = new HashMap<>();
        HashMap<String, Object> mParams = new HashMap<>();
        mHeaders.put("content-type", getString(R.string.content_type));
        String url = getString(R.string.marketplace_api_url, getString(R.string.RecalculatePrice));
        // The category is cleared on the caller's own object, since selectedProduct and the
        // argument are the same reference at this point.
        selectedProduct.setCategory("");

        selectedProduct.getHcInfo().hc = null; // Harmonized codes are not sent

        Map<String, Object> objectoHeMapeado = mapper.convertValue(selectedProduct, Map.class);
        RestCache mRestCache = new RestCache();
        RequestHandler requestHandler = new RequestHandler(this, mRestCache);
        requestHandler.CreateObjectRequest(url, Request.Method.POST, mHeaders, objectoHeMapeado, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                try {

                    GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                    if (genericResponse != null) {
                        if (genericResponse.getStatus() == 200 && genericResponse.getResults() != null) {

                                Product[] products = mapper.convertValue(genericResponse.getResults(), Product[].class);
                                // Only a single returned product is used; any other count changes
                                // no panel, so the loading panel stays up.
                                if (products.length == 1) {
                                    selectedProduct = products[0];
                                    // The request variation is copied from the original argument
                                    // onto the server's product, which replaces it.
                                    selectedProduct.setRequestVariation(product.getRequestVariation());
                                    // When there is a positive administrative fee smaller than the
                                    // total, the fee is removed from the total and the result
                                    // rounded to cents; otherwise the total is used as is. For
                                    // example, total 120 with fee 15 and price 100 gives 105 >
                                    // 100, so the total-price view opens; total 110 gives 95, so
                                    // the searcher opens.
                                    double placeToCompare = (selectedProduct.getAdministrativeFee() > 0 && selectedProduct.getPriceBreakdown().getTotal() > selectedProduct.getAdministrativeFee()) ? round(selectedProduct.getPriceBreakdown().getTotal() - selectedProduct.getAdministrativeFee(), 2) : selectedProduct.getPriceBreakdown().getTotal();
                                    if (selectedProduct.getPrice() > 0 && placeToCompare > selectedProduct.getPrice())
                                        goToDefaultView();
                                    else
                                        goToAeroSearch();
                                }
                        }
                        else {
                            // A non-200 status or a missing result sends the user to the searcher
                            // suggestion.
                            goToAeroSearch();
                        }
                    }
                }catch (Exception e){
                    e.getMessage();
                    showContext(R.id.fragment_instructions);
                }finally {
                    loadingMode(false);
                }
            }

            @Override
            public void onRequestError(VolleyError e) {
                showContext(R.id.fragment_instructions);
                loadingMode(false);
            }

        });

    }

    /**
     * Posts the change of loading mode to the UI thread, because it is called from network
     * callbacks and from Runnables.
     */
    private void loadingMode(final boolean on) {
        if ((this instanceof BaseActivity)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    (BuyingFromAmazon.this).setLoadingModeTo(on);
                }

            });
        }
    }

    /**
     * The refresh button reloads the current page, and the null check skips the tap if the WebView
     * is not yet assigned.
     */
    private void setRefreshEvent()
    {
        View button = findViewById(R.id.men_web_refresh);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Showing != null)
                {
                    Showing.reload();
                }
            }
        });
    }
    /**
     * The forward arrow moves forward in the WebView's history.
     */
    private void setArrowNextEvent()
    {
        View button = findViewById(R.id.arrow_next);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Showing != null)
                {
                    Showing.goForward();
                }
            }
        });
    }
    /**
     * The back arrow moves back in the WebView's history.
     */
    private void setArrowBackEvent()
    {
        View button = findViewById(R.id.arrow_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Showing != null)
                {
                    Showing.goBack();
                }
            }
        });
    }


    /**
     * Back first walks the WebView's history; when there is none left, it opens BuyEntrance and
     * finishes this activity. With no WebView, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (Showing != null){
            if (Showing.canGoBack()){
                Showing.goBack();
            } else {
                Intent intent = new Intent(this, BuyEntrance.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * The toolbar's up action finishes the activity before calling the default handling.
     */
    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * onCreate looks up the toolbar, WebView and fragment ids right after super.onCreate, so this
     * layout must contain all of them.
     */
    @Override
    int getContentViewId() {
        return R.layout.activity_buying_from_amazon;
    }

    /**
     * Menu item id this screen reports to the base activity, the buy button.
     */
    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_buy;
    }
}
