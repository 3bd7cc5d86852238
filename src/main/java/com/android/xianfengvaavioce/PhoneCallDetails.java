package com.android.xianfengvaavioce;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.text.Spannable;
import android.text.TextUtils;

import com.android.contacts.common.util.ContactDisplayUtils;
import com.android.xianfengvaavioce.calllog.PhoneNumberDisplayUtil;

/**
 * Encapsulates the details about a phone call, such as a call log entry.
 */
public class PhoneCallDetails {
    public PhoneAccountHandle accountHandle;

    /**
     * The formatted phone number.
     */
    public CharSequence formattedNumber;

    /**
     * The type of number for disambiguation purposes, for example "landline" or "cell".
     */
    public int numberType;
    public CharSequence numberLabel;

    public String postDialDigits;

    /**
     * The number to display. When the {@code numberPresentation} is
     * not {@link android.telecom.TelecomManager#PRESENTATION_ALLOWED}, this value may be empty.
     */
    public String displayNumber;

    /**
     * One of the presentation values from {@link android.telecom.TelecomManager}.
     */
    public int numberPresentation;

    /**
     * The nearest geocoded location for the number in the call log entry.
     */
    public String geocode;

    /**
     * ISO 3166-1 two letters country code of the number in the call log entry.
     */
    public String countryIso;

    /**
     * The types of the calls in this entry.
     */
    public int[] callTypes;
    public long date;
    public long duration;
    /**
     * Entries count as read unless a caller clears this.
     */
    public boolean isRead = true;

    /**
     * The via number of the call.
     */
    public String viaNumber;

    /**
     * The data usage of a call.
     */
    public Long dataUsage;
    public Uri contactUri;
    public CharSequence namePrimary;
    public CharSequence nameAlternative;
    public int nameDisplayOrder;
    public Uri photoUri;
    public String objectId;
    public long contactUserType;
    public int sourceType;
    public CharSequence number;
    public boolean isVoicemail;
    public int features;
    public String transcription;

    /**
     * Construct the object with filling up the necessary parameters needed for displaying the
     * call log entry.
     *
     * @param number The raw phone number.
     * @param numberPresentation Indicates whether the phone number is blocked, restricted, or
     *                           allowed.
     * @param formattedNumber The formatted version of the phone number, if available. May be
     *                        empty or null.
     */
    public PhoneCallDetails(Context context, CharSequence number, int numberPresentation,
            CharSequence formattedNumber, CharSequence postDialDigits, boolean isVoicemail) {
        this.number = number;
        this.numberPresentation = numberPresentation;
        this.formattedNumber = formattedNumber;
        this.isVoicemail = isVoicemail;
        // postDialDigits must be non-null, since toString on null throws. formattedNumber, by
        // contrast, may be null.
        this.postDialDigits = postDialDigits.toString();
        // Computed once here. Later changes to number, presentation or formattedNumber do not
        // update displayNumber.
        displayNumber = PhoneNumberDisplayUtil.getDisplayNumber(context, this.number,
                this.numberPresentation, this.formattedNumber, this.postDialDigits, this.isVoicemail)
                .toString();
    }

    /**
     * Return the name for display based on the user's name display order.
     */
    public CharSequence getPreferredName() {
        // 1 is the primary display order
        if (nameDisplayOrder == 1
                || TextUtils.isEmpty(nameAlternative)) {
            // Any display order other than 1 prefers the alternative name. It falls back to the
            // primary name when the alternative is empty, and that may itself be null.
            return namePrimary;
        } else {
            return nameAlternative;
        }
    }

    /**
     * Generates a lengthy TTS string for a phone account label and via number and sets it for the
     * via number view's content description.
     *
     * @param res The resources.
     * @param viaNumber The via number.
     * @param accountLabel The account label.
     */
    public static CharSequence createAccountLabelDescription(Resources res, String viaNumber,
            CharSequence accountLabel) {
        // Branches are checked in order: both values give the combined description, then via
        // number alone, then label alone. The result is never null, and is an empty string when
        // both are empty.
        if (!TextUtils.isEmpty(viaNumber) && !TextUtils.isEmpty(accountLabel)) {
            String description = res.getString(R.string.description_via_number_phone_account,
                    accountLabel, viaNumber);
            Spannable ttsSpannable = ContactDisplayUtils.getTelephoneTtsSpannable(description,
                    viaNumber);
            // Falls back to the plain description when no TTS span could be built.
            return ttsSpannable != null ? ttsSpannable : description;
        } else if (!TextUtils.isEmpty(viaNumber)) {
            CharSequence ttsViaNumber = ContactDisplayUtils.getTtsSpannedPhoneNumber(
                    res, R.string.description_via_number, viaNumber);
            // Same fallback: the raw via number is returned when no TTS version was produced.
            return ttsViaNumber != null ? ttsViaNumber : viaNumber;
        } else if (!TextUtils.isEmpty(accountLabel)) {
            return TextUtils.expandTemplate(res.getString(R.string.description_phone_account),
                    accountLabel);
        } else {
            return "";
        }
    }

}
