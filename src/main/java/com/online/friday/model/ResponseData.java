/*
 * A generic envelope for server responses. It holds an error code, a message and a payload of type
 * E, plus optional profile, business, promotion and app detail objects from their own keys.
 */
package com.online.friday.model;

import com.google.gson.annotations.SerializedName;

public class ResponseData<E> {
    @SerializedName("error")
    public int error;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public E data;

    @SerializedName("profile")
    public User user;

    @SerializedName("bussiness")
    public Business business;

    @SerializedName("promotion")
    public Promotion promotion;

    @SerializedName("app_detail")
    public AppDetail appDetail;

    /**
     * Any non-zero code counts as failure. A response without an "error" key leaves the int at 0
     * and so counts as OK.
     */
    public boolean isOK() {
        return error == 0;
    }
}
