/*
 * Feeds the search results ListView from the User list it is given. It keeps a reference to that
 * list rather than a copy, so getCount and getItem reflect whatever the owner puts in it. getView
 * reuses or inflates an item_friend row and hides its remove button and online indicator. It then
 * fills in the name, photo and border colour, and tags both the row and the photo with that User.
 * One shared click listener reads the tag back and opens a DialogProfile for the user's object id.
 */
package com.cynetor.mafia.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynetor.mafia.R;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;
import com.cynetor.mafia.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held weakly so the adapter does not keep the activity alive; get() yields null once the
     * activity has been collected.
     */
    private WeakReference<Activity> wrActivity;
    private ArrayList<User> mData;
    private LayoutInflater mLayoutInflater;

    public SearchListAdapter(Context context, Activity activity, ArrayList<User> data) {
        mContext = context;
        wrActivity = new WeakReference<>(activity);
        mData = data;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public User getItem(int position) {
        // A position past the end gives null, and getView then returns the row without filling it.
        if (position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list contents shift.
        return position;
    }

    /**
     * One listener serves every row. It relies on getView having set the iv_tag of the clicked
     * view to that row's User.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.friend_item_container:
                case R.id.image_profile_pic:
                    User user = (User) view.getTag(R.id.iv_tag);
                    new DialogProfile(mContext, wrActivity.get(), user.getObjectId()).show();
                    break;

            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // Inflated only when no recycled row is offered. A recycled row still carries the
            // previous user's tags until they are overwritten below.
            view = mLayoutInflater.inflate(R.layout.item_friend, parent, false);
        }

        User user = getItem(position);

        if (user != null) {
            ConstraintLayout itemContainer = view.findViewById(R.id.friend_item_container);
            itemContainer.setOnClickListener(onClickListener);
            itemContainer.setTag(R.id.iv_tag, user);
            TextView textView = view.findViewById(R.id.text_user_name);
            Button button = view.findViewById(R.id.button_remove_friend);
            button.setVisibility(View.GONE);
            ImageView imageOnline = view.findViewById(R.id.image_online_indicator);
            imageOnline.setVisibility(View.GONE);


            CircleImageView circleImageView = view.findViewById(R.id.image_profile_pic);
            circleImageView.setOnClickListener(onClickListener);
            // A sex value of 0 gives the male colour, and any other value gives the female one.
            circleImageView.setBorderColorResource(user.sex == 0 ? R.color.male : R.color.female);

            ImageUtils.loadUserPhoto(mContext, user, circleImageView);

            circleImageView.setTag(R.id.iv_tag, user);

            // Formatting with %s turns a null username into the text "null" instead of throwing.
            textView.setText(String.format("%s", user.getUsername()));
        }

        return view;
    }
}
