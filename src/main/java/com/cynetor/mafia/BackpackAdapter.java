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

import java.util.List;

public class BackpackAdapter extends BaseAdapter {
    private Context context;
    private List<Bonus> data;
    private LayoutInflater lInflater;

    private Backpack backpack;
    private boolean inGame;

    public BackpackAdapter(Context context, Backpack backpack, boolean inGame) {
        this.context = context;
        this.backpack = backpack;
        this.inGame = inGame;

        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Nothing in this class assigns data, so getCount throws until the list has been set.
        return data.size();
    }

    @Override
    public Bonus getItem(int position) {
        // Positions past the end give null instead of throwing, so getView leaves a recycled row
        // as it was.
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
            llBonusInfo.setOnClickListener(onClickListener);
            // The position tag is read back by the shared click listener to find the bonus.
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

            // Apply/Add visibility is only set in game mode, so outside a game a recycled row
            // keeps whatever visibility its last bonus left.
            if (inGame) {
                // An owned bonus can be applied; with zero left the row offers Add instead.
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

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set in getView, so every view wired to this listener must have been
            // tagged there first.
            Bonus bonus = getItem((int) v.getTag());

            // Add and Apply clicks reach this switch but match no case, so they do nothing here.
            switch (v.getId()) {
                case R.id.ivBonusIcon:
                case R.id.llBonusInfo:
                    new DialogTextBox(context, bonus.getDescription()).show();
                    break;
            }
        }
    };
}
