/*
 * Checks, under Robolectric, three things about PhoneCallDetails: which number it displays for a
 * presentation, a formatted number and a voicemail flag; which of two name forms getPreferredName
 * returns for each display order; and how createAccountLabelDescription joins an account label
 * with a via number and marks that number for speech. The display helper fixes the raw number and
 * the post-dial digits, so each case varies only the inputs under test.
 */
package com.android.xianfengvaavioce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.res.Resources;
import android.telecom.TelecomManager;
import android.text.Spanned;
import android.text.style.TtsSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallDetailsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Always passes 13812345678 as the raw number and ",123" as the post-dial digits; only
     * presentation, formatted text and the voicemail flag change between cases.
     */
    private String display(int presentation, String formatted, boolean voicemail) {
        return new PhoneCallDetails(app, "13812345678", presentation, formatted, ",123", voicemail).displayNumber;
    }

    @Test
    public void theDisplayNumberHidesWhatIsNotAllowed() {
        assertEquals("138 1234 5678", display(TelecomManager.PRESENTATION_ALLOWED, "138 1234 5678", false));
        // An empty formatted number falls back to the raw number with the post-dial digits
        // appended, giving 13812345678,123.
        assertEquals("13812345678,123", display(TelecomManager.PRESENTATION_ALLOWED, "", false));
        assertEquals("私人号码", display(TelecomManager.PRESENTATION_RESTRICTED, "138 1234 5678", false));
        assertEquals("公用电话", display(TelecomManager.PRESENTATION_PAYPHONE, null, false));
        // The voicemail flag wins even when presentation is allowed and a formatted number exists.
        assertEquals("语音信箱", display(TelecomManager.PRESENTATION_ALLOWED, "138 1234 5678", true));
    }

    @Test
    public void thePreferredNameFollowsTheDisplayOrder() {
        PhoneCallDetails details = new PhoneCallDetails(app, "10086", TelecomManager.PRESENTATION_ALLOWED, null, "", false);
        details.namePrimary = "王五";
        details.nameAlternative = "五, 王";
        // Order 1 picks the primary form and order 2 the alternative. An empty alternative falls
        // back to the primary, and a null primary gives null.
        details.nameDisplayOrder = 1;
        assertEquals("王五", details.getPreferredName());
        details.nameDisplayOrder = 2;
        assertEquals("五, 王", details.getPreferredName());
        details.nameAlternative = "";
        assertEquals("王五", details.getPreferredName());
        details.namePrimary = null;
        assertNull(details.getPreferredName());
    }

    @Test
    public void theAccountDescriptionSpeaksTheViaNumber() {
        Resources res = app.getResources();
        CharSequence both = PhoneCallDetails.createAccountLabelDescription(res, "10086", "工作");
        assertEquals("工作，通过 10086", both.toString());
        TtsSpan[] spans = ((Spanned) both).getSpans(0, both.length(), TtsSpan.class);
        assertEquals(1, spans.length);
        assertEquals(TtsSpan.TYPE_TELEPHONE, spans[0].getType());
        // The label plus the separator and "通过 " take six characters, so the single TtsSpan starts
        // at index 6 and covers only the via number.
        assertEquals(6, ((Spanned) both).getSpanStart(spans[0]));
        CharSequence via = PhoneCallDetails.createAccountLabelDescription(res, "10086", null);
        assertEquals("通过 10086", via.toString());
        assertEquals(1, ((Spanned) via).getSpans(0, via.length(), TtsSpan.class).length);
        // With no via number only the account wording appears, and with neither value the result
        // is the empty string.
        assertEquals("账户 工作", PhoneCallDetails.createAccountLabelDescription(res, "", "工作").toString());
        assertEquals("", PhoneCallDetails.createAccountLabelDescription(res, null, ""));
    }
}
