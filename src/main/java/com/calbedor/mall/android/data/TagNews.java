/*
 * DBFlow model holding a tag key, its int value and an id.
 */
package com.calbedor.mall.android.data;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class TagNews extends BaseModel {
    public String tagKey;
    public int  tagValue;

    public long id;

}
