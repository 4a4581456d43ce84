/*
 * Holds one call-log number for the call-log tab. The adapter reads number, name and imageNo,
 * while photoId and contactPhoto can only be set here.
 */
package com.prisazo.block.search;

/**
 * One number of the call log, with its name, icon and contact photo.
 */
public class CallLogBean {
    private String number;
    private String name;
    /**
     * Drawable resource id for the row icon. EZCallLogFragment sets it from the last digit of the
     * number.
     */
    private int imageNo;
    private String photoId;
    private String contactPhoto;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageNo() {
        return imageNo;
    }

    public void setImageNo(int imageNo) {
        this.imageNo = imageNo;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setContactPhoto(String contactPhoto) {
        this.contactPhoto = contactPhoto;
    }
}
