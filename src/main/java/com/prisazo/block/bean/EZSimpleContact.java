/*
 * Holds one contact number for ContactAdapter, which reads only number, name and imageNo. id and
 * photo_id can be set but have no getters here.
 */
package com.prisazo.block.bean;

/**
 * One phone number of a contact, with the icon picked for it.
 */
public class EZSimpleContact {
    private int id;
    private String number;
    /**
     * A drawable resource id that NumberAdapter passes to setImageResource. It stays 0 until it is
     * set.
     */
    private int imageNo;
    private String photo_id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getImageNo() {
        return imageNo;
    }

    public void setImageNo(int imageNo) {
        this.imageNo = imageNo;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
