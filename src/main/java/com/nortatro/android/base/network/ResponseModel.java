package com.nortatro.android.base.network;

/**
 * A response envelope's state (its returncode, 0 = OK) and description (its message).
 */
public class ResponseModel {

    private int state;
    private String discription;

    public ResponseModel(int state, String discription) {
        this.state = state;
        this.discription = discription;
    }

    public int getState() {
        return state;
    }

    public String getDiscription() {
        return discription;
    }
}
