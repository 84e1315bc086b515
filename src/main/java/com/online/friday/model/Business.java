/*
 * Holds a business profile read from JSON by Gson, with nearly every field kept as a string. It is
 * Parcelable so it can pass between Android components. writeToParcel packs all 25 values into one
 * string array in a fixed order, and the Parcel constructor reads them back by index. The category
 * id array is the only field converted through Utils, in both directions.
 */
package com.online.friday.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.online.friday.common.Utils;

public class Business implements Parcelable {
    @SerializedName("email")
    public String email;

    @SerializedName("update_time")
    public String updateTime;

    @SerializedName("business_id")
    public String businessId;

    @SerializedName("logo_url")
    public String logoUrl;

    @SerializedName("business_name")
    public String businessName;

    @SerializedName("is_online")
    public String isOnline;

    @SerializedName("agent_phone")
    public String agentPhone;

    @SerializedName("creation_time")
    public String creationTime;

    @SerializedName("name_seo")
    public String nameSeo;

    @SerializedName("logo")
    public String logo;

    @SerializedName("job")
    public String job;

    @SerializedName("description")
    public String description;

    @SerializedName("license")
    public String license;

    @SerializedName("agent")
    public String agent;

    @SerializedName("phone")
    public String phone;

    @SerializedName("address")
    public String address;

    @SerializedName("status")
    public String status;

    @SerializedName("publish_time")
    public String publishTime;

    @SerializedName("website")
    public String website;

    @SerializedName("slogan")
    public String slogan;

    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("category_id")
    public String[] categoryIds;

    @SerializedName("amount_member")
    public String amountMember;

    @SerializedName("amount_product")
    public String amountProduct;

    @SerializedName("total_click")
    public String totalClick;

    /**
     * Each index here must match the position of the same field in writeToParcel. Adding or
     * reordering a field means changing both lists and the size 25 together, or values land in the
     * wrong fields.
     */
    public Business(Parcel in) {
        // readStringArray fills an array of the caller's size, so its length must equal the count
        // that was written, 25 here.
        String[] data = new String[25];
        in.readStringArray(data);
        email = data[0];
        updateTime = data[1];
        businessId = data[2];
        logoUrl = data[3];
        businessName = data[4];
        isOnline = data[5];
        agentPhone = data[6];
        creationTime = data[7];
        nameSeo = data[8];
        logo = data[9];
        job = data[10];
        description = data[11];
        license = data[12];
        agent = data[13];
        phone = data[14];
        address = data[15];
        status = data[16];
        publishTime = data[17];
        website = data[18];
        slogan = data[19];
        shareUrl = data[20];
        // Rebuilds the array from the single string written at index 21 by Utils.getFromArray.
        categoryIds = Utils.getFromString(data[21]);
        amountMember = data[22];
        amountProduct = data[23];
        totalClick = data[24];
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries only strings, so the array is flattened to one string.
        dest.writeStringArray(new String[]{
                email,
                updateTime,
                businessId,
                logoUrl,
                businessName,
                isOnline,
                agentPhone,
                creationTime,
                nameSeo,
                logo,
                job,
                description,
                license,
                agent,
                phone,
                address,
                status,
                publishTime,
                website,
                slogan,
                shareUrl,
                Utils.getFromArray(categoryIds),
                amountMember,
                amountProduct,
                totalClick
        });
    }

    /**
     * Android looks up this static CREATOR to rebuild Business objects from a parcel, for example
     * from Intent extras.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {

        @Override
        public Business createFromParcel(Parcel in) {
            return new Business(in);
        }

        @Override
        public Business[] newArray(int size) {
            return new Business[size];
        }
    };
}
