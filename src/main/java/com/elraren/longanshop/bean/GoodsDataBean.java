/*
 * Holds one goods item and carries it between screens through a Parcel. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them: ints for the numeric fields, a
 * string list for small_images and one byte for collect. CREATOR is what Parcelable lookup uses to
 * rebuild the object. small_images is the only field with a setter; all others are read-only.
 */
package com.elraren.longanshop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One goods item as the server sends it in every goods list and in goods/detail. Parcelable so a
 * list row can be handed to the detail screen as the "goods_data" argument.
 */
public class GoodsDataBean implements Parcelable {

    private String num_iid;
    private int user_type; //平台类型，0为淘宝，其他为天猫
    private String title;
    private String pict_url;
    private String coupon_price; //券后价
    private String price;
    private int coupon_amount; //优惠券金额，0为无券
    private int volume; //月销量
    private String estimate_commission;
    private String video;
    private int status; //1为可购买
    private String shop_title;
    private String seller_id;
    /**
     * Starts as an empty list, so a response without this key reads as empty rather than null.
     */
    private List<String> small_images = new ArrayList<>();
    private String coupon_start_time;
    private String coupon_end_time;
    private boolean collect;
    private String selle_pict_url; //店铺图标

    public GoodsDataBean() {
    }

    /**
     * Must read each field with the same type and in the same order as writeToParcel writes it.
     * Adding or moving a field in one method but not the other shifts every later read.
     */
    protected GoodsDataBean(Parcel in) {
        num_iid = in.readString();
        user_type = in.readInt();
        title = in.readString();
        pict_url = in.readString();
        coupon_price = in.readString();
        price = in.readString();
        coupon_amount = in.readInt();
        volume = in.readInt();
        estimate_commission = in.readString();
        video = in.readString();
        status = in.readInt();
        shop_title = in.readString();
        seller_id = in.readString();
        // createStringArrayList is the read that matches writeStringList.
        small_images = in.createStringArrayList();
        coupon_start_time = in.readString();
        coupon_end_time = in.readString();
        // collect travels as one byte: 1 for true and 0 for false.
        collect = in.readByte() != 0;
        selle_pict_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(num_iid);
        dest.writeInt(user_type);
        dest.writeString(title);
        dest.writeString(pict_url);
        dest.writeString(coupon_price);
        dest.writeString(price);
        dest.writeInt(coupon_amount);
        dest.writeInt(volume);
        dest.writeString(estimate_commission);
        dest.writeString(video);
        dest.writeInt(status);
        dest.writeString(shop_title);
        dest.writeString(seller_id);
        dest.writeStringList(small_images);
        dest.writeString(coupon_start_time);
        dest.writeString(coupon_end_time);
        dest.writeByte((byte) (collect ? 1 : 0));
        dest.writeString(selle_pict_url);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires a public static field with exactly this name; Parcel and Bundle find it
     * by that name to rebuild the object.
     */
    public static final Creator<GoodsDataBean> CREATOR = new Creator<GoodsDataBean>() {
        @Override
        public GoodsDataBean createFromParcel(Parcel in) {
            return new GoodsDataBean(in);
        }

        @Override
        public GoodsDataBean[] newArray(int size) {
            return new GoodsDataBean[size];
        }
    };

    public String getNum_iid() {
        return num_iid;
    }

    public int getUser_type() {
        return user_type;
    }

    public String getTitle() {
        return title;
    }

    public String getPict_url() {
        return pict_url;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getPrice() {
        return price;
    }

    public int getCoupon_amount() {
        return coupon_amount;
    }

    public int getVolume() {
        return volume;
    }

    public String getEstimate_commission() {
        return estimate_commission;
    }

    public String getVideo() {
        return video;
    }

    public int getStatus() {
        return status;
    }

    public String getShop_title() {
        return shop_title;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public List<String> getSmall_images() {
        return small_images;
    }

    /**
     * The only setter; it stores the given list reference without copying it.
     */
    public void setSmall_images(List<String> small_images) {
        this.small_images = small_images;
    }

    public String getCoupon_start_time() {
        return coupon_start_time;
    }

    public String getCoupon_end_time() {
        return coupon_end_time;
    }

    public boolean isCollect() {
        return collect;
    }

    public String getSelle_pict_url() {
        return selle_pict_url;
    }
}
