/*
 * Serializable type with no fields or methods, so its instances carry no state.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

public class CarSer implements Serializable {
}
