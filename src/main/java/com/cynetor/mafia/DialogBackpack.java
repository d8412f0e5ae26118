/*
 * Shows the user's backpack of bonuses in a full-screen list. onCreate starts a chain of two
 * requests: getBackpack stores its result in Application.mBackpack, and only its success starts
 * getBonusPrices. The prices result and the stored backpack then build the BackpackAdapter. Either
 * failure hides the spinner and shows the message in a DialogTextBox, leaving the list empty and
 * the dialog open.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cynetor.mafia.api.ApiResponseCallback;
import com.cynetor.mafia.models.Backpack;
import com.cynetor.mafia.models.User;

import java.util.Map;

public class DialogBackpack extends Dialog {

    /**
     * Kept for the API calls, the adapter and the error box.
     */
    private Context context;
    private User user;

    private ProgressBar progressLoading;

    private ListView listView;
    private BackpackAdapter adapter;

    public DialogBackpack(Context context, User user) {
        super(context);
        this.context = context;
        this.user = user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_backpack);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Makes the window fill the screen in both directions instead of wrapping its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(true);

        LinearLayout linearLayoutClose = findViewById(R.id.llClose);
        linearLayoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        progressLoading = findViewById(R.id.progress_bar_loading);
        listView = findViewById(R.id.lvBonuses);

        // The backpack first, then the prices; the list is filled once both have come.
        progressLoading.setVisibility(View.VISIBLE);
        Backpack.getBackpack(context, new ApiResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Stored globally before the prices are requested, so a failed prices request
                // still leaves the new backpack in Application.mBackpack.
                Application.mBackpack = (Backpack) response;
                Backpack.getBonusPrices(context, new ApiResponseCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSuccess(Object response) {
                        progressLoading.setVisibility(View.GONE);
                        // The prices response is cast to a map of String keys to Integer values; a
                        // response that is not a Map throws ClassCastException here.
                        adapter = new BackpackAdapter(context, Application.mBackpack, (Map<String, Integer>) response, false);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(String error) {
                        showError(error);
                    }
                });
            }

            @Override
            public void onError(String error) {
                showError(error);
            }
        });
    }

    /**
     * Shared by both failure callbacks.
     */
    private void showError(String error) {
        progressLoading.setVisibility(View.GONE);
        new DialogTextBox(context, error).show();
    }
}
