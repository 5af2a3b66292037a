/*
 * Serializable option with public fields; isSelect defaults to false.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

/**
 *  需求页的小九宫格
 */
public class NeedGridItem implements Serializable {
    public String dicId;
    public String value;
    public boolean isSelect;
}
