/*
 * Reads and writes two local DBFlow tables: cached News items, paged for display and tracked for
 * read state, and TagNews counters ranked by tagValue. News rows are checked by _id before saving,
 * and their insert timestamps decide the display order. Tag counts either go up by one per
 * occurrence or are replaced wholesale from TagFromCloud values. The mNews and mTagNews fields are
 * scratch slots that each method overwrites; they hold no lasting state.
 */
package com.calbedor.mall.android.data;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mall.android.App;
import com.calbedor.mall.android.model.TagFromCloud;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.lang.reflect.Type;
import java.util.List;

public class DataBaseManager {

    /**
     * Page size used by getNewsData.
     */
    private int NUM_LIST = 10;

    private Context mContext;

    public DataBaseManager(){
        mContext = App.getContext();
    }

    public List<News> getNewsData(int offset) {

        // offset is a page index. For example, offset 2 skips 20 rows and returns up to 10, newest
        // insertTime first, taken only from rows with isRefresh true.
        return SQLite.select()
                .from(News.class).where(News_Table.isRefresh.eq(true)).limit(NUM_LIST).offset(NUM_LIST * offset).orderBy(News_Table.insertTime, false).queryList();
    }

    private News mNews;

    public void insertNews(List<News> records) {

        // Walks backwards so the first record is saved last and gets the largest insertTime, which
        // keeps the incoming order when rows are sorted newest first. Records whose _id already
        // exists are skipped and left untouched.
        for (int end = records.size()-1 ; end > -1; end--) {
            mNews = records.get(end);
            if (queryDataNews(mNews._id) == null) {

                mNews.insertTime=System.currentTimeMillis();
                mNews.readed = false;
                mNews.isRefresh = true;
                mNews.save();
            }
        }

    }

    public void insertNewsMore(List<News> records) {

        for (int i = 0 ; i < records.size(); i++) {
            mNews = records.get(i);
            if (queryDataNews(mNews._id) == null) {
                mNews.insertTime=System.currentTimeMillis();
                mNews.readed = false;
                // isRefresh false keeps these rows out of getNewsData, which lists only rows with
                // isRefresh true.
                mNews.isRefresh = false;
                mNews.save();
            }
        }

    }

    public void updateNewsRead(String _id) {
        mNews = queryDataNews(_id);
        if (mNews != null) {
            mNews.readed = true;
            mNews.save();
        }
    }

    public void updateNewsContent(String _id ,String content) {
        mNews = queryDataNews(_id);
        if (mNews != null) {
            // Content is filled in only once; stored content that is not empty is never
            // overwritten.
            if(TextUtils.isEmpty(mNews.content)) {
                mNews.content = content;
                mNews.save();
            }
        }
    }

    public News queryDataNews(String _id) {

        return SQLite.select().from(News.class).where(News_Table._id.eq(_id)).querySingle();
    }

    public boolean queryDataNewsRead(String _id) {

        News news = SQLite.select().from(News.class).where(News_Table._id.eq(_id)).querySingle();

        return news != null && news.readed;
    }

    public void deleteAllDataNews() {

        new Delete().from(News.class).execute();

    }

    private TagNews mTagNews;

    public List<TagNews> getData() {

        return SQLite.select()
                .from(TagNews.class).orderBy(TagNews_Table.tagValue, false).queryList();
    }

    public List<TagNews> getData4() {

        return SQLite.select()
                .from(TagNews.class).limit(4).offset(0).orderBy(TagNews_Table.tagValue, false).queryList();
    }

    public void insertData(String tagKey) {

        mTagNews = queryData(tagKey);
        if (mTagNews == null) {
            mTagNews = new TagNews();
            mTagNews.tagKey = tagKey;
            // Both branches add one, so a new tag starts one above TagNews' initial tagValue.
            mTagNews.tagValue += 1;
        }else{
            mTagNews.tagValue +=1;
        }
        mTagNews.save();
    }

    public void deleteAndInsertData(List<TagFromCloud> keys) {
        // The table is emptied first, so queryData finds a row only when keys repeats a tag, and
        // then the later value wins. A non-numeric tagValue makes Integer.parseInt throw after the
        // delete, leaving only the tags saved up to that point.
        deleteAllData();

        for(TagFromCloud tagFromCloud : keys) {
            mTagNews = queryData(tagFromCloud.getTagKey());
            if (mTagNews == null) {
                mTagNews = new TagNews();
                mTagNews.tagKey = tagFromCloud.getTagKey();
                mTagNews.tagValue = Integer.parseInt(tagFromCloud.getTagValue());
            } else {
                mTagNews.tagValue = Integer.parseInt(tagFromCloud.getTagValue());
            }
            mTagNews.save();
        }
    }

    public void insertDataTag(String tags) {

        if(!TextUtils.isEmpty(tags)){

            List<String> mList;
            Type listType = new TypeToken<List<String>>() {
            }.getType();

            // tags is parsed as a JSON array of strings. Each entry adds one to its count, so a
            // name listed twice counts twice.
            mList = new Gson().fromJson(tags,listType);

            for(String tagName : mList){

                insertData(tagName);

            }

        }
    }

    public void deleteAllData() {

        new Delete().from(TagNews.class).execute();

    }

    public TagNews queryData(String _id) {

        return SQLite.select().from(TagNews.class).where(TagNews_Table.tagKey.eq(_id)).querySingle();
    }

}
