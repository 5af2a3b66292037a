/*
 * Checks voting on the vote topic screen through its GridView of options, reusing open and row
 * from CommDetailActivityTest to load topic 102 and read its header. One test votes while logged
 * in and checks that a second tap sends no second addVote request. The other taps while logged
 * out, answers the login screen's result, and expects the header to show the counts as that user
 * sees them.
 */
package com.calbedor.mall.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;
import stubserver.StubServer;

import static com.calbedor.mall.android.Screens.click;
import static com.calbedor.mall.android.Screens.login;
import static com.calbedor.mall.android.activity.CommDetailActivityTest.open;
import static com.calbedor.mall.android.activity.CommDetailActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: voting on a vote topic's detail screen (VoteAdapter). */
@RunWith(RobolectricTestRunner.class)
public class CommVoteDetailActivityTest {
    @Rule public StubServerRule server = new StubServerRule();

    @Test
    public void aVoteShowsTheNewCountsAndASecondTapSendsNothing() throws Exception {
        login("1001", "车友小王");
        Activity a = open(server, CommVoteDetailActivity.class, "102");
        GridView items = (GridView) a.findViewById(R.id.vote_list);

        click(items.getChildAt(0));
        // Seed counts are 12 and 36 of 48; one vote for option 1 gives 13 of 49, which rounds to
        // 27% and 73%.
        server.idleUntil(() -> row(a, 0).contains("27%"));
        String topic = row(a, 0);
        assertTrue(topic, topic.contains("共49人投票\n1.手动挡\n27%\n13人\n2.自动挡\n73%\n36人\n"));

        click(items.getChildAt(1));
        // The sleep gives any second vote request time to reach the server before the request log
        // is counted.
        Thread.sleep(500);
        server.idleUntil(() -> true);
        assertEquals(1, StubServer.requests().stream().filter(q -> q.path.equals("/community/addVote")).count());
        assertTrue(row(a, 0).contains("共49人投票\n1.手动挡\n27%\n13人\n2.自动挡\n73%\n36人\n"));
        // Option 2 is still 36 in Store, so the server counted no second vote.
        assertEquals(36, Store.find("topics", "topicId", "102").getAsJsonArray("voteItemInfo").get(1).getAsJsonObject().get("voteCount").getAsInt());
    }

    @Test
    public void votingLoggedOutAsksForLoginThenShowsTheTopicAsTheUserSeesIt() throws Exception {
        Activity a = open(server, CommVoteDetailActivity.class, "102");
        click(((GridView) a.findViewById(R.id.vote_list)).getChildAt(0));
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // 98 is the request code for the login started from a vote tap.
        assertEquals(98, login.requestCode);

        login("1002", "小李爱车");
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        // After logging in as user 1002, the header shows 12 and 36 of 48, i.e. 25% and 75%, so
        // the tap made before login counted no vote.
        server.idleUntil(() -> row(a, 0).contains("1.手动挡\n25%\n12人\n2.自动挡\n75%\n36人\n"));
    }
}
