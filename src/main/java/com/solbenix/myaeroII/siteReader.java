/*
 * AsyncTask shell whose background step always returns a null bitmap and whose completion step
 * does nothing.
 */
package com.solbenix.myaeroII;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class siteReader extends AsyncTask<String, Integer, Bitmap> {

    @Override
    protected Bitmap doInBackground(String... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
    }
}
