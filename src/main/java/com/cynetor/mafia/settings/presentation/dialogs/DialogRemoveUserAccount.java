/*
 * Confirmation dialog for deleting the account. When the user confirms, it sends a Retrofit
 * request that carries the current app language and waits for the callback. A 2xx reply with a
 * body is passed to the controller as success. Any other reply, or a failed call, shows a message
 * box, and a connection failure gets its own text.
 */
package com.cynetor.mafia.settings.presentation.dialogs;

import android.content.Context;

import com.cynetor.mafia.DialogConfirmation;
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
public class DialogRemoveUserAccount extends DialogConfirmation {

    public DialogRemoveUserAccount(final Context context, final SettingsContract.Controller settingsController) {
        super(context, context.getString(R.string.remove_account), context.getString(R.string.remove_account_question));

        setSubmitListener(new OnSubmitListener() {
            @Override
            public void submit() {
                // enqueue runs the call in the background; on Android, Retrofit delivers both
                // callbacks on the main thread, which is why they can create dialogs directly.
                ApiClient.getClient()
                        .removeUserAccountRequest(Config.getCurrentLanguage())
                        .enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                // A 2xx status alone is not enough: an empty body also counts as
                                // an error.
                                if (response.isSuccessful() && response.body() != null) {
                                    settingsController.onRemoveUserRequestSuccess();
                                } else {
                                    new DialogTextBox(context, context.getString(R.string.error_occured)).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                                // Only a failure whose message contains "Failed to connect" gets
                                // the connection text; a null message or any other failure gets
                                // the generic error.
                                if (throwable.getMessage() != null && throwable.getMessage().contains("Failed to connect")) {
                                    new DialogTextBox(context, context.getString(R.string.err_connection_is_failed)).show();
                                } else {
                                    new DialogTextBox(context, context.getString(R.string.error_occured)).show();
                                }
                            }
                        });
            }
        });
    }
}
