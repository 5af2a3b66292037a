/*
 * Stand-in for PictureSelector's media entry (served by no registry): a picked or previewed file
 * with the paths of its cropped and compressed copies, which PictureActivity fills in.
 */
package com.yalantis.ucrop.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;
    private String cutPath;
    private String compressPath;

    /** The duration, time and type are the library's; nothing here reads them. */
    public LocalMedia(String path, long duration, long lastUpdateAt, int type) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The cropped copy, or null when cropping was off. */
    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    /** The compressed copy, or null when compression was off. */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
