/*
 * Holds one row of bk_charge_image: a string id, the file names of an original image and its
 * thumbnail, an upload status, an image type and an update time. ORMLite maps the fields to
 * columns, and the class has no logic beyond getters and setters.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Since;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

/**
 * 流水账单关联的图片
 */
@DatabaseTable(tableName = "bk_charge_image")
@Since(1.1)
public class ChargeImage {

    public static final String C_UPDATE_TIME = "updateTime";

    public static final String C_STATUS = "istatus";//状态

    public static final String C_IMAGE_NAME = "imagename";//原图名称

    public static final String C_IMAGE_TYPE = "imagetype";//图片类型

    public static final String C_THUMB_IMAGE_NAME = "thumbimagename";//缩略图名称

    public static final String C_IMAGE_ID = "cimageid";


    //账单图片的状态
    public static final int STATUS_NORMAL = 0;//正常,没有上传

    public static final int STATUS_UPLOADING = 1;//上传中

    public static final int STATUS_NOT_FOUND = 2;//图片文件丢失

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChargeImageStatus {
    }


    @DatabaseField(columnName = C_IMAGE_ID, id = true)
    private String imageId;

    /**
     * Both file names are non-null and each has a unique index, so inserting a second row that
     * reuses an original or a thumbnail name fails with a constraint error.
     */
    @DatabaseField(columnName = C_IMAGE_NAME, canBeNull = false, uniqueIndex = true)
    private String imageName;

    @DatabaseField(columnName = C_THUMB_IMAGE_NAME, canBeNull = false, uniqueIndex = true)
    private String thumbImageName;

    /**
     * The field initializer matches the column default, so a new object and a row inserted without
     * the column both start at STATUS_NORMAL; imageType follows the same pattern with 0.
     */
    @DatabaseField(columnName = C_STATUS, defaultValue = STATUS_NORMAL + "")
    private int status = STATUS_NORMAL;

    @DatabaseField(columnName = C_IMAGE_TYPE, defaultValue = "0")
    private int imageType = 0;

    /**
     * Stored as text with millisecond precision in the yyyy-MM-dd HH:mm:ss.SSS form.
     */
    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    private Date updateTime;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumbImageName() {
        return thumbImageName;
    }

    public void setThumbImageName(String thumbImageName) {
        this.thumbImageName = thumbImageName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }
}
