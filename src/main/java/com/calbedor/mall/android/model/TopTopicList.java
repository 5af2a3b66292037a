/*
 * Serializable pairing of one Classify with a list of TopTopicItem entries.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;
import java.util.List;

public class TopTopicList implements Serializable {
    public Classify classify;
    public List<TopTopicItem> topTopicList;
}
