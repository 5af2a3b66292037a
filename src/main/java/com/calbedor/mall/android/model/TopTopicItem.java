/*
 * Serializable topic entry whose public fields, isVote included, are all Strings.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

public class TopTopicItem implements Serializable {
    public String topicId;
    public String title;
    public String type;
    public String isVote;
}
