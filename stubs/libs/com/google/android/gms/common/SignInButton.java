// Stand-in for Google Play services' sign-in button (com.google.android.gms.common), written for
// this project: a plain Button labelled "Sign in with Google", usable from layout XML.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * This is a Button here; the library's SignInButton is a FrameLayout.
 */
public class SignInButton extends Button {

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.buttonStyle);
        setText("Sign in with Google");
    }
}
