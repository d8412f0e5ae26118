/*
 * Binds a list of complaints to rows, each showing the sender and the reported user with name,
 * online dot, gender-coloured border and photo, plus screenshot and remove buttons. One shared
 * click listener dispatches by view ID. Photo taps open a profile dialog, and the screenshot
 * button opens the image. A row tap opens a complaint dialog whose callback drops every complaint
 * about that user, and the remove button sends an "rcmp" message after confirmation. Both removal
 * paths edit the same list the owning fragment fills, then invalidate the adapter.
 */
package com.cynetor.mafia;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetor.mafia.models.Complaint;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.userprofile.presentation.DialogProfile;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.JsonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ComplaintsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held weakly so the adapter does not keep a finished activity alive; get() can return null
     * once it is collected, and that value is passed on to DialogProfile.
     */
    private WeakReference<Activity> wrActivity;

    /**
     * Not copied: the caller keeps filling this list, and the removals below change the caller's
     * list too.
     */
    private ArrayList<Complaint> data;
    private LayoutInflater lInflater;
    private SocketHelper socketHelper;

    public ComplaintsAdapter(Context context, Activity activity, ArrayList<Complaint> data) {
        this.context = context;
        this.wrActivity = new WeakReference<>(activity);
        this.data = data;
        this.lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.socketHelper = SocketHelper.getSocketHelper();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Complaint getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are just positions, so they shift when earlier rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when ListView offers one and inflates a new one only otherwise.
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.item_complaint_list, parent, false);
        }

        Complaint complaint = getItem(position);

        LinearLayout llItemContainer = view.findViewById(R.id.llItemContainer);
        llItemContainer.setOnClickListener(onClickListener);
        // The position is stored as an Integer tag and read back in onClick as (int) v.getTag();
        // it is the position at bind time.
        llItemContainer.setTag(position);

        TextView tvSenderUserName = view.findViewById(R.id.tvSenderUserName);
        // Formats as "<sender username> <complaints_against text>:", a prefix for the reported
        // user's name shown below.
        String senderUserName = String.format("%s %s:", complaint.getUserSender().getUsername(), context.getString(R.string.complaints_against));
        tvSenderUserName.setText(senderUserName);

        TextView tvUserName = view.findViewById(R.id.text_user_name);
        tvUserName.setText(complaint.getUser().getUsername());

        ImageView ivSenderOnlineIndicator = view.findViewById(R.id.ivSenderOnlineIndicator);
        // An isOnline of 0 shows a grey dot; any other value shows green.
        ivSenderOnlineIndicator.setImageResource(complaint.getUserSender().getIsOnline() == 0 ? R.drawable.circle_grey : R.drawable.circle_green);

        ImageView ivOnlineIndicator = view.findViewById(R.id.image_online_indicator);
        ivOnlineIndicator.setImageResource(complaint.getUser().getIsOnline() == 0 ? R.drawable.circle_grey : R.drawable.circle_green);

        CircleImageView ivSenderProfilePic = view.findViewById(R.id.ivSenderProfilePic);
        // The User is stored in the R.id.iv_tag slot, so the click handler knows whose profile to
        // open without looking up the row.
        ivSenderProfilePic.setTag(R.id.iv_tag, complaint.getUserSender());
        ivSenderProfilePic.setOnClickListener(onClickListener);
        // Sex 0 picks the male colour; any other value picks the female one.
        ivSenderProfilePic.setBorderColorResource(complaint.getUserSender().getSex() == 0 ? R.color.male : R.color.female);
        ImageUtils.loadUserPhoto(context, complaint.getUserSender(), ivSenderProfilePic);

        CircleImageView ivProfilePic = view.findViewById(R.id.image_profile_pic);
        ivProfilePic.setTag(R.id.iv_tag, complaint.getUser());
        ivProfilePic.setOnClickListener(onClickListener);
        ivProfilePic.setBorderColorResource(complaint.getUser().getSex() == 0 ? R.color.male : R.color.female);
        ImageUtils.loadUserPhoto(context, complaint.getUser(), ivProfilePic);

        Button bScreenshot = view.findViewById(R.id.bScreenshot);
        // An empty screenshot string hides the button; getScreenshot() must not return null, or
        // isEmpty throws.
        if (!complaint.getScreenshot().isEmpty()) {
            bScreenshot.setVisibility(View.VISIBLE);
            bScreenshot.setOnClickListener(onClickListener);
            bScreenshot.setTag(position);
        } else {
            bScreenshot.setVisibility(View.GONE);
        }

        // Role 2 and above may remove complaints
        if (Application.mCurrentUser.getRole() >= 2) {
            Button bRemove = view.findViewById(R.id.bRemove);
            bRemove.setVisibility(View.VISIBLE);
            bRemove.setOnClickListener(onClickListener);
            bRemove.setTag(position);
        }

        return view;
    }

    /**
     * One instance serves every clickable view in every row, told apart by view ID.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivSenderProfilePic:
                case R.id.image_profile_pic:
                    User clickedUser = (User) v.getTag(R.id.iv_tag);
                    // The profile is opened by the user's object ID, not by row position.
                    DialogProfile dialogProfile = new DialogProfile(context, wrActivity.get(), clickedUser.getObjectId());
                    dialogProfile.show();
                    break;

                case R.id.bScreenshot:
                    Complaint itemToShow = getItem((int) v.getTag());
                    new DialogScreenshot(context, itemToShow.getScreenshot()).show();
                    break;

                case R.id.llItemContainer:
                    // Read at click time and held final, so the callback below still knows this
                    // complaint after the list changes.
                    final Complaint clickedComplaint = getItem((int) v.getTag());

                    DialogRemoveComplaint.RemoveComplaintCallback removeComplaintCallback = new DialogRemoveComplaint.RemoveComplaintCallback() {
                        @Override
                        public void remove() {
                            // Removes every complaint against the same user, not just this row,
                            // since all are handled together. The user is the shown complaint's,
                            // not that of the row now at its position.
                            Iterator<Complaint> iterator = data.iterator();
                            while (iterator.hasNext()) {
                                Complaint c = iterator.next();
                                if (c.getUserObjectId().equals(clickedComplaint.getUserObjectId())) {
                                    iterator.remove();
                                }
                            }
                            // Called once after the loop, even when nothing matched.
                            notifyDataSetInvalidated();
                        }
                    };

                    // The dialog receives the callback, and the rows leave only if that callback's
                    // remove() runs.
                    DialogComplaint dialogComplaint = new DialogComplaint(context, clickedComplaint, removeComplaintCallback);
                    dialogComplaint.show();
                    break;

                case R.id.bRemove:
                    // Kept final for use inside the confirm callback.
                    final Complaint complaint = getItem((int) v.getTag());
                    DialogRemoveComplaint dialogRemoveComplaint = new DialogRemoveComplaint(context, new DialogRemoveComplaint.RemoveComplaintCallback() {
                        @Override
                        public void remove() {
                            Map<String, Object> objectMap = new HashMap<String, Object>();
                            // Sent with only the complaint ID; the local row is dropped right
                            // after sending, without waiting for any server reply.
                            objectMap.put("ty", "rcmp");
                            objectMap.put("cmp", complaint.getObjectId());

                            socketHelper.sendData(JsonUtils.convertObjectToJsonString(objectMap));

                            // The confirmed complaint's row goes, wherever it is now.
                            Iterator<Complaint> iterator = data.iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().getObjectId().equals(complaint.getObjectId())) {
                                    iterator.remove();
                                    // Fires once for every matching row, which is once when object
                                    // IDs are unique.
                                    notifyDataSetInvalidated();
                                }
                            }
                        }
                    });
                    dialogRemoveComplaint.show();
                    break;
            }
        }
    };
}
