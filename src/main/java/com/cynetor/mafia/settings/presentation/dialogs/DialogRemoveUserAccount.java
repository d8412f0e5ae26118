package com.cynetor.mafia.settings.presentation.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetor.mafia.DialogTextBox;
import com.cynetor.mafia.R;
import com.cynetor.mafia.api.ApiClient;
import com.cynetor.mafia.api.ApiResponse;
import com.cynetor.mafia.settings.domain.SettingsContract;
import com.cynetor.mafia.utils.Config;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Yes/no dialog that sends the account removal request over REST; a successful request is
 * reported to the controller, a failed one is shown in a message box.
 */
public class DialogRemoveUserAccount extends Dialog {

    private Context mContext;
    private SettingsContract.Controller mSettingsController;

    public DialogRemoveUserAccount(Context context, SettingsContract.Controller settingsController) {
        super(context);
        mContext = context;
        mSettingsController = settingsController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_question_yes_no);
        setCancelable(true);

        TextView tvTitle = (TextView) findViewById(R.id.titleBox);
        tvTitle.setText(R.string.remove_account);

        TextView tvBody = (TextView) findViewById(R.id.textBox);
        tvBody.setText(R.string.remove_account_question);

        LinearLayout llNo = (LinearLayout) findViewById(R.id.llNo);
        llNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        LinearLayout llYes = (LinearLayout) findViewById(R.id.llYes);
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiClient.getClient()
                        .removeUserAccountRequest(Config.getCurrentLanguage())
                        .enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    mSettingsController.onRemoveUserRequestSuccess();
                                } else {
                                    new DialogTextBox(mContext, mContext.getString(R.string.error_occured)).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                                if (throwable.getMessage() != null && throwable.getMessage().contains("Failed to connect")) {
                                    new DialogTextBox(mContext, mContext.getString(R.string.err_connection_is_failed)).show();
                                } else {
                                    new DialogTextBox(mContext, mContext.getString(R.string.error_occured)).show();
                                }
                            }
                        });

                dismiss();
            }
        });
    }
}
