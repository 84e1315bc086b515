/*
 * Holds a promotion read from JSON by Gson, with Parcelable support so it can pass between
 * screens. writeToParcel packs twenty values into one string array in a fixed order, and the
 * Parcel constructor reads them back by position. The two string arrays are flattened with
 * Utils.getFromArray and rebuilt with Utils.getFromString, and point travels as text. Here view
 * and click stay strings, unlike the int fields in Product.
 */
package com.online.friday.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.online.friday.common.Utils;

public class Promotion implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild Promotion objects from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {

        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    @SerializedName("promotion_id")
    public String promotionId;

    @SerializedName("amount_product")
    public String amountProduct;

    @SerializedName("update_time")
    public String updateTime;

    @SerializedName("type_id")
    public String[] typeIds;

    @SerializedName("business_url")
    public String businessUrl;

    @SerializedName("creation_time")
    public String creationTime;

    @SerializedName("promotion_name")
    public String promotionName;

    @SerializedName("image")
    public String image;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("description")
    public String description;

    @SerializedName("url")
    public String url;

    @SerializedName("todate")
    public String todate;

    @SerializedName("status")
    public String status;

    @SerializedName("publish_time")
    public String publishTime;

    @SerializedName("fromdate")
    public String fromdate;

    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("view")
    public String view;

    @SerializedName("click")
    public String click;

    @SerializedName("category_id")
    public String[] categoryIds;

    @SerializedName("point")
    public int point;

    /**
     * Indices must match the entry order in writeToParcel. The size 20 must equal the number of
     * entries written, or readStringArray fails.
     */
    public Promotion(Parcel in) {
        String[] data = new String[20];
        in.readStringArray(data);
        promotionId = data[0];
        amountProduct = data[1];
        updateTime = data[2];
        // Index 3 holds the type ids as one string, rebuilt into an array here; index 18 is
        // handled the same way for the category ids.
        typeIds = Utils.getFromString(data[3]);
        businessUrl = data[4];
        creationTime = data[5];
        promotionName = data[6];
        image = data[7];
        imageUrl = data[8];
        description = data[9];
        url = data[10];
        todate = data[11];
        status = data[12];
        publishTime = data[13];
        fromdate = data[14];
        shareUrl = data[15];
        view = data[16];
        click = data[17];
        categoryIds = Utils.getFromString(data[18]);
        // point was written with "" + point, so a value of 12 arrives as "12" and Utils.getInt
        // turns it back.
        point = Utils.getInt(data[19]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order means changing the constructor's indices in step.
        dest.writeStringArray(new String[]{
                promotionId,
                amountProduct,
                updateTime,
                Utils.getFromArray(typeIds),
                businessUrl,
                creationTime,
                promotionName,
                image,
                imageUrl,
                description,
                url,
                todate,
                status,
                publishTime,
                fromdate,
                shareUrl,
                view,
                click,
                Utils.getFromArray(categoryIds),
                "" + point
        });
    }
}
