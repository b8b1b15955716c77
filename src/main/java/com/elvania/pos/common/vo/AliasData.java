/*
 * Holds the alias labels of one restaurant object for kitchen, receipt and waiter app use, along
 * with its ids, object type and an optional creation time. It is Parcelable so Android components
 * can pass it along. Gson maps JSON onto the fields. cloneObj gives a shallow field-by-field copy.
 */
package com.elvania.pos.common.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.common.util.AppLoggingUtility;
import com.google.gson.annotations.SerializedName;

public class AliasData implements Parcelable, Cloneable {
    private int appId;
    private int aliasId;
    private int restaurantId;
    private String objectType;
    /**
     * The JSON key is spelled "lable", so Gson reads and writes this field only under that name.
     * Payloads that use "label" will not fill it.
     */
    @SerializedName("lable")
    private String label;
    private String kitchenAlias;
    private String receiptAlias;
    private String waiterAppAlias;
    private Long createdTime;

    public AliasData() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, because a Parcel carries no
     * field names. Any field added or moved must change in both methods together.
     */
    protected AliasData(Parcel in) {
        appId = in.readInt();
        aliasId = in.readInt();
        restaurantId = in.readInt();
        objectType = in.readString();
        label = in.readString();
        kitchenAlias = in.readString();
        receiptAlias = in.readString();
        waiterAppAlias = in.readString();
        // A flag byte tells whether a long follows. If createdTime was 42, the parcel holds byte 1
        // then 42 and is read back as 42. If it was null, only byte 0 was written and the field is
        // restored as null.
        if (in.readByte() == 0) {
            createdTime = null;
        } else {
            createdTime = in.readLong();
        }
    }

    /**
     * Android calls this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<AliasData> CREATOR = new Creator<AliasData>() {
        @Override
        public AliasData createFromParcel(Parcel in) {
            return new AliasData(in);
        }

        @Override
        public AliasData[] newArray(int size) {
            return new AliasData[size];
        }
    };

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAliasId() {
        return aliasId;
    }

    public void setAliasId(int aliasId) {
        this.aliasId = aliasId;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getKitchenAlias() {
        return kitchenAlias;
    }

    public void setKitchenAlias(String kitchenAlias) {
        this.kitchenAlias = kitchenAlias;
    }

    public String getReceiptAlias() {
        return receiptAlias;
    }

    public void setReceiptAlias(String receiptAlias) {
        this.receiptAlias = receiptAlias;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public String getWaiterAppAlias() {
        return waiterAppAlias;
    }

    public void setWaiterAppAlias(String waiterAppAlias) {
        this.waiterAppAlias = waiterAppAlias;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(appId);
        parcel.writeInt(aliasId);
        parcel.writeInt(restaurantId);
        parcel.writeString(objectType);
        parcel.writeString(label);
        parcel.writeString(kitchenAlias);
        parcel.writeString(receiptAlias);
        parcel.writeString(waiterAppAlias);
        // A null Long cannot go through writeLong, so a presence byte is written first. It must
        // stay in step with the check in the Parcel constructor.
        if (createdTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(createdTime);
        }
    }

    /**
     * Returns a shallow copy made by Object.clone, so strings and the Long are shared with the
     * original. On the catch path the failure is logged and this same instance is returned instead
     * of a copy.
     */
    public AliasData cloneObj(Context context){
        AliasData obj = this;
        try {
            obj = (AliasData) clone() ;
        } catch (CloneNotSupportedException e) {
            AppLoggingUtility.logError(context,e,"AliasData: cloneObj : ");
        }
       return obj;
    }
}
