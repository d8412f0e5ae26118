/*
 * Maps a player's level to one of eight ranks held in three parallel arrays, where index i gives
 * the rank's icon, minimum level and label. The index-based getters clamp out-of-range indexes to
 * the first or last rank. The level-based lookup returns the highest rank whose minimum level has
 * been reached.
 */
package com.cynetor.mafia.utils;

import com.cynetor.mafia.R;

/**
 * Класс-помощник по рангам
 */
public class LevelRankHelper {

    //Иконки рангов
    public static final int[] LEVEL_RANK_ICONS = new int[]{
            R.drawable.ic_level_rank_1,
            R.drawable.ic_level_rank_2,
            R.drawable.ic_level_rank_3,
            R.drawable.ic_level_rank_4,
            R.drawable.ic_level_rank_5,
            R.drawable.ic_level_rank_6,
            R.drawable.ic_level_rank_7,
            R.drawable.ic_level_rank_8
    };

    //Уровни рангов
    public static final int[] LEVEL_RANK_LEVELS = new int[]{
            1, 3, 5, 7, 9, 11, 13, 15
    };

    //Лейблы рангов
    public static final String[] LEVEL_RANK_LABELS = new String[]{
            "Новичек",
            "Знающий",
            "Продвинутый",
            "Специалист",
            "Профи",
            "Мастер",
            "Гуру",
            "Непобедимый"
    };

    //Возвращает иконку ника по индексу ранга ника
    public static int getLevelRankIconByRankIndex(int index) {
        // Negative indexes become 0 and indexes of 8 or more become 7. Clamping uses the length of
        // LEVEL_RANK_LEVELS, so the icon array must be at least as long.
        if(index < 0) index = 0; else if(index >= LEVEL_RANK_LEVELS.length) index = LEVEL_RANK_LEVELS.length - 1;

        return LEVEL_RANK_ICONS[index];
    }

    //Возвращает уровень ника соответствующий индексу ранга ника
    public static int getLevelRanksLevelByRankIndex(int index) {
        if(index < 0) index = 0; else if(index >= LEVEL_RANK_LEVELS.length) index = LEVEL_RANK_LEVELS.length - 1;

        return LEVEL_RANK_LEVELS[index];
    }

    //Возвращает иконку ника по уровню ника
    public static int getLevelRankIconByLevel(int level) {
        // Any level below 1 gives the first rank's icon.
        return LEVEL_RANK_ICONS[getLevelRankIndexByLevel(level)];
    }

    //Возвращает индекс ранга ника по уровню ника
    public static int getLevelRankIndexByLevel(int level) {
        // Scans the thresholds in ascending order and stops at the first one above the level, so
        // LEVEL_RANK_LEVELS must stay sorted. Example: level 6 passes 1, 3 and 5 and stops at 7,
        // giving index 2. Level 0 breaks at once and keeps 0.
        int i = 0;
        for(int l = LEVEL_RANK_LEVELS.length, j = 0; j < l; j++) {
            if(level >= LEVEL_RANK_LEVELS[j]) {
                i = j;
            } else {
                break;
            }
        }
        return i;
    }
}
