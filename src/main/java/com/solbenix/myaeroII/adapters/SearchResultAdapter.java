/*
 * Fills a product search-result list with one row per product, showing its name, first image and a
 * price formatted by Utils.parseCurrency. The showLocalCurrency flag is fixed for each adapter. It
 * decides whether the price comes from the local-currency breakdown or the USD breakdown, and it
 * is also passed on to the formatter. Row taps are handed to the linker activity's startPDP.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BuyInSolbenix;

import controllers.ServiceController;

import java.util.LinkedList;
import java.util.List;

import model.currency.Currency;
import model.product.Product;

import utils.Utils;

/***
 * Adapter for search result ListView. It keeps a set of products
 * related with the user search.
 */

public class SearchResultAdapter extends BaseAdapter {

    private LayoutInflater layoutInflator;
    /**
     * The String in each pair is passed along with the product to BuyInSolbenix.startPDP.
     */
    private LinkedList<Pair<Product, String>> products;
    /**
     * Used only to route row taps. Taps do nothing unless this is a BuyInSolbenix.
     */
    private Activity linker = null;
    private Context context;
    private List<Currency> currencyList;
    /**
     * Picks which price breakdown is shown and is forwarded to parseCurrency; it cannot change
     * after construction.
     */
    private boolean showLocalCurrency;

    public SearchResultAdapter(Context context, LinkedList<Pair<Product, String>> products, Activity linker, List<Currency> currencyList, boolean showLocalCurrency) {
        this.context = context;
        this.layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.products = products;
        this.linker = linker;
        this.currencyList = currencyList;
        this.showLocalCurrency = showLocalCurrency;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Return the properly configured SearchResult View
        View v = layoutInflator.inflate(R.layout.search_result_item,
                null);
        // Each call inflates a new row and ignores convertView, and all the binding below runs
        // only when inflation returned a view.
        if (v != null) {
            Commons_2.overrideFonts(context, v, R.string.font, R.string.font_bold);

            TextView txtDescription = (TextView)v.findViewById(R.id.txt_product_description);
            TextView txtValue = (TextView)v.findViewById(R.id.txt_product_value);

            ImageView imgProduct = (ImageView)v.findViewById(R.id.image_product);

            Utils utils = new Utils();

            try {
                // When the product or its name is null, the description keeps the layout's default
                // text.
                if(products.get(position).first != null && products.get(position).first.productName != null ) {
                    txtDescription.setText(products.get(position).first.productName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // images
            try {
                ServiceController sc = new ServiceController();
                // Only the first image is requested, and with no images the view keeps whatever
                // the layout sets. A null product throws here and the exception is caught, so the
                // price checks below still run.
                if (products.get(position).first.images != null && products.get(position).first.images.length > 0) {
                    sc.imageRequest(products.get(position).first.images[0], imgProduct, R.drawable.preloader,
                            R.drawable.a_logo1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // currencies parse
            if(showLocalCurrency ){
                // Here the text comes from getPriceBreakdown().getTotal(), and in the else branch
                // from getPriceBreakdownUSD().getTotal(). A null product or breakdown leaves
                // txtValue with the layout's text.
                if (products.get(position).first != null &&
                        products.get(position).first.getPriceBreakdown() != null) {
                    txtValue.setText(utils.parseCurrency(products.get(position).first.getPriceBreakdown().getTotal(),
                            currencyList, context, showLocalCurrency));
                }
            }else {
                if (products.get(position).first != null &&
                        products.get(position).first.getPriceBreakdownUSD() != null) {
                    txtValue.setText(utils.parseCurrency(products.get(position).first.getPriceBreakdownUSD().getTotal(),
                            currencyList, context, showLocalCurrency));
                }
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product and its string are read from the list at tap time, not at bind
                    // time. The instanceof test also rejects a null linker.
                    if (linker instanceof BuyInSolbenix) {
                        ((BuyInSolbenix) linker).startPDP(products.get(position).second,
                                products.get(position).first, true);
                    }
                }
            });
        }
        return v;
    }
}
