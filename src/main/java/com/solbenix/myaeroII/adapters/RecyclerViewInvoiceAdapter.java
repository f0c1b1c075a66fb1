/*
 * Shows invoice attachments as cards in a RecyclerView, choosing an icon or a preview from each
 * attachment's path suffix and using its name as the caption. An image comes either as a URL,
 * loaded through ServiceController, or as Base64 text decoded on the spot. Tapping an image opens
 * a full view with whichever form it had. The delete control calls back into the hosting activity
 * with the row position, but only when the host is exactly PrealertInvoiceAttachActivity; other
 * hosts get a hidden delete icon.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.PrealertInvoiceAttachActivity;
import com.solbenix.myaeroII.activities.ViewImageActivity;

import controllers.ServiceController;

import java.util.List;

import model.invoice.ImageInvoice;

public class RecyclerViewInvoiceAdapter extends RecyclerView.Adapter <RecyclerViewInvoiceAdapter.ViewHolder> {

    private List<ImageInvoice> images;
    private Activity context;

    public RecyclerViewInvoiceAdapter(Activity context, List<ImageInvoice> images) {
        this.images = images;
        this.context = context;
    }

    @Override
    public RecyclerViewInvoiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;

        try {

            // Inflating with the parent but without attaching gives the card the parent's layout
            // params, and RecyclerView attaches it itself.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_invoice, parent, false);

            if (v != null) {
                Commons_2.overrideFonts(context, v, R.string.font, R.string.font_bold);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return new RecyclerViewInvoiceAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewInvoiceAdapter.ViewHolder holder, final int position) {

        // The doc, docx, pdf and txt checks are case-sensitive, while png and jpg are compared in
        // lower case. So "scan.JPG" gets an image preview, but "bill.PDF" matches none of the
        // tests and falls through to the generic file icon.
        if  (images.get(position).getPath().endsWith("doc") || images.get(position).getPath().endsWith("docx")) {
            holder.image.setImageResource(R.drawable.vw_ic_word);
        } else if (images.get(position).getPath().endsWith("pdf")) {
            holder.image.setImageResource(R.drawable.vw_ic_pdf);
        } else if (images.get(position).getPath().endsWith("txt")) {
            holder.image.setImageResource(R.drawable.vw_ic_txt);
        } else if (images.get(position).getPath().toLowerCase().endsWith("png") || images.get(position).getPath().toLowerCase().endsWith("jpg")) {
            // A string that is not a valid URL is taken to be Base64 image data and decoded into a
            // bitmap.
            if (URLUtil.isValidUrl(images.get(position).getImage())) { //Verifies if a image is a url
                ServiceController serviceController = new ServiceController();
                serviceController.imageRequest(images.get(position).getImage(), holder.image, R.drawable.preloader, R.drawable.box_package_item);
            } else {
                byte[] decodedString = Base64.decode(images.get(position).getImage(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.image.setImageBitmap(decodedByte);
            }
        } else {
            holder.image.setImageResource(R.drawable.vw_ic_file);
        }

        holder.name.setTextColor(Color.BLACK);
        holder.name.setText(images.get(position).getName());

        if (images.get(position).getPath().toLowerCase().endsWith("png") || images.get(position).getPath().toLowerCase().endsWith("jpg")) {
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent viewImageInt = new Intent(context, ViewImageActivity.class);
                    if (URLUtil.isValidUrl(images.get(position).getImage())) { //Verifies if a image is a url
                        viewImageInt.putExtra("image", images.get(position).getImage());
                    } else {
                        viewImageInt.putExtra("path",images.get(position).getPath());
                    }
                    context.startActivity(viewImageInt);
                }
            });
        } else {
            // Holders are recycled, so the listener must be cleared here. Otherwise a non-image
            // card could keep the tap handler of an image bound to that holder earlier.
            holder.image.setOnClickListener(null);
        }
        // This is an exact class comparison, so a subclass of PrealertInvoiceAttachActivity would
        // also get a hidden delete icon.
        if (context.getClass() == PrealertInvoiceAttachActivity.class) {
            final PrealertInvoiceAttachActivity invoiceActivity = (PrealertInvoiceAttachActivity) context;
            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invoiceActivity.deleteImage(position);
                }
            });
        } else {
            // INVISIBLE keeps the icon's space in the layout, so cards line up the same whether or
            // not deletion is offered. The host never changes for a given adapter, so no branch
            // needs to make the icon visible again.
            holder.delete_image.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView card_view;
        AppCompatTextView name;
        AppCompatImageView image;
        AppCompatImageView delete_image;

        /**
         * Looks up the four child views once per holder, so binding does not search the view tree
         * again.
         */
        ViewHolder(View itemView) {
            super(itemView);

            card_view = (CardView) itemView.findViewById(R.id.recycler_view_invoice);
            name = (AppCompatTextView) itemView.findViewById(R.id.image_name);
            image = (AppCompatImageView) itemView.findViewById(R.id.image);
            delete_image = (AppCompatImageView) itemView.findViewById(R.id.delete_image);
        }
    }
}
