/*
 * Hosts an in-app web browser on a store site and lays a stack of fragments over it that take the
 * user from viewing an item to adding it to a server-side shopping cart. onCreate registers the
 * activity and its fragment manager in two static lists, starts a cart fetch, shows a first screen
 * and then loads the start page into the web view. setSelectedProduct posts a product for price
 * recalculation, and the reply is routed through goToDefaultView or goToAeroSearch into
 * showContext, the one method that hides and shows the overlay fragments in a single transaction.
 * callAddToCart posts selectedProduct and switches to the added-result screen on a 201 reply,
 * while refreshLocalCart tracks the cart count and returns to the default view when it changes
 * between fetches.
 */
package com.solbenix.myaeroII.activities;

import LordeVo.WebViewBuyingEBayWrapper;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.fragments.BuyingInstructions;
import com.solbenix.myaeroII.fragments.Cancel;
import com.solbenix.myaeroII.fragments.CartLinker;
import com.solbenix.myaeroII.fragments.LoadingScreen;
import com.solbenix.myaeroII.fragments.eBayBuyingFragments.SelectProductEspecs;
import com.solbenix.myaeroII.fragments.eBayBuyingFragments.eBayGoToSolbenixSearcher;
import com.solbenix.myaeroII.fragments.eBayBuyingFragments.eBayProductAdded;
import com.solbenix.myaeroII.fragments.eBayBuyingFragments.eBayProductBreakDown;
import com.solbenix.myaeroII.fragments.eBayBuyingFragments.eBayTotalPrice;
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

/**
 * Fields and helpers used here but not declared here, such as showBadge, showCartItems,
 * lastProductCounter, getAeroUser, logEvents and the cart counter methods, come through
 * BaseActivity; getContentViewId and getNavigationMenuItemId are the two package-private hooks
 * this class overrides.
 */
public class BuyingFromEBay extends BaseActivity {
    /**
     * Every created instance replaces the entry here with its own fragment manager, and the screen
     * code always reads getLast(), so fragments are looked up in the most recently created
     * instance's manager.
     */
    public static LinkedList<FragmentManager> fragmentManagers = new LinkedList<>();
    /**
     * Kept in step with fragmentManagers: each onCreate replaces the entry in both lists.
     */
    public static LinkedList<BuyingFromEBay> buyingFromAmazons = new LinkedList<>();
    /**
     * Product under consideration, null until setSelectedProduct runs; setSelectedProduct replaces
     * it with the server's recalculated copy, and goToDefaultView, callAddToCart and its logging
     * all read it.
     */
    public Product selectedProduct = null;
    /**
     * Filled only from a successful 201 add-to-cart reply, so getShoppingCart returns null before
     * the first add.
     */
    private ShoppingCart shoppingCartSummary = null;
    /**
     * Last cart fetched by refreshLocalCart; while null, refreshLocalCart counts the previous cart
     * as -1, so the first successful fetch never triggers goToDefaultView.
     */
    ResponseGetShoppingCart responseGetShoppingCart = null;
    boolean isOnPause = false;
    /**
     * Fragment id last passed to showContext, starting at -1 before any screen has been shown.
     */
    public int lastContext = -1;
    /**
     * Built in onCreate around Showing, before the start page is loaded.
     */
    public WebViewBuyingEBayWrapper wrapperWebViwer = null;
    /**
     * Main web view, null until onCreate looks it up, which is why the button listeners and
     * onBackPressed check it before use.
     */
    public WebView Showing = null;

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnPause = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists are cleared and refilled before any fragment lookup, because showContext,
        // goToDefaultView and the callbacks reach fragments through fragmentManagers.getLast(),
        // which throws on an empty list.
        fragmentManagers.clear();
        buyingFromAmazons.clear();
        fragmentManagers.add(this.getSupportFragmentManager());
        buyingFromAmazons.add(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Navigation clicks are sent to onBackPressed, so the toolbar arrow steps back through web
        // history before leaving the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Requires the loading fragment and its view to exist once super.onCreate has returned;
        // the chained calls throw if either is missing.
        fragmentManagers.getLast().findFragmentById(R.id.fragment_loading).getView().setBackgroundColor(getResources().getColor(R.color.C010_text_light_gray_3));
        // refreshLocalCart only queues a request, so its reply arrives later and may call
        // goToDefaultView again.
        refreshLocalCart();
        // The web view has loaded nothing yet, so getUrl() is null inside goToDefaultView and the
        // instructions screen is shown first.
        goToDefaultView();

        Showing = (WebView) findViewById(R.id.main_webview);
        Showing.getSettings().setBuiltInZoomControls(false);
        Showing.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        Showing.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        wrapperWebViwer = new WebViewBuyingEBayWrapper(this, Showing);

        // The start page comes from the ebay string resource; the back, forward and refresh
        // buttons are wired after this and each acts on Showing.
        Showing.loadUrl(getString(R.string.ebay));
        setArrowBackEvent();
        setArrowNextEvent();
        setRefreshEvent();
        Commons_2.overrideFonts(this, findViewById(R.id.buying_from_ebay_container), R.string.font, R.string.font_bold);

    }

    /**
     * Returns the same transaction so the call chains with hide or show; custom animations apply
     * to the operations added after them, which is why each animated hide or show in showContext
     * is preceded by its own helper call.
     */
    private FragmentTransaction set_fragment_AddedToCartAnimations(FragmentTransaction tempFragmentTransaction) {
        return tempFragmentTransaction.setCustomAnimations(R.anim.amazon_buying_fragment_slide_in_from_left, R.anim.amazon_buying_fragment_slide_out_from_right);
    }

    /**
     * Null until callAddToCart has received a 201 reply.
     */
    public ShoppingCart getShoppingCart() {
        return shoppingCartSummary;
    }

    /**
     * Vertical slide, used for both the breakdown fragment and the searcher fragment.
     */
    private FragmentTransaction set_fragment_TotalPriceBreakdownAnimations(FragmentTransaction tempFragmentTransaction) {
        return tempFragmentTransaction.setCustomAnimations(R.anim.amazon_buying_fragment_slide_in_from_top, R.anim.amazon_buying_fragment_slide_out_from_bottom);
    }

    /**
     * Same animation resources as set_fragment_AddedToCartAnimations, used for the total-price
     * fragment.
     */
    private FragmentTransaction set_fragment_TotalPriceAnimations(FragmentTransaction tempFragmentTransaction) {
        return tempFragmentTransaction.setCustomAnimations(R.anim.amazon_buying_fragment_slide_in_from_left, R.anim.amazon_buying_fragment_slide_out_from_right);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Switches the overlay to the screen named by a fragment container id: every other visible
     * fragment is hidden and the target shown in one transaction, committed allowing state loss so
     * it also works after the state has been saved. Each cast assumes the layout holds that
     * fragment type at that id; exceptions from the lookups before the try propagate, while those
     * inside it, such as a null fragment, are caught and dropped, leaving the previous screen in
     * place.
     */
    public void showContext(int context) {
        FragmentManager tempFrgManager = fragmentManagers.getLast();
        eBayTotalPrice tempFragmentTotalPrice = ((eBayTotalPrice) tempFrgManager.findFragmentById(R.id.fragment_total_price));
        BuyingInstructions tempFragmentInstructions = ((BuyingInstructions) tempFrgManager.findFragmentById(R.id.fragment_instructions));
        LoadingScreen tempFragmentLoading = ((LoadingScreen) tempFrgManager.findFragmentById(R.id.fragment_loading));
        eBayProductBreakDown tempFragmentTotalBreakdown = ((eBayProductBreakDown) tempFrgManager.findFragmentById(R.id.fragment_total_breakdown));
        eBayProductAdded tempFragmentAddedResult = ((eBayProductAdded) tempFrgManager.findFragmentById(R.id.fragment_added_result));
        eBayGoToSolbenixSearcher tempFragmentBuyingEBayGoToSolbenixSearcher = ((eBayGoToSolbenixSearcher) tempFrgManager.findFragmentById(R.id.fragment_buying_ebay_go_to_solbenix_searcher));
        SelectProductEspecs tempFragmentSelectSpec = ((SelectProductEspecs) tempFrgManager.findFragmentById(R.id.fragment_select_spec));
        CartLinker tempFragmentCartLinker = ((CartLinker) tempFrgManager.findFragmentById(R.id.fragment_cart_linker));
        Cancel tempFragmentCancel = ((Cancel) tempFrgManager.findFragmentById(R.id.fragment_cancel));

        FragmentTransaction transaction = tempFrgManager.beginTransaction();
        try {
            // Stored before the switch, so an id with no case is still recorded and falls to the
            // default branch.
            lastContext = context;
            switch (context) {
                // Total-price screen: hides the main menu, the badge and the cart counter and
                // shows cancel beside the total price; the isHidden checks keep already hidden
                // fragments out of the transaction.
                case R.id.fragment_total_price: {
                    findViewById(R.id.fragment_main_menu).setVisibility(View.GONE);
                    showBadge = false;
                    hideCartItemsCounter();
                    if (!tempFragmentSelectSpec.isHidden())
                        transaction.hide(tempFragmentSelectSpec);
                    if (!tempFragmentInstructions.isHidden())
                        transaction.hide(tempFragmentInstructions);
                    if (!tempFragmentLoading.isHidden())
                        transaction.hide(tempFragmentLoading);
                    if (!tempFragmentAddedResult.isHidden())
                        set_fragment_AddedToCartAnimations(transaction).hide(tempFragmentAddedResult);
                    if (!tempFragmentTotalBreakdown.isHidden())
                        set_fragment_TotalPriceBreakdownAnimations(transaction).hide(tempFragmentTotalBreakdown);
                    if (!tempFragmentBuyingEBayGoToSolbenixSearcher.isHidden())
                        set_fragment_TotalPriceBreakdownAnimations(transaction).hide(tempFragmentBuyingEBayGoToSolbenixSearcher);
                    set_fragment_TotalPriceAnimations(transaction).show(tempFragmentTotalPrice);
                    if (!tempFragmentCartLinker.isHidden())
                        transaction.hide(tempFragmentCartLinker);
                    transaction.show(tempFragmentCancel);
                    //Commit transaction and force execute
                    transaction.commitAllowingStateLoss();
                    break;
                }
                // Loading screen: like the total-price case but also hides the total price and
                // shows the loading fragment last; showBadge is left unchanged here.
                case R.id.fragment_loading: {
                    findViewById(R.id.fragment_main_menu).setVisibility(View.GONE);
                    hideCartItemsCounter();
                    if (!tempFragmentSelectSpec.isHidden())
                        transaction.hide(tempFragmentSelectSpec);
                    if (!tempFragmentInstructions.isHidden())
                        transaction.hide(tempFragmentInstructions);
                    if (!tempFragmentAddedResult.isHidden())
                        set_fragment_AddedToCartAnimations(transaction).hide(tempFragmentAddedResult);
                    if (!tempFragmentTotalPrice.isHidden())
                        set_fragment_TotalPriceAnimations(transaction).hide(tempFragmentTotalPrice);
                    if (!tempFragmentTotalBreakdown.isHidden())
                        set_fragment_TotalPriceBreakdownAnimations(transaction).hide(tempFragmentTotalBreakdown);
                    if (!tempFragmentBuyingEBayGoToSolbenixSearcher.isHidden())
                        set_fragment_TotalPriceBreakdownAnimations(transaction).hide(tempFragmentBuyingEBayGoToSolbenixSearcher);
                    if (!tempFragmentCartLinker.isHidden())
                        transaction.hide(tempFragmentCartLinker);
                    transaction.show(tempFragmentCancel);

                    transaction.show(tempFragmentLoading);
                    //Commit transaction and force execute
                    transaction.commitAllowingStateLoss();
                    break;
                }
                // Browsing screen, the only case that makes the main menu visible; it turns both
                // cart flags on, refreshes the counter, hides cancel and shows the cart linker
                // with the instructions.
                case R.id.fragment_instructions: {
                    findViewById(R.id.fragment_main_menu).setVisibility(View.VISIBLE);
                    showCartItems = true;
                    showBadge = true;
                    resfreshCartItemsCounter();
                    if (!tempFragmentSelectSpec.isHidden())
                        transaction.hide(tempFragmentSelectSpec);
                    if (!tempFragmentLoading.isHidden())
                        transaction.hide(tempFragmentLoading);
                    if (!tempFragmentAddedResult.isHidden())
                        set_fragment_AddedToCartAnimations(transaction).hide(tempFragmentAddedResult);
                    if (!tempFragmentTotalPrice.isHidden())
                        set_fragment_TotalPriceAnimations(transaction).hide(tempFragmentTotalPrice);
                    if (!tempFragmentTotalBreakdown.isHidden())
                        set_fragment_TotalPriceBreakdownAnimations(transaction).hide(tempFragmentTotalBreakdown);
                    if (!tempFragmentBuyingEBayGoToSolbenixSearcher.isHidden())
                        set_fragment_TotalPriceBreakdownAnimations(transaction).hide(tempFragmentBuyingEBayGoToSolbenixSearcher);
                    if (!tempFragmentCancel.isHidden())
                        transaction.hide(tempFragmentCancel);

                    transaction.show(tempFragmentCartLinker);
                    transaction.show(tempFragmentInstructions);
                    //Commit transaction and force execute
                    transaction.commitAllowingStateLoss();
                    break;
                }
                // The breakdown is laid over the total price instead of replacing it: the
                // total-price fragment, the menu, the cart linker and cancel are left as they are.
                case R.id.fragment_total_breakdown: {
                    if (!tempFragmentSelectSpec.isHidden())
                        transaction.hide(tempFragmentSelectSpec);
                    if (!tempFragmentInstructions.isHidden())
                        transaction.hide(tempFragmentInstructions);
                    if (!tempFragmentLoading.isHidden())
                        transaction.hide(tempFragmentLoading);
                    if (!tempFragmentAddedResult.isHidden())
                        set_fragment_AddedToCartAnimations(transaction).hide(tempFragmentAddedResult);
                    if (!tempFragmentBuyingEBayGoToSolbenixSearcher.isHidden())
                        set_fragment_TotalPriceBreakdownAnimations(transaction).hide(tempFragmentBuyingEBayGoToSolbenixSearcher);

                    set_fragment_TotalPriceBreakdownAnimations(transaction).show(tempFragmentTotalBreakdown);
                    transaction.commitAllowingStateLoss();
                    break;
                }
                // Also leaves the menu, cart linker and cancel as they are; goToAeroSearch calls
                // this after giving the searcher fragment the current URL.
                case R.id.fragment_buying_ebay_go_to_solbenix_searcher: {
                    if (!tempFragmentSelectSpec.isHidden())
                        transaction.hide(tempFragmentSelectSpec);
                    if (!tempFragmentInstructions.isHidden())
                        transaction.hide(tempFragmentInstructions);
                    if (!tempFragmentLoading.isHidden())
                        transaction.hide(tempFragmentLoading);
                    if (!tempFragmentTotalPrice.isHidden())
                        set_fragment_TotalPriceAnimations(transaction).hide(tempFragmentTotalPrice);
                    if (!tempFragmentTotalBreakdown.isHidden())
                        set_fragment_TotalPriceBreakdownAnimations(transaction).hide(tempFragmentTotalBreakdown);
                    if (!tempFragmentAddedResult.isHidden())
                        set_fragment_AddedToCartAnimations(transaction).hide(tempFragmentAddedResult);
                    set_fragment_TotalPriceBreakdownAnimations(transaction).show(tempFragmentBuyingEBayGoToSolbenixSearcher);
                    transaction.commitAllowingStateLoss();
                    break;
                }
                case R.id.fragment_added_result: {
                    findViewById(R.id.fragment_main_menu).setVisibility(View.GONE);
                    hideCartItemsCounter();
                    showCartItems = true;
                    showBadge = false;
                    // Shows the count expected after the product just added, lastProductCounter
                    // plus one; for example a counter of 3 shows 4 on the cart button.
                    tempFragmentAddedResult.setButtonCartViewCounter(lastProductCounter + 1);
                    if (!tempFragmentSelectSpec.isHidden())
                        transaction.hide(tempFragmentSelectSpec);
                    if (!tempFragmentInstructions.isHidden())
                        transaction.hide(tempFragmentInstructions);
                    if (!tempFragmentLoading.isHidden())
                        transaction.hide(tempFragmentLoading);
                    if (!tempFragmentTotalPrice.isHidden())
                        set_fragment_TotalPriceAnimations(transaction).hide(tempFragmentTotalPrice);
                    if (!tempFragmentTotalBreakdown.isHidden())
                        set_fragment_TotalPriceBreakdownAnimations(transaction).hide(tempFragmentTotalBreakdown);
                    if (!tempFragmentBuyingEBayGoToSolbenixSearcher.isHidden())
                        set_fragment_TotalPriceBreakdownAnimations(transaction).hide(tempFragmentBuyingEBayGoToSolbenixSearcher);

                    set_fragment_AddedToCartAnimations(transaction).show(tempFragmentAddedResult);
                    if (!tempFragmentCartLinker.isHidden())
                        transaction.hide(tempFragmentCartLinker);
                    transaction.show(tempFragmentCancel);
                    //Commit transaction and force execute
                    transaction.commitAllowingStateLoss();
                    // Sixty seconds (60000 ms) after the confirmation the page reloads through a
                    // Handler bound to the calling thread's looper; nothing here removes the
                    // callback if the screen changes or the activity finishes first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Showing.reload();
                        }
                    }, 60000);
                    break;
                }
                case R.id.fragment_select_spec: {
                    findViewById(R.id.fragment_main_menu).setVisibility(View.GONE);
                    hideCartItemsCounter();

                    if (!tempFragmentInstructions.isHidden())
                        transaction.hide(tempFragmentInstructions);
                    if (!tempFragmentLoading.isHidden())
                        transaction.hide(tempFragmentLoading);
                    if (!tempFragmentTotalPrice.isHidden())
                        set_fragment_TotalPriceAnimations(transaction).hide(tempFragmentTotalPrice);
                    if (!tempFragmentTotalBreakdown.isHidden())
                        set_fragment_TotalPriceBreakdownAnimations(transaction).hide(tempFragmentTotalBreakdown);
                    if (!tempFragmentAddedResult.isHidden())
                        set_fragment_AddedToCartAnimations(transaction).hide(tempFragmentAddedResult);
                    if (!tempFragmentBuyingEBayGoToSolbenixSearcher.isHidden())
                        set_fragment_TotalPriceBreakdownAnimations(transaction).hide(tempFragmentBuyingEBayGoToSolbenixSearcher);
                    if (!tempFragmentCartLinker.isHidden())
                        transaction.hide(tempFragmentCartLinker);
                    transaction.show(tempFragmentCancel);
                    transaction.show(tempFragmentSelectSpec);
                    //Commit transaction and force execute
                    transaction.commitAllowingStateLoss();
                    break;
                }
                // An id with no case changes no fragment but still commits the empty transaction.
                default: {
                    transaction.commitAllowingStateLoss();
                }
            }
            // Runs the committed transaction now instead of on a later main-loop pass, so fragment
            // visibility is current when showContext returns.
            tempFrgManager.executePendingTransactions();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Chooses the screen from the web view's URL and the remembered product: a null URL, or one
     * containing ebay.com but not itm, shows instructions at once; any other URL shows the total
     * price when the product's price is above zero, else instructions. Example: an item URL with a
     * product priced 12.5 fills both price fragments and shows the total price.
     */
    public void goToDefaultView() {
        // Read once, so the posted runnable sees this product even if selectedProduct is replaced
        // before it runs.
        Product tempMemeryProduct = selectedProduct;

        String url = ((WebView) findViewById(R.id.main_webview)).getUrl();
        if (url != null) {
            boolean isItemURL = url.contains("itm") || url.contains("itm");
            // an eBay page that is not an item page shows the instructions
            boolean isEBayNonItemURL = url.contains("ebay.com") && !isItemURL;
            if (isEBayNonItemURL) {
                showContext(R.id.fragment_instructions);
                return;
            }
        } else {
            showContext(R.id.fragment_instructions);
            return;
        }
        // Posted through runOnUiThread so network callbacks can call this method; on the UI thread
        // the runnable runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both price fragments are filled before showContext, so the total-price screen
                // appears with the product already in place.
                if (tempMemeryProduct != null && tempMemeryProduct.price > 0) {
                    ((eBayTotalPrice) fragmentManagers.getLast().findFragmentById(R.id.fragment_total_price)).placeInformation(tempMemeryProduct);
                    ((eBayProductBreakDown) fragmentManagers.getLast().findFragmentById(R.id.fragment_total_breakdown)).placeInformation(tempMemeryProduct);
                    showContext(R.id.fragment_total_price);
                } else
                    showContext(R.id.fragment_instructions);
            }
        });

    }

    /**
     * Hands the web view's current URL to the searcher fragment, when one is found, and shows it
     * on the UI thread. The try covers only the posting of the runnable, not what happens when it
     * runs.
     */
    public void goToAeroSearch() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    eBayGoToSolbenixSearcher tempInfo = ((eBayGoToSolbenixSearcher) fragmentManagers.getLast().findFragmentById(R.id.fragment_buying_ebay_go_to_solbenix_searcher));
                    if (tempInfo != null)
                        tempInfo.updateInfo(((WebView) findViewById(R.id.main_webview)).getUrl());
                    showContext(R.id.fragment_buying_ebay_go_to_solbenix_searcher);
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds the add-to-cart body: the product as JSON text, account, gateway, language and
     * session from getAeroUser, quantity fixed at 1, and prices and codes turned into strings by
     * concatenation with an empty string. If any step throws, the stack trace is printed and the
     * partly filled request is still returned. The JSON text is taken from selectedProduct and the
     * other fields from the argument; callAddToCart passes selectedProduct, so both come from the
     * same product there.
     */
    private AddToCartRequest adjustProductToRequest(Product product) {
        AddToCartRequest tempRequest = new AddToCartRequest();
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Jackson converts the product to a Map, which JSONObject then serializes into the
            // productJson string.
            tempRequest.setProductJson(new JSONObject(mapper.convertValue(selectedProduct, Map.class)).toString());
            tempRequest.setAccount(getAeroUser().getAccountNumber());
            tempRequest.setGateway(getAeroUser().getGateway());
            tempRequest.setProductUrl(product.getImageLink());
            tempRequest.setQuantity("1");
            tempRequest.setAdministrativeFee(product.getAdministrativeFee() + "");
            tempRequest.setLang(getAeroUser().getLanguage());
            tempRequest.setHcCode(product.getHarmonizedCodeNumber() + "");
            // Prices are sent in USD: totalPrice from priceUSD and storePrice from the USD
            // breakdown's declared value.
            tempRequest.setTotalPrice(product.priceUSD + "");
            tempRequest.setStorePrice(product.getPriceBreakdownUSD().getDeclaredValue() + "");
            tempRequest.setAmazonTax(product.getPriceBreakdownUSD().amazonTax + "");
            tempRequest.setSessionId(getAeroUser().getSessionID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempRequest;
    }

    /**
     * Fetches the user's cart with a GET: the GetShoppingCart string is formatted with an empty
     * first argument, the account number and the gateway, then placed into marketplace_api_url. A
     * 200 reply with results stores the cart and sets the added-result button counter to its
     * product count; a network error only shows a short toast.
     */
    private void refreshLocalCart() {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> baseHeaders = new HashMap<>();
        Map<String, Object> bodyString = new HashMap<>();

        baseHeaders.put("content-type", "application/json; charset=utf-8");
        String url = getString(R.string.marketplace_api_url, getString(R.string.GetShoppingCart, "", getAeroUser().getAccountNumber(), getAeroUser().getGateway()));

        RestCache restCache = new RestCache();
        new RequestHandler(this, restCache).CreateObjectRequest(url, 0/*GET*/, baseHeaders, bodyString, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                    if (genericResponse != null) {
                        if (genericResponse.getStatus() == 200
                                && genericResponse.getResults() != null) {
                            // Previous count is taken before responseGetShoppingCart is
                            // overwritten, with -1 marking no earlier fetch. Example: 2 before and
                            // 3 now calls goToDefaultView; a first fetch returning 3 does not.
                            int countProducts = responseGetShoppingCart == null ? -1 : responseGetShoppingCart.getCartProducts().length;
                            responseGetShoppingCart = mapper.convertValue(genericResponse.getResults(), ResponseGetShoppingCart.class);
                            ((eBayProductAdded) fragmentManagers.getLast().findFragmentById(R.id.fragment_added_result)).setButtonCartViewCounter(responseGetShoppingCart.getCartProducts().length);
                            if (countProducts != -1 && countProducts != responseGetShoppingCart.getCartProducts().length)
                                goToDefaultView();
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                Toast.makeText(BuyingFromEBay.this.getApplicationContext(), getApplicationContext().getResources().getString(R.string.global_can_not_connect), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts the request built from selectedProduct to AddProductToShoppingCart. Only a 201 reply
     * with results counts as success: the summary is stored, the added-result screen shown, the
     * counter refreshed when showCartItems is set, and the add logged with cart id, product name
     * and price. Any other status changes nothing; a network error returns to the instructions
     * screen.
     */
    public void callAddToCart() {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> baseHeaders = new HashMap<>();
        Map<String, Object> bodyString = new HashMap<>();

        baseHeaders.put("content-type", "application/json; charset=utf-8");
        String url = getString(R.string.marketplace_api_url, getString(R.string.AddProductToShoppingCart));
        Map<String, Object> jsonObject = mapper.convertValue(adjustProductToRequest(selectedProduct), Map.class);
        RestCache restCache = new RestCache();
        new RequestHandler(this, restCache).CreateObjectRequest(url, 1/*POST*/, baseHeaders, jsonObject, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                    if (genericResponse != null) {
                        if (genericResponse.getStatus() == 201
                                && genericResponse.getResults() != null) {

                            // Stored before showContext and the logging calls so both see the new
                            // cart, including its cart id.
                            shoppingCartSummary = mapper.convertValue(genericResponse.getResults(), ShoppingCart.class);

                            showContext(R.id.fragment_added_result);
                            if (showCartItems) {
                                resfreshCartItemsCounter();
                            }

                            // user selected product, then added to cart
                            logEvents(getAeroUser().getAccountNumber(), getString(R.string.buy_item_added_to_cart_ebay),
                                    shoppingCartSummary.getCartId(), selectedProduct.productName);
                            logAddedToCartEvent(selectedProduct.productName, getAeroUser().getAccountNumber(), selectedProduct.price);

                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                showContext(R.id.fragment_instructions);
            }
        });
    }

    /**
     * Posts setLoadingModeTo to the UI thread, so the network callbacks in setSelectedProduct can
     * end the loading mode from wherever they run.
     */
    private void loadingEnable(final Boolean active) {
        if (this instanceof BaseActivity)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLoadingModeTo(active);
                }
            });

    }

    /**
     * Rounds to the given number of decimal places by scaling with 10 to that power, applying
     * Math.round and dividing back; negative places throw. Example: round(7.126, 2) scales to
     * 712.6, rounds to 713 and returns 7.13.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Stores the product and asks the server to recalculate its price. The reply decides between
     * the total-price screen and the Solbenix searcher, and the loading mode is turned off in
     * every path.
     */
    public void setSelectedProduct(final Product product) {
        selectedProduct = product;
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> baseHeaders = new HashMap<>();
        Map<String, Object> bodyString = new HashMap<>();

        baseHeaders.put("content-type", "application/json; charset=utf-8");
        String url = getString(R.string.marketplace_api_url, getString(R.string.RecalculatePrice));
        // Category is blanked and the hc field cleared on the caller's product before
        // serialization, so both are sent empty; getHcInfo() must return an object or this throws
        // before any request is made.
        selectedProduct.setCategory("");
        selectedProduct.getHcInfo().hc = null;
        Map<String, Object> jsonObject = mapper.convertValue(selectedProduct, Map.class);
        RestCache restCache = new RestCache();
        new RequestHandler(this, restCache).CreateObjectRequest(url, 1/*POST*/, baseHeaders, jsonObject, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    GenericResponse genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                    // Returning here still runs the finally block below, so loading mode ends.
                    if (genericResponse == null)
                        return;
                    if (genericResponse.getStatus() == 200
                            && genericResponse.getResults() != null) {
                        Product[] products = mapper.convertValue(genericResponse.getResults(), Product[].class);
                        // Only a single-product reply is used; zero or several products keep the
                        // caller's product and change no screen.
                        if (products.length == 1) {
                            selectedProduct = products[0];
                            // The requested variation is copied from the caller's product, since
                            // the server copy replaces it.
                            selectedProduct.setRequestVariation(product.getRequestVariation());
                            // tempVar is the breakdown total less the administrative fee, rounded
                            // to cents, when the fee is positive and below the total; otherwise
                            // the total unchanged. Example: total 50 and fee 5 give 45, which
                            // against a price of 40 leads to goToDefaultView, while against a
                            // price of 45 it goes to the searcher because the comparison is
                            // strict.
                            double tempVar = selectedProduct.getAdministrativeFee() > 0 && selectedProduct.getPriceBreakdown().getTotal() > selectedProduct.getAdministrativeFee()
                                    ? round(selectedProduct.getPriceBreakdown().getTotal() - selectedProduct.getAdministrativeFee(), 2) : selectedProduct.getPriceBreakdown().getTotal();
                            // The total-price screen is used only when the adjusted total exceeds
                            // a positive store price; otherwise the user is sent to the Solbenix
                            // searcher.
                            if (selectedProduct.getPrice() > 0 && tempVar > selectedProduct.getPrice())
                                goToDefaultView();
                            else {
                                goToAeroSearch();
                            }

                        }
                    } else
                        goToAeroSearch();
                } catch (Exception e) {
                    e.getMessage();
                    // A parse or conversion failure falls back to the instructions screen.
                    showContext(R.id.fragment_instructions);
                } finally {
                    loadingEnable(false);
                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                showContext(R.id.fragment_instructions);
                loadingEnable(false);
            }
        });
    }

    /**
     * The three button helpers attach click listeners that drive Showing's own history and reload,
     * and do nothing while Showing is null.
     */
    private void setArrowNextEvent() {
        findViewById(R.id.arrow_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Showing != null) {
                    Showing.goForward();
                }
            }
        });
    }

    /**
     * Steps Showing back one entry in its history.
     */
    private void setArrowBackEvent() {
        findViewById(R.id.arrow_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Showing != null)
                    Showing.goBack();
            }
        });
    }

    /**
     * Reloads the page currently in Showing.
     */
    private void setRefreshEvent() {
        findViewById(R.id.men_web_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Showing != null)
                    Showing.reload();
            }
        });
    }

    public Product getSelectedProduct() {
        return selectedProduct;
    }

    /**
     * Back walks the web view's history first; when there is none it opens BuyEntrance and
     * finishes this activity. super.onBackPressed is not called, and while Showing is null back
     * does nothing.
     */
    @Override
    public void onBackPressed() {
        if (Showing != null) {
            if (Showing.canGoBack()) {
                Showing.goBack();
            } else {
                startActivity(new Intent(this, BuyEntrance.class));
                finish();
            }
        }
    }

    /**
     * Finishes before delegating to the superclass, so up leaves the screen without walking the
     * web history; clicks on the toolbar arrow are sent to onBackPressed by the listener set in
     * onCreate.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Layout resource for this screen, returned to the superclass.
     */
    @Override
    int getContentViewId() {
        return R.layout.activity_buying_from_ebay;
    }

    /**
     * Menu item id this screen reports to the superclass, the buy button.
     */
    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_buy;
    }
}
