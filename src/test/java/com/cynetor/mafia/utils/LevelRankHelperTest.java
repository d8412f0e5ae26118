/*
 * Checks that a level maps to the highest rank index it has reached, capped at 7, and that the
 * icon lookup follows the same index.
 */
package com.cynetor.mafia.utils;

import static org.junit.Assert.*;

import com.cynetor.mafia.R;

import org.junit.Test;

public class LevelRankHelperTest {
    @Test
    public void aLevelGetsTheHighestRankItHasReached() {
        int[] levels = {0, 1, 2, 3, 14, 15, 99};
        int[] ranks = {0, 0, 0, 1, 6, 7, 7};
        for (int i = 0; i < levels.length; i++) {
            assertEquals("level " + levels[i], ranks[i], LevelRankHelper.getLevelRankIndexByLevel(levels[i]));
        }
        // Level 4 has reached rank index 1, and the icon for that index is ic_level_rank_2.
        assertEquals(R.drawable.ic_level_rank_2, LevelRankHelper.getLevelRankIconByLevel(4));
    }
}
