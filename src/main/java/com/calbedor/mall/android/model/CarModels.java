/*
 * Serializable entry with the same fields as NeedGridItem plus an img field; isSelect starts out
 * false.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

/**
 *   描述：车型，包括图片
 */
public class CarModels implements Serializable {
    public String dicId;
    public String value;
    public String img;
    public boolean isSelect;
}
