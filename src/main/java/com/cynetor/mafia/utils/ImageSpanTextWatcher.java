/*
 * Makes each ImageSpan in edited text act as one unit: if an edit shortens a span's text without
 * removing all of it, the rest of that text is deleted too. beforeTextChanged records the touched
 * spans and their lengths in two parallel arrays. onTextChanged compares those lengths after the
 * edit and then clears both arrays.
 */
package com.cynetor.mafia.utils;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;

public class ImageSpanTextWatcher implements TextWatcher {

    private Object[] mTouchedSpans;
    private int[] mSpanLength;
    private boolean replacing = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(s instanceof SpannableStringBuilder)
        {
            SpannableStringBuilder editable = (SpannableStringBuilder) s;
            // These are the spans returned for the range about to be replaced, from start to start
            // + count; mSpanLength[i] holds the length of mTouchedSpans[i].
            mTouchedSpans = editable.getSpans(start, start+count, ImageSpan.class);
            if(mTouchedSpans != null && mTouchedSpans.length > 0)
            {
                mSpanLength = new int[mTouchedSpans.length];
                for (int i = 0; i < mTouchedSpans.length; i++) {
                    mSpanLength[i] = editable.getSpanEnd(mTouchedSpans[i]) - editable.getSpanStart(mTouchedSpans[i]);
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s instanceof SpannableStringBuilder)
        {
            SpannableStringBuilder editable = (SpannableStringBuilder) s;

            // editable.replace below fires this watcher again, and this flag makes that nested
            // onTextChanged return at once.
            if (replacing) return;
            replacing = true;

            if(mTouchedSpans != null && mTouchedSpans.length > 0)
            {
                for (int i = 0; i < mTouchedSpans.length; i++) {
                    int spanEnd = editable.getSpanEnd(mTouchedSpans[i]);
                    int spanStart = editable.getSpanStart(mTouchedSpans[i]);
                    int currentSpanLength = spanEnd - spanStart;

                    // a partially deleted smile is removed completely
                    if(currentSpanLength > 0 && currentSpanLength < mSpanLength[i])
                    {
                        // For example, ":sm1:" is 5 long; deleting its last colon leaves 4, so
                        // those 4 characters are replaced with nothing, while a span reduced to 0
                        // needs no action.
                        editable.replace(editable.getSpanStart(mTouchedSpans[i]),
                                editable.getSpanEnd(mTouchedSpans[i]), "");
                    }
                }

            }
            mTouchedSpans = null;
            mSpanLength = null;
            replacing = false;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
