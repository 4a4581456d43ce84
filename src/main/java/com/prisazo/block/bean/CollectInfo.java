/*
 * Plain holder of a number and four user-action flags. CollectInfoStore reads them to fill the
 * collect_info columns of the same names. Every value is a String, so each flag travels as text,
 * not as a boolean.
 */
package com.prisazo.block.bean;

/**
 * What the user did with a number; each flag is "1" or "0".
 */
public class CollectInfo {
    private String number;
    /**
     * This flag is not checked here, and neither are the other three: any string, or null, is
     * passed on as set.
     */
    private String user_blocked;
    private String user_commented;
    private String user_reported;
    private String user_upload_recording;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUser_blocked() {
        return user_blocked;
    }

    public void setUser_blocked(String user_blocked) {
        this.user_blocked = user_blocked;
    }

    public String getUser_commented() {
        return user_commented;
    }

    public void setUser_commented(String user_commented) {
        this.user_commented = user_commented;
    }

    public String getUser_reported() {
        return user_reported;
    }

    public void setUser_reported(String user_reported) {
        this.user_reported = user_reported;
    }

    public String getUser_upload_recording() {
        return user_upload_recording;
    }

    public void setUser_upload_recording(String user_upload_recording) {
        this.user_upload_recording = user_upload_recording;
    }
}
