/*
 * Tests DataBaseManager's news cache and tag counter on a Robolectric-run database. News goes in
 * two ways: insertNews adds refresh rows, which getNewsData pages, and insertNewsMore adds rows
 * that are stored but never paged. Tags go in as JSON array strings through insertDataTag, and
 * getData4 ranks them. The news helper builds rows whose ids are a prefix plus an index, so
 * assertions can sort rows into batches by prefix.
 */
package com.calbedor.mall.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news cache and reading tags (J19, J28, J3) through DataBaseManager on the app's database. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own manager
     * object.
     */
    private final DataBaseManager db = new DataBaseManager();

    /**
     * Builds count rows with ids prefix0 to prefix(count-1) and titles "title " plus the id:
     * news("a", 3) gives a0, a1 and a2. Other News fields keep their defaults.
     */
    private static List<News> news(String prefix, int count) {
        List<News> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            News n = new News();
            n._id = prefix + i;
            n.title = "title " + prefix + i;
            list.add(n);
        }
        return list;
    }

    /**
     * Keeps the list order, so callers can slice by position.
     */
    private static List<String> ids(List<News> list) {
        List<String> ids = new ArrayList<>();
        for (News n : list) {
            ids.add(n._id);
        }
        return ids;
    }

    @Test
    public void pagesRefreshedNewsNewestFirstTenAPage() throws InterruptedException {
        db.insertNews(news("old", 10));
        // The pauses give each batch a later moment than the one before, and the newest-first
        // order asserted below depends on that.
        Thread.sleep(5);
        db.insertNews(news("new", 10));
        Thread.sleep(5);
        db.insertNews(news("top", 3));
        db.insertNewsMore(news("more", 5));

        // Pages hold ten rows. The 23 refresh rows (10 old, 10 new, 3 top) split 10, 10 and 3, and
        // page 3 is empty. The 5 load-more rows count toward no page.
        List<News> page0 = db.getNewsData(0);
        List<News> page1 = db.getNewsData(1);
        List<News> page2 = db.getNewsData(2);
        assertEquals(10, page0.size());
        // Page 0 is the 3 top rows, then 7 of the 10 new rows. Page 1 takes the other 3 new rows
        // and 7 old ones, and page 2 the last 3 old ones.
        assertTrue(ids(page0).subList(0, 3).stream().allMatch(id -> id.startsWith("top")));
        assertTrue(ids(page0).subList(3, 10).stream().allMatch(id -> id.startsWith("new")));
        assertEquals(10, page1.size());
        // Only counts are checked here, not the order inside page 1.
        assertEquals(3, page1.stream().filter(n -> n._id.startsWith("new")).count());
        assertEquals(7, page1.stream().filter(n -> n._id.startsWith("old")).count());
        assertEquals(3, page2.size());
        assertTrue(ids(page2).stream().allMatch(id -> id.startsWith("old")));
        assertEquals(0, db.getNewsData(3).size());
        // load-more rows are stored but never paged
        assertFalse(db.queryDataNews("more0").isRefresh);
    }

    @Test
    public void storedIdsAreSkippedReadFlagAndContentStay() {
        db.insertNews(news("a", 2));
        db.updateNewsRead("a0");
        db.updateNewsContent("a0", "<p>first</p>");
        // The second content write must leave the first in place, as the content assertion below
        // requires.
        db.updateNewsContent("a0", "<p>second</p>");

        List<News> again = news("a", 3);
        again.get(0).title = "changed";
        // again holds a0, a1 and a2, with a0 retitled. Only a2 is new, so the refresh list grows
        // to 3 and a0 keeps its first title.
        db.insertNews(again);
        // Of a0 to a3, only a3 is unseen, so it is the one non-refresh row. a0 to a2 keep
        // isRefresh true.
        db.insertNewsMore(news("a", 4));

        assertEquals(3, db.getNewsData(0).size());
        News a0 = db.queryDataNews("a0");
        assertEquals("title a0", a0.title);
        assertTrue(a0.readed);
        assertTrue(db.queryDataNewsRead("a0"));
        assertFalse(db.queryDataNewsRead("a1"));
        assertEquals("<p>first</p>", a0.content);
        assertTrue(db.queryDataNews("a2").isRefresh);
        assertFalse(db.queryDataNews("a3").isRefresh);
    }

    @Test
    public void readTagsAreCountedAndTheFourMostReadComeFirst() {
        // Over the three arrays the counts are suv 3, ev 2, and mpv, sedan and truck 1 each. The
        // empty string goes in as well, and these counts must still hold with it.
        db.insertDataTag("[\"suv\",\"ev\"]");
        db.insertDataTag("[\"suv\",\"ev\",\"mpv\"]");
        db.insertDataTag("[\"suv\",\"sedan\",\"truck\"]");
        db.insertDataTag("");

        // getData4 returns at most four tags. Only the first two places are asserted, because mpv,
        // sedan and truck tie at 1.
        List<TagNews> top = db.getData4();
        assertEquals(4, top.size());
        assertEquals("suv", top.get(0).tagKey);
        assertEquals(3, top.get(0).tagValue);
        assertEquals("ev", top.get(1).tagKey);
        assertEquals(2, top.get(1).tagValue);
        assertEquals(1, db.queryData("truck").tagValue);
    }

    @Test
    public void deleteAllRemovesEveryNewsRowOrEveryTag() {
        db.insertNews(news("n", 3));
        db.insertNewsMore(news("m", 2));
        db.insertDataTag("[\"suv\"]");

        // deleteAllDataNews clears refresh and load-more rows alike but leaves the tag table.
        // deleteAllData then clears the tags, and the news table still takes inserts after it.
        db.deleteAllDataNews();
        assertEquals(0, db.getNewsData(0).size());
        assertNull(db.queryDataNews("m0"));
        assertEquals(1, db.getData4().size());

        db.deleteAllData();
        assertEquals(0, db.getData4().size());
        db.insertNews(news("n", 1));
        assertEquals(1, db.getNewsData(0).size());
    }
}
