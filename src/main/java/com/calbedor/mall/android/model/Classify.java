/*
 * Serializable record with public fields; getIcon returns icon unchanged, which is null if it was
 * never set.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

public class Classify implements Serializable {
    public String classifyId;
    public String status;
    public String name;
    public String icon;

    public String getIcon() {
        return icon;
    }
}
