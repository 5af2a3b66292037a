/*
 * Checks MySectionIndexer, built from section names and row counts per section. A section's first
 * position is the sum of the rows before it. A position maps back to the last section that starts
 * at or before it and has rows.
 */
package com.nortatro.android.base.view.pinnedlistview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MySectionIndexerTest {

    // A: 2 rows, B: none, C: 3 rows, D: none.
    private final MySectionIndexer indexer = new MySectionIndexer(
            new String[]{"A", "B", "C", "D"}, new int[]{2, 0, 3, 0});

    @Test
    public void sectionsStartWhereTheRowsBeforeThemEnd() {
        assertEquals(0, indexer.getPositionForSection(0));
        assertEquals("an empty section starts where the next one does", 2, indexer.getPositionForSection(1));
        assertEquals(2, indexer.getPositionForSection(2));
        assertEquals(5, indexer.getPositionForSection(3));
        // Section 4 does not exist; the last row index is 4, and D starts at 5 only because it is
        // empty.
        assertEquals("beyond the last section", -1, indexer.getPositionForSection(4));
        assertEquals(-1, indexer.getPositionForSection(-1));
    }

    @Test
    public void aRowBelongsToTheLastSectionStartingAtOrBeforeIt() {
        assertEquals(0, indexer.getSectionForPosition(0));
        assertEquals(0, indexer.getSectionForPosition(1));
        // Position 2 is where both B and C start; the one that actually holds the row wins.
        assertEquals("not the empty B", 2, indexer.getSectionForPosition(2));
        assertEquals(2, indexer.getSectionForPosition(4));
        // Five rows occupy positions 0 to 4, so 5 has no section.
        assertEquals("beyond the last row", -1, indexer.getSectionForPosition(5));
    }
}
