/*
 * Holds one banner's title, image and link as a LoganSquare JSON object, read through getters
 * only; toString prints only the title.
 */
package com.lormevio.accounting.data;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class BannerData {

    private String title;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "BannerData{" +
                "title='" + title + '\'' +
                '}';
    }
}
