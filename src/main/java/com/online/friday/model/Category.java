/*
 * Represents a category read from JSON, and also a row in a list that mixes normal categories with
 * header rows and an account row, told apart by cellType.
 */
package com.online.friday.model;

import com.google.gson.annotations.SerializedName;

public class Category {

    /**
     * Kind of list row. Unless the factories below set it, a category is NORMAL.
     */
    public enum CellType {
        NORMAL, HEADER, ACCOUNT
    }

    /**
     * A header row carries only its title, in catename; every other field stays null or 0.
     */
    public static Category getHeader(String title) {
        Category c = new Category();
        c.cellType = CellType.HEADER;
        c.catename = title;
        return c;
    }

    /**
     * The account row has a fixed label in catename and no other data.
     */
    public static Category getAccount() {
        Category c = new Category();
        c.cellType = CellType.ACCOUNT;
        c.catename = "Tài khoản";
        return c;
    }

    @SerializedName("category_id")
    public String categoryId;

    @SerializedName("category_type")
    public String categoryType;

    @SerializedName("status")
    public String status;

    @SerializedName("creation_time")
    public String creationTime;

    @SerializedName("description")
    public String description;

    @SerializedName("display_order")
    public String displayOrder;

    @SerializedName("image")
    public String image;

    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("update_time")
    public String updateTime;

    @SerializedName("catecode")
    public String catecode;

    @SerializedName("catename")
    public String catename;

    @SerializedName("meta_desc")
    public String metaDesc;

    @SerializedName("meta_keyword")
    public String metaKeyword;

    @SerializedName("level")
    public int level;

    @SerializedName("parent_id")
    public String parentId;

    @SerializedName("full_parent")
    public String fullParent;

    @SerializedName("child")
    public String[] children;

    public CellType cellType = CellType.NORMAL;
}
