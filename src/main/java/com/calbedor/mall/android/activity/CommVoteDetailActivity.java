package com.calbedor.mall.android.activity;

/**
 * A vote topic (types 0-2 with isVote 1): CommDetailActivity, whose header lists the items through VoteAdapter.
 */
public class CommVoteDetailActivity extends CommDetailActivity {
}
