/*
 * Serializable bundle of four NeedGridItem lists and one CarModels list, all public and null until
 * assigned.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * 需求页店铺推荐需要的参数
 */
public class NeedGridGroup implements Serializable {
    public List<NeedGridItem> buyingTime;
    public List<NeedGridItem> ageGroup;
    public List<NeedGridItem> purchasePurpose;
    public List<NeedGridItem> carDemand;
    public List<CarModels> carModels;
}
