/*
 * Wraps the shared BackgroundColor composable in ContentFrame and exposes it as an Android view,
 * so view-based layouts can place it.
 */
package com.cynetor.mafia.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import android.content.Context
import android.util.AttributeSet
import pa.BackgroundColor
import q7.ContentFrame

class MainBackgroundColorView(
    context: Context,
    attrs: AttributeSet
) : AbstractComposeView(context, attrs) {

    @Composable
    override fun Content() {
        ContentFrame {
            BackgroundColor()
        }
    }
}
