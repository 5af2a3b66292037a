/*
 * Serializable, with two private fields and no accessors, so only reflection can reach them.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

public class ThirdInfo implements Serializable {
    private String token;
    //标识id
    private String openid;
}
