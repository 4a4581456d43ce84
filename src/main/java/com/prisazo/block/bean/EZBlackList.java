package com.prisazo.block.bean;

/**
 * A blocked number and the name it was blocked under.
 */
public class EZBlackList {
    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
