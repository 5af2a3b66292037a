/*
 * Tests ToutiaoDetailActivity, which shows an article from the local database rows written by the
 * News tab and goes to the server when the row has no content or is not there. feedRow inserts
 * such a row through DataBaseManager, and open starts the activity with the "id" extra. The tests
 * check which source filled the WebView and the header, that a fetched body is saved back to the
 * database, that the request went over https with script off, and that the article's tag is
 * recorded.
 */
package com.calbedor.mall.android.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.data.DataBaseManager;
import com.calbedor.mall.android.data.News;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import stubserver.Store;
import stubserver.StubServer;

import static com.calbedor.mall.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the offline reader, started by Intent with the article's id. */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoDetailActivityTest {
    @Rule public StubServerRule server = new StubServerRule();

    /**
     * Seeds rows and reads back what the activity wrote, through the same database the activity
     * uses.
     */
    private final DataBaseManager db = new DataBaseManager();

    /** A feed row as the News tab stores it. */
    private News feedRow(String id, String content) {
        // Tags are stored as a JSON array in a string. A null content makes the row a feed entry
        // without a body.
        News n = new News();
        n._id = id;
        n.title = "缓存的标题";
        n.source = "缓存来源";
        n.pub_time = "2026-12-01 10:00";
        n.mutiImg = "0";
        n.tags = "[\"SUV\"]";
        n.content = content;
        db.insertNews(Collections.singletonList(n));
        return n;
    }

    private ToutiaoDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToutiaoDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(ToutiaoDetailActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(ToutiaoDetailActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.txt_detail_content));
    }


    @Test
    public void cachedArticleShowsWithoutTheServer() throws Exception {
        feedRow("2001", "<p>离线正文</p>");
        // With the article gone from the server's store, the body can only come from the database
        // row.
        Store.list("news").remove(Store.find("news", "_id", "2001"));

        ToutiaoDetailActivity a = open("2001");
        // Waits until the activity has made at least one request before checking the cached view.
        server.idleUntil(() -> !StubServer.requests().isEmpty());

        assertEquals("<p>离线正文</p>", web(a).getLastLoadData().data);
        assertEquals("缓存的标题", text(a, R.id.txt_detail_title));
        assertEquals("2026-12-01 10:00", text(a, R.id.txt_detail_time));
        // Reading the article records its single tag with a value of 1.
        assertEquals(1, db.queryData("SUV").tagValue);
    }

    @Test
    public void uncachedArticleIsFetchedAndKept() throws Exception {
        // The row exists but has no body, so the activity must fetch it.
        feedRow("2001", null);

        ToutiaoDetailActivity a = open("2001");
        server.idleUntil(() -> web(a).getLastLoadData() != null);

        String content = Store.find("news", "_id", "2001").get("content").getAsString();
        assertEquals(content, web(a).getLastLoadData().data);
        assertEquals("新款紧凑型SUV正式上市 售价12.98万起", text(a, R.id.txt_detail_title));
        assertEquals("汽车商城资讯", text(a, R.id.txt_detail_source));
        assertEquals("2026-12-01 10:00", text(a, R.id.txt_detail_time));
        // The fetched body is written back into the database row.
        assertEquals(content, db.queryDataNews("2001").content);
        // Fetched over https and shown without script.
        assertTrue(StubServer.requests().stream().anyMatch(q -> q.path.equals("/crawler/getNewsInfo") && q.https));
        assertFalse(((WebView) a.findViewById(R.id.txt_detail_content)).getSettings().getJavaScriptEnabled());
    }

    @Test
    public void articleNotInTheDatabaseIsFetched() throws Exception {
        // Article 2003 has no database row at all, so the server supplies everything.
        ToutiaoDetailActivity a = open("2003");
        server.idleUntil(() -> web(a).getLastLoadData() != null);

        assertTrue(web(a).getLastLoadData().data.contains("预算15万买什么车"));
        assertEquals("预算15万买什么车？五款车型推荐", text(a, R.id.txt_detail_title));
    }
}
