package com.nortatro.android.base.view.pinnedlistview;

import android.widget.SectionIndexer;

/**
 * Sections laid end to end: section i starts where the rows of sections 0..i-1 end. An empty
 * section starts where the next one does.
 */
public class MySectionIndexer implements SectionIndexer {
    private final String[] mSections;
    private final int[] mPositions;
    private final int mCount;

    public MySectionIndexer(String[] sections, int[] counts) {
        mSections = sections;
        mPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            mPositions[i] = position;
            position += counts[i];
        }
        mCount = position;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    /** The first row of the section, or -1 for a section outside the list of sections. */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mPositions.length) {
            return -1;
        }
        return mPositions[section];
    }

    /** The last section starting at or before the row (so never an empty one), or -1 outside the rows. */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= mCount) {
            return -1;
        }
        int section = mPositions.length - 1;
        while (mPositions[section] > position) {
            section--;
        }
        return section;
    }
}
