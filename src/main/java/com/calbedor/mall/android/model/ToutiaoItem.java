/*
 * Serializable news entry with public fields; the long time fields read 0 and the booleans read
 * false until they are set.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;
import java.util.List;

public class ToutiaoItem implements Serializable {
    public String _id;
    public boolean isRefresh;
    public String title;
    public String commendNum;
    public String source;
    public String pub_time;
    public List<String> img;
    public String mutiImg;
    public long insertTime;
    public long created_time;
    public boolean readed;
}
