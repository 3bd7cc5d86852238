package com.android.xianfengvaavioce.calllog;

import android.content.Context;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.android.xianfengvaavioce.R;

/**
 * What to show for a call's number.
 */
public class PhoneNumberDisplayUtil {

    /**
     * A label for restricted, unknown and payphone presentations and for voicemail; else the
     * formatted number; else the number with its post-dial digits; else the unknown label.
     */
    public static CharSequence getDisplayNumber(Context context, CharSequence number, int presentation,
            CharSequence formattedNumber, CharSequence postDialDigits, boolean isVoicemail) {
        // The presentation wins even over a number that is present. Voicemail comes next.
        if (presentation == TelecomManager.PRESENTATION_RESTRICTED) {
            return context.getString(R.string.private_num);
        }
        if (presentation == TelecomManager.PRESENTATION_PAYPHONE) {
            return context.getString(R.string.payphone);
        }
        if (presentation == TelecomManager.PRESENTATION_UNKNOWN) {
            return context.getString(R.string.unknown);
        }
        if (isVoicemail) {
            return context.getString(R.string.voicemail);
        }
        // A formatted number wins over the raw one and its post-dial digits.
        if (!TextUtils.isEmpty(formattedNumber)) {
            return formattedNumber;
        }
        if (!TextUtils.isEmpty(number)) {
            return number.toString() + postDialDigits;
        }
        // Reached when the number and its formatted form are both null or empty.
        return context.getString(R.string.unknown);
    }
}
