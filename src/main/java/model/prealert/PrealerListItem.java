/*
 * Holds a list entry's image view, id and site text, set only through the constructor and read
 * back by getters, the view coming from getBm.
 */
package model.prealert;

import android.support.v7.widget.AppCompatImageView;

public class PrealerListItem {

    private AppCompatImageView icon;
    private String id;
    private String site;

    public AppCompatImageView getBm() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getSite() {
        return site;
    }

    public PrealerListItem(AppCompatImageView icon, String id, String site) {

        this.icon = icon;
        this.id = id;
        this.site = site;
    }
}
