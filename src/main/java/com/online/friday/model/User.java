/*
 * Holds the profile part of a response: the email, business id and business name.
 */
package com.online.friday.model;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("email")
    public String email;
    @SerializedName("business_id")
    public String businessId;
    @SerializedName("business_name")
    public String businessName;
}
