/*
 * One bonus type with its display resources, price and amount. An id from 0 to 7 selects its name,
 * description and icon from three parallel arrays, and price and amount are set separately after
 * construction.
 */
package com.cynetor.mafia.models;

import android.content.Context;

import com.cynetor.mafia.R;

public class Bonus {

    /**
     * Equals the length of each resource array below, whose indexes are the ID constants 0 to 7.
     */
    public static final int NUM_BONUSES = 8;

    public static final int ID_VEST = 0;
    public static final int ID_LIE_DETECTOR = 1;
    public static final int ID_FIRST_AID_KIT = 2;
    public static final int ID_ASPIRIN = 3;
    public static final int ID_CONDOM = 4;
    public static final int ID_CONFESSION = 5;
    public static final int ID_CLEAN_VOTE_HISTORY = 6;
    public static final int ID_BRIBE = 7;


    /**
     * Names, descriptions and icons must keep the same order as the ID constants, because the
     * constructor indexes all three arrays with the same id.
     */
    public static final int[] names = new int[]{
            R.string.bulletproof_vest,
            R.string.lie_detector,
            R.string.first_aid_kit,
            R.string.aspirin,
            R.string.condom,
            R.string.confession,
            R.string.clean_votes_history,
            R.string.bribe
    };

    public static final int[] descriptions = new int[]{
            R.string.bulletproof_vest_description,
            R.string.lie_detector_description,
            R.string.first_aid_kit_description,
            R.string.aspirin_description,
            R.string.condom_description,
            R.string.confession_description,
            R.string.clean_votes_history_description,
            R.string.bribe_description
    };

    public static final int[] icons = new int[] {
            R.drawable.ic_bulletproof_vest,
            R.drawable.ic_lie_detector,
            R.drawable.ic_first_aid_kit,
            R.drawable.ic_aspirin,
            R.drawable.ic_condom,
            R.drawable.ic_confession,
            R.drawable.ic_clean_votes_history,
            R.drawable.ic_bribe
    };

    private int id;
    private String name;
    private String description;
    private int iconResource;
    private int price;
    private int amount;

    /**
     * Resolves the strings once through the context. For example, id 3 (ID_ASPIRIN) reads
     * names[3], descriptions[3] and icons[3]. An id outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException. Price and amount stay 0 until their setters run.
     */
    public Bonus(Context context, int id) {
        this.id = id;
        name = context.getString(names[id]);
        description = context.getString(descriptions[id]);
        iconResource = icons[id];
    }

    public int getId() {
        return id;
    }

    /**
     * Changes only the id. Name, description and icon keep the values the constructor loaded.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getIconResource() {
        return iconResource;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
