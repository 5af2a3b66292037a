/*
 * Follows a car vote into the publish form and back, opening the topic screen through
 * CommDetailActivityTest's helpers. A vote cell is tapped, and the started-for-result intent is
 * checked. That intent is then used to build PublishActivity directly. The form's result is fed
 * back to the topic with receiveResult, so the new discussion shows as row 1. In between, the test
 * confirms that a second tap on the voted topic neither sends another vote request nor starts a
 * second form.
 */
package com.calbedor.mall.android.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.model.VoteItemInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

import static com.calbedor.mall.android.Screens.click;
import static com.calbedor.mall.android.Screens.login;
import static com.calbedor.mall.android.activity.CommDetailActivityTest.open;
import static com.calbedor.mall.android.activity.CommDetailActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 (with J12's car vote): after voting for a car the user says why, and it becomes the topic's first discussion. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    @Rule public StubServerRule server = new StubServerRule();

    @Test
    public void theReasonForACarVoteComesBackAsTheFirstDiscussion() throws Exception {
        login("1002", "小李爱车");
        Activity topic = open(server, CommNeedDetailActivity.class, "301");
        GridView cars = (GridView) topic.findViewById(R.id.vote_list);

        // Cell 1 of the vote grid carries vote item 7, the id checked in the form's extras below.
        click(cars.getChildAt(1).findViewById(R.id.layout_vote));
        server.idleUntil(() -> shadowOf(topic).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult publish = shadowOf(topic).getNextStartedActivityForResult();
        // The request code 99 is also the result code the form must return, and receiveResult
        // below passes 99 back.
        assertEquals(99, publish.requestCode);
        assertEquals("301", publish.intent.getStringExtra("id"));
        assertTrue(publish.intent.getBooleanExtra("isVote", false));
        assertEquals(7, ((VoteItemInfo) publish.intent.getBundleExtra("data").getSerializable("data")).getVoteItemId());
        String header = row(topic, 0);
        // Row 0 is the topic header. Its text joins the voted car's name, price range, share and
        // voter count with newlines.
        assertTrue(header, header.contains("丰田 卡罗拉\n10.98-15.98万\n32%\n23人\n"));

        // A second tap on a voted topic sends no vote and opens no second form.
        click(cars.getChildAt(0).findViewById(R.id.layout_vote));
        // The real sleep gives work on other threads time to reach the stub server before the
        // request log is counted.
        Thread.sleep(500);
        server.idleUntil(() -> true);
        assertEquals(null, shadowOf(topic).getNextStartedActivityForResult());
        // Exactly one request to the vote path shows that the first tap voted and the second sent
        // nothing.
        assertEquals(1, StubServer.requests().stream().filter(q -> q.path.equals("/community/addVote")).count());

        Activity p = Robolectric.buildActivity(PublishActivity.class, publish.intent).setup().get();
        assertEquals("我投给了：丰田 卡罗拉", ((TextView) p.findViewById(R.id.txt_vote_item)).getText().toString());
        ((EditText) p.findViewById(R.id.edt_content)).setText("卡罗拉更省油");
        click(p.findViewById(R.id.topBar_right_layout));
        server.idleUntil(p::isFinishing);
        assertEquals(99, shadowOf(p).getResultCode());

        // The form was built on its own rather than launched by the topic, so the test hands the
        // form's result intent to the topic itself.
        shadowOf(topic).receiveResult(publish.intent, 99, shadowOf(p).getResultIntent());
        assertTrue(row(topic, 1).contains("小李爱车\n卡罗拉更省油\n"));
    }
}
