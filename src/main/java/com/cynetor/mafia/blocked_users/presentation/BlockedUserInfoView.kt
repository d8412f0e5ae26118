/*
 * Shows one BlockedUserInfoResponseData as a vertical, padded block. The constructor inflates
 * view_blocked_user_info into this LinearLayout and caches its three text views and three
 * checkboxes. setBlockedUserInfo then copies the username, reason, formatted remaining time and
 * three match flags into them. Every bound view is overwritten on each call, so calling it again
 * fully replaces the shown record.
 */
package com.cynetor.mafia.blocked_users.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.cynetor.mafia.R
import com.cynetor.mafia.blocked_users.data.models.BlockedUserInfoResponseData
import f0.a_2
import utils.TimeFormatUtils

/**
 * The two-argument constructor is the one layout inflation calls when this view appears in XML,
 * and defStyleAttr 0 applies no theme default style.
 */
class BlockedUserInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    private val usernameWhenBlockedText: TextView
    private val reasonText: TextView
    private val remainingTimeText: TextView

    private val userAccountCheckBox: CheckBox
    private val deviceCheckBox: CheckBox
    private val ipAddressCheckBox: CheckBox


    /**
     * Inflating with this as root attaches the layout's children to this view, so the findViewById
     * lookups below must come after it.
     */
    init {
        inflate(context, R.layout.view_blocked_user_info, this)

        // This is set in code after inflation, so it overrides any orientation given through
        // attrs.
        orientation = VERTICAL
        background = a_2.d(context, R.drawable.background)
        val padding = resources.getDimensionPixelSize(R.dimen.layout_spacing_8dp)
        setPadding(padding, padding, padding, padding)

        usernameWhenBlockedText = findViewById(R.id.view_blocked_user_info_username_when_blocked_text)
        reasonText = findViewById(R.id.view_blocked_user_info_reason_text)
        remainingTimeText = findViewById(R.id.view_blocked_user_info_remaining_time_text)
        userAccountCheckBox = findViewById(R.id.view_blocked_user_info_user_account_checkbox)
        deviceCheckBox = findViewById(R.id.view_blocked_user_info_device_checkbox)
        ipAddressCheckBox = findViewById(R.id.view_blocked_user_info_ip_address_checkbox)
    }

    fun setBlockedUserInfo(blockedUserInfoResponseData: BlockedUserInfoResponseData) {
        usernameWhenBlockedText.text = blockedUserInfoResponseData.usernameWhenBlocked
        reasonText.text = blockedUserInfoResponseData.reason

        // The remaining seconds are turned into display text by TimeFormatUtils.
        val remainingTime = TimeFormatUtils.formatRemainingTime(blockedUserInfoResponseData.remainingBlockTimeSeconds)
        remainingTimeText.text = remainingTime

        // The checkboxes only show which identifiers matched, and this class never reads them
        // back.
        userAccountCheckBox.isChecked = blockedUserInfoResponseData.isUserObjectIdMatched
        deviceCheckBox.isChecked = blockedUserInfoResponseData.isDeviceIdMatched
        ipAddressCheckBox.isChecked = blockedUserInfoResponseData.isIpAddressMatched
    }

}
