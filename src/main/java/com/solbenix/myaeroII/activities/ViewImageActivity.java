/*
 * Shows one image passed in the launching intent, from one of three sources tried in order. A
 * valid URL in the "image" extra is loaded through ServiceController, with a preloader shown first
 * and a box drawable as fallback. Otherwise a "path" extra containing "storage" is read from disk,
 * and failing that the "image" extra is treated as Base64 data. Back and up navigation both just
 * finish the activity.
 */
package com.solbenix.myaeroII.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.util.Base64;
import android.webkit.URLUtil;

import com.solbenix.myaeroII.R;

import controllers.ServiceController;

import java.io.IOException;

import utils.Utils;

public class ViewImageActivity extends BaseActivity {

    private AppCompatImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.imageView = findViewById(R.id.vp_image_pick);
        String image = getIntent().getStringExtra("image");
        String path = getIntent().getStringExtra("path");

        // The URL check comes first, so the "path" extra is only consulted when "image" is not a
        // valid URL.
        if(URLUtil.isValidUrl(image)){
            ServiceController sc = new ServiceController();
            sc.imageRequest(image, imageView, R.drawable.preloader, R.drawable.box_package_item);
        }else{
            if (path != null && path.contains("storage")){
                try {
                    // The file is encoded to Base64 and immediately decoded again, so the bytes
                    // handed to BitmapFactory are the file's own bytes; an IOException is printed
                    // and leaves the view empty.
                    byte[] decodedString = Base64.decode(Utils.encodeFileBase64(path), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    imageView.setImageBitmap(decodedByte);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if (image != null){
                // Here the extra itself carries the image bytes as Base64 text.
                byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imageView.setImageBitmap(decodedByte);
            }
        }
    }

    @Override
    int getContentViewId() { return R.layout.activity_view_image; }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Finishing first means the activity closes whatever the superclass navigation does.
        return super.onSupportNavigateUp();
    }
}
