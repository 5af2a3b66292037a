/*
 * DBFlow table of cached news items in AppDatabase. id is a local auto-increment key, while _id is
 * the identifier DataBaseManager uses for lookups and duplicate checks.
 */
package com.calbedor.mall.android.data;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

@Table(database = AppDatabase.class)
public class News extends BaseModel {

    @PrimaryKey(autoincrement = true)
    public long id;

    @Column
    public String _id;

    @Column
    public String title;

    @Column
    public String img;

    @Column
    public String mutiImg;

    @Column
    public String source;

    @Column
    public String content;

    @Column
    public String pub_time;

    @Column
    public String commendNum;

    @Column
    public long created_time;

    @Column
    public String tags;

    @Column
    public long insertTime;

    @Column
    public boolean readed;

    /**
     * True for rows saved by insertNews and false for insertNewsMore; getNewsData lists only rows
     * where it is true.
     */
    @Column
    public boolean isRefresh;

}
