/*
 * Describes one app skin: id, name, size, download link, description, cover and thumbnail links,
 * preview images, and whether and where it is saved. Gson's SerializedName maps the JSON keys
 * "ANDROIDHREF" and "imgs" onto url and images. createDefault builds the built-in skin from
 * drawable resources. The class crosses Android components as a Parcelable whose read order
 * mirrors writeToParcel.
 */
package com.lormevio.accounting.data;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.R;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.ledger.JZApp;
import com.google.gson.annotations.SerializedName;

@JsonObject
public class SkinDetailData implements Parcelable {
    public static final Parcelable.Creator<SkinDetailData> CREATOR =
            new SkinDetailDataCreator();
    private int id;
    private String name;
    private String size;
    @SerializedName("ANDROIDHREF")
    private String url;
    private String desc;
    private String imgUrl;
    private String thumbUrl;
    @SerializedName("imgs")
    private Images[] images;
    private boolean hasDownload;
    private String savePos;

    /**
     * The built-in skin gets id 0, counts as already downloaded and uses "--" as both its link and
     * its save position.
     */
    public static SkinDetailData createDefault() {
        SkinDetailData data = new SkinDetailData();
        data.id = 0;
        data.hasDownload = true;
        data.savePos = "--";
        data.name = "官方白";
        data.size = "0M";
        data.url = "--";
        data.desc = "官方默认皮肤，羞羞萌萌的小猫伴你走过记账囧途，简约的初心设计与你一路相随。";
        // Each image is referenced by a resource URI from AppUtils, and a null URI leaves the
        // matching link null.
        final Uri imgUri = AppUtils.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_img1);
        final Uri thumbUri = AppUtils.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_img2);
        final Uri previewUri1 = AppUtils.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_1);
        final Uri previewUri2 = AppUtils.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_2);
        final Uri previewUri3 = AppUtils.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_3);
        final Uri previewUri4 = AppUtils.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_4);
        final Uri previewUri5 = AppUtils.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_5);
        data.imgUrl = imgUri != null ? imgUri.toString() : null;
        data.thumbUrl = thumbUri != null ? thumbUri.toString() : null;
        final Uri[] previewUris = {previewUri1, previewUri2, previewUri3, previewUri4, previewUri5};
        // The array always has five slots. A preview whose URI is null leaves its slot null rather
        // than shrinking the array.
        data.images = new Images[previewUris.length];
        for (int i = 0; i < previewUris.length; i++) {
            if (previewUris[i] != null) {
                data.images[i] = new Images(previewUris[i].toString());
            }
        }
        return data;
    }

    public SkinDetailData() {
    }

    protected SkinDetailData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        size = in.readString();
        url = in.readString();
        desc = in.readString();
        imgUrl = in.readString();
        thumbUrl = in.readString();
        // readParcelableArray returns a Parcelable[], which cannot be cast to Images[], so the
        // elements are copied into a new typed array. The Images class loader is passed so the
        // elements can be instantiated, and a null array read back leaves images null.
        Parcelable[] parcelables = in.readParcelableArray(Images.class.getClassLoader());
        if (parcelables != null) {
            images = new Images[parcelables.length];
            System.arraycopy(parcelables, 0, images, 0, parcelables.length);
        }
        // The download flag travels as an int: 1 for true, 0 for false.
        hasDownload = in.readInt() == 1;
        savePos = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the same value as getUrl.
     */
    public String getSkinUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public Images[] getImages() {
        return images;
    }

    public boolean isHasDownload() {
        return hasDownload;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    /**
     * Has the same effect as setHasDownload.
     */
    public void setDownloaded(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public String getSavePos() {
        return savePos;
    }

    public void setSavePos(String savePos) {
        this.savePos = savePos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(size);
        dest.writeString(url);
        dest.writeString(desc);
        dest.writeString(imgUrl);
        dest.writeString(thumbUrl);
        // Parcel accepts a null images array here, and the constructor reads it back as null.
        dest.writeParcelableArray(images, flags);
        dest.writeInt(hasDownload ? 1 : 0);
        dest.writeString(savePos);
    }

    /**
     * One preview image, with an optional name and a link. The String constructor sets only the
     * link and leaves name null, and parcels carry name first, then imgUrl.
     */
    @JsonObject
    public static class Images implements Parcelable {
        public static final Parcelable.Creator<Images> CREATOR =
                new SkinImagesCreator();
        private String name;
        private String imgUrl;

        public Images(String uri) {
            this.imgUrl = uri;
        }

        /**
         * Reads name, then imgUrl, matching the order in writeToParcel.
         */
        protected Images(Parcel in) {
            name = in.readString();
            imgUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(imgUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }

}
