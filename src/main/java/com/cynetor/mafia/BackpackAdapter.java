/*
 * Builds one Bonus row per bonus id from a Backpack's counts and a price map, then draws each row
 * from the item_bonus layout. The constructor does all the data work once, and getView only reads
 * the resulting list. Every clickable view in a row carries its position as a tag, and one shared
 * listener maps that tag back to the bonus. Taps on the icon or the info area open the bonus
 * description. In game mode each row offers either Apply or Add, depending on how many of that
 * bonus are owned.
 */
package com.cynetor.mafia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetor.mafia.models.Backpack;
import com.cynetor.mafia.models.Bonus;
import com.cynetor.mafia.utils.PacketDataKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BackpackAdapter extends BaseAdapter {
    /**
     * The Backpack's JSON keys in bonus id order; the prices come under the same keys.
     */
    private static final String[] BONUS_KEYS = new String[]{
            PacketDataKeys.VEST_KEY,
            PacketDataKeys.LIE_DETECTOR_KEY,
            PacketDataKeys.FIRST_AID_KIT_KEY,
            PacketDataKeys.ASPIRIN_KEY,
            PacketDataKeys.CONDOM_KEY,
            PacketDataKeys.CONFESSION_KEY,
            PacketDataKeys.CLEAN_VOTES_HISTORY_KEY,
            PacketDataKeys.BRIBE_KEY
    };

    private Context context;
    private List<Bonus> data;
    private LayoutInflater lInflater;

    private Backpack backpack;
    /**
     * When true, getView swaps the Apply and Add buttons by owned amount; when false, their
     * visibility stays as the layout sets it.
     */
    private boolean inGame;

    public BackpackAdapter(Context context, Backpack backpack, Map<String, Integer> prices, boolean inGame) {
        this.context = context;
        this.backpack = backpack;
        this.inGame = inGame;

        // One bonus per id, in id order; a count or price the server left out is 0.
        Integer[] counts = new Integer[]{backpack.getVest(), backpack.getLieDetector(), backpack.getFirstAidKit(),
                backpack.getAspirin(), backpack.getCondom(), backpack.getConfession(),
                backpack.getCleanVotesHistory(), backpack.getBribe()};
        data = new ArrayList<>();
        // The counts array and BONUS_KEYS are indexed by id, so Bonus.NUM_BONUSES must not exceed
        // their length, or the lookup throws ArrayIndexOutOfBoundsException.
        for (int id = 0; id < Bonus.NUM_BONUSES; id++) {
            Bonus bonus = new Bonus(context, id);
            // For example, a backpack with a null aspirin count gives id 3 an amount of 0 instead
            // of failing on unboxing.
            bonus.setAmount(counts[id] != null ? counts[id] : 0);
            Integer price = prices.get(BONUS_KEYS[id]);
            bonus.setPrice(price != null ? price : 0);
            data.add(bonus);
        }

        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Bonus getItem(int position) {
        // A position at or past the end returns null instead of throwing, and getView then leaves
        // that row unfilled.
        if (position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.item_bonus, parent, false);
        }

        Bonus bonus = getItem(position);
        if (bonus != null) {
            LinearLayout llBonusInfo = view.findViewById(R.id.llBonusInfo);
            // The position tag is what onClickListener casts back to int to find the bonus; the
            // same is done for the buttons and the icon.
            llBonusInfo.setOnClickListener(onClickListener);
            llBonusInfo.setTag(position);

            Button bAdd = view.findViewById(R.id.bAdd);
            bAdd.setOnClickListener(onClickListener);
            bAdd.setTag(position);

            Button bApply = view.findViewById(R.id.bApply);
            bApply.setOnClickListener(onClickListener);
            bApply.setTag(position);

            TextView tvBonusName = view.findViewById(R.id.tvBonusName);
            tvBonusName.setText(bonus.getName());

            TextView tvBonusPrice = view.findViewById(R.id.tvBonusPrice);
            tvBonusPrice.setText(String.valueOf(bonus.getPrice()));

            TextView tvBonusAmount = view.findViewById(R.id.tvBonusAmount);
            tvBonusAmount.setText(String.valueOf(bonus.getAmount()));

            ImageView ivBonusIcon = view.findViewById(R.id.ivBonusIcon);
            ivBonusIcon.setOnClickListener(onClickListener);
            ivBonusIcon.setTag(position);

            ivBonusIcon.setImageDrawable(context.getResources().getDrawable(bonus.getIconResource()));

            // In game, an amount above 0 shows Apply and hides Add; an amount of 0 shows Add
            // instead.
            if (inGame) {
                if (bonus.getAmount() > 0) {
                    bApply.setVisibility(View.VISIBLE);
                    bAdd.setVisibility(View.GONE);
                } else {
                    bApply.setVisibility(View.GONE);
                    bAdd.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Shared by all rows, it recovers the bonus from the clicked view's position tag; the icon and
     * the info area both open the description in a text-box dialog.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bonus bonus = getItem((int) v.getTag());

            switch (v.getId()) {
                case R.id.ivBonusIcon:
                case R.id.llBonusInfo:
                    new DialogTextBox(context, bonus.getDescription()).show();
                    break;
            }
        }
    };
}
