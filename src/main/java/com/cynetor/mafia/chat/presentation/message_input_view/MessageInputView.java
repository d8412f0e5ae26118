/*
 * Compound input bar that inflates its layout and wires the smiles, settings and submit buttons
 * and a text watcher to helper listeners that each receive this view. insertSmile puts a :name:
 * code at the cursor and overlays it with a 20dp image, so the text itself still holds the code.
 * insertMention adds a bracketed name at the cursor unless the text already has it.
 * setSettingsEnabled switches which of the settings and submit buttons is shown.
 */
package com.cynetor.mafia.chat.presentation.message_input_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.cynetor.mafia.R;

import formatting.MessageFormatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import messageinput.MessageInputClickListener;
import messageinput.MessageInputListener;
import messageinput.MessageTextWatcher;
import messageinput.SettingsClickListener;
import messageinput.SmilesClickListener;

import smiles.Smile;

import utils.ViewExtensions;

public class MessageInputView extends LinearLayout {
    public EditText messageEditText;

    public ImageView smilesImageView;
    public ImageView settingsImageView;
    public ImageView submitImageView;

    /**
     * Set from outside through setMessageInputListener; this class only stores it.
     */
    public MessageInputListener messageInputListener;

    public boolean settingsEnabled = true;

    public MessageInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating into this must come before the findViewById calls below, which look up
        // children of the inflated layout.
        View.inflate(context, R.layout.view_message_input, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);

        messageEditText = findViewById(R.id.view_message_input_message_edit_text);

        smilesImageView = findViewById(R.id.view_message_input_smiles_image_view);
        settingsImageView = findViewById(R.id.view_message_input_settings_image_view);
        submitImageView = findViewById(R.id.view_message_input_submit_image_view);

        smilesImageView.setOnClickListener(new SmilesClickListener(this));

        settingsImageView.setOnClickListener(new SettingsClickListener(this));

        submitImageView.setOnClickListener(new MessageInputClickListener(0, this));

        messageEditText.addTextChangedListener(new MessageTextWatcher(this));
    }

    /**
     * Only the text field is toggled; super is not called, and the three buttons keep their own
     * enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        messageEditText.setEnabled(enabled);
    }

    public void setText(String text) {
        messageEditText.setText(text);
    }

    public void setMessageInputListener(MessageInputListener messageInputListener) {
        this.messageInputListener = messageInputListener;
    }

    /**
     * Exactly one of the two buttons is visible: settings when true, submit when false.
     */
    public void setSettingsEnabled(boolean settingsEnabled) {
        this.settingsEnabled = settingsEnabled;
        ViewExtensions.setVisible(settingsImageView, settingsEnabled);
        ViewExtensions.setVisible(submitImageView, !settingsEnabled);
    }

    public final void insertSmile(final Smile smile) {
        final String smileTemplate = ":" + smile.name + ":";
        final Drawable drawable = ResourcesCompat.getDrawable(getResources(), smile.drawableResId, null);
        drawable.setBounds(
                0,
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics())
        );


        // Example: name wink gives :wink: of length 6; with the cursor at 3 the code takes 3 to 9,
        // the cursor reads 9 after the insert, and the image span covers 3 to 9.
        int cursor = messageEditText.getSelectionStart();
        messageEditText.getText().insert(cursor, smileTemplate);

        // Replace the inserted text code with the smile image
        cursor = messageEditText.getSelectionStart();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(messageEditText.getText());
        spannableStringBuilder.setSpan(
                new ImageSpan(drawable),
                cursor - smileTemplate.length(),
                cursor,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setText replaces the whole content, so the cursor is put back right after the image.
        messageEditText.setText(spannableStringBuilder);
        messageEditText.setSelection(cursor);
    }

    /**
     * Works on the plain string, so the new content is whatever MessageFormatter.toSpannable
     * builds from it; the split point is the selection end.
     */
    public final void insertMention(final String name) {
        final String fullText = messageEditText.getText().toString();
        String prevText = fullText.substring(0, messageEditText.getSelectionEnd());
        String nextText = fullText.substring(messageEditText.getSelectionEnd());

        // Skip if the text already mentions this name
        final Matcher matcher = Pattern.compile("(?iu)(\\[" + Pattern.quote(name) + "\\])", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(fullText);
        // Matching ignores case, so name Bob is also found as [bob] anywhere in the text.
        if (matcher.find()) {
            return;
        }

        // A space goes before the bracket only if the text before it is non-empty and does not end
        // in one: an empty prefix gives "[Bob] ", and "hi " gives "hi [Bob] ".
        final String template = (prevText.isEmpty() || prevText.endsWith(" ")) ? "%s[%s] %s" : "%s [%s] %s";
        final String text = String.format(template,
                prevText, name, nextText);

        final Spannable coloredText = MessageFormatter.toSpannable(getContext(), text);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(coloredText);

        messageEditText.setText(spannableStringBuilder);

        // Cursor goes after "[name] ", before the text that followed it: e.g. prefix "hi" and name
        // "Bob" give "hi [Bob] " and 9; it is capped at 200.
        messageEditText.setSelection(Math.min(
                (text.length() - nextText.length()),
                200));
    }
}
