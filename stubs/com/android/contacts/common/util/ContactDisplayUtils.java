/*
 * Stand-in for the contacts library's ContactDisplayUtils, which no registry serves: the two
 * calls that PhoneCallDetails makes, built on the platform's PhoneNumberUtils TTS spans.
 */
package com.android.contacts.common.util;

import android.content.res.Resources;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

public class ContactDisplayUtils {

    /**
     * message with a telephone TTS span over each place where phoneNumber stands in it.
     */
    public static Spannable getTelephoneTtsSpannable(String message, String phoneNumber) {
        if (message == null) {
            return null;
        }
        Spannable spannable = new SpannableString(message);
        int start = phoneNumber == null ? -1 : message.indexOf(phoneNumber);
        while (start >= 0) {
            int end = start + phoneNumber.length();
            spannable.setSpan(PhoneNumberUtils.createTtsSpan(phoneNumber), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = message.indexOf(phoneNumber, end);
        }
        return spannable;
    }

    /**
     * The string stringId with number filled in, the number spoken as a telephone number.
     */
    public static CharSequence getTtsSpannedPhoneNumber(Resources res, int stringId, String number) {
        return getTelephoneTtsSpannable(res.getString(stringId, number), number);
    }
}
