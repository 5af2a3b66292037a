package com.calbedor.mall.android.model;

/**
 * Has no fields and, unlike most models here, is not Serializable.
 */
public class CommHomeItem {
}
