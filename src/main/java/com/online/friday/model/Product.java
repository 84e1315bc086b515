/*
 * Holds a product read from JSON by Gson, with Parcelable support so it can pass between screens.
 * writeToParcel packs twenty values into a string array, turning the three int fields into text,
 * and the Parcel constructor reads them back by position. The business and promotion fields are
 * not packed, so a product rebuilt from a parcel has them null.
 */
package com.online.friday.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.online.friday.common.Utils;

public class Product implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild Product objects from a parcel, for example
     * from Intent extras.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
    @SerializedName("original_price")
    public String originalPrice;
    @SerializedName("discount")
    public String discount;
    @SerializedName("sale_price")
    public String salePrice;
    @SerializedName("status")
    public String status;
    @SerializedName("url")
    public String url;
    @SerializedName("creation_time")
    public String creationTime;
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("product_name")
    public String productName;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("business_id")
    public String businessId;
    @SerializedName("point")
    public int point;
    @SerializedName("image")
    public String image;
    @SerializedName("product_id")
    public String productId;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("reason")
    public String reason;
    @SerializedName("publish_time")
    public String publishTime;
    @SerializedName("referer_promotion_id")
    public String refererPromotionId;
    @SerializedName("click")
    public int click;
    @SerializedName("view")
    public int view;
    /**
     * These have no SerializedName, so Gson matches them by their field names.
     */
    public Business business;
    public Promotion promotion;

    /**
     * Indices follow the order in writeToParcel, not the order the fields are declared. Both lists
     * and the size 20 must change together, since readStringArray needs the exact length that was
     * written.
     */
    public Product(Parcel in) {
        String[] data = new String[20];
        in.readStringArray(data);
        status = data[0];
        productName = data[1];
        url = data[2];
        salePrice = data[3];
        updateTime = data[4];
        creationTime = data[5];
        productId = data[6];
        imageUrl = data[7];
        image = data[8];
        originalPrice = data[9];
        shareUrl = data[10];
        discount = data[11];
        categoryId = data[12];
        businessId = data[13];
        reason = data[14];
        // Int fields come back through Utils.getInt from the text written with "" +, so a point of
        // 5 travels as "5".
        point = Utils.getInt(data[15]);
        publishTime = data[16];
        refererPromotionId = data[17];
        click = Utils.getInt(data[18]);
        view = Utils.getInt(data[19]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The position of each entry here fixes the index the constructor reads it from.
        dest.writeStringArray(new String[]{
                status,
                productName,
                url,
                salePrice,
                updateTime,
                creationTime,
                productId,
                imageUrl,
                image,
                originalPrice,
                shareUrl,
                discount,
                categoryId,
                businessId,
                reason,
                "" + point,
                publishTime,
                refererPromotionId,
                "" + click,
                "" + view
        });
    }
}
