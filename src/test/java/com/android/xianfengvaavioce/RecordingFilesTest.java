/*
 * Exercises the static helpers of AppVioceFIle against Robolectric's external storage. It covers
 * choosing a recording folder for each Build manufacturer, recognising audio file names,
 * formatting and parsing timestamps in each maker's file-name style, deleting a tree, and reading
 * an audio duration through MediaPlayer. setUp pins the default zone, so the fixed instant T
 * formats the same way on every machine.
 */
package com.android.xianfengvaavioce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RecordingFilesTest {
    /** 2024-03-05 08:09:10 in Shanghai. */
    private static final long T = 1709597350000L;
    /**
     * External storage root from Robolectric; every expected folder is built under it.
     */
    private File root;

    @Before
    public void setUp() {
        // Formatting and parsing below depend on the default zone; without this line the expected
        // strings would shift with the host's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        root = Environment.getExternalStorageDirectory();
    }

    @Test
    public void parentFileTriesTheMakersFoldersInOrder() {
        ShadowBuild.setManufacturer("HUAWEI");
        // With neither folder present the expected result is record. Creating sounds switches it
        // to sounds, and creating Sounds/CallRecord as well switches it again, so
        // Sounds/CallRecord takes precedence over sounds.
        assertEquals(new File(root, "record"), AppVioceFIle.parentFile("13812345678"));
        new File(root, "sounds").mkdirs();
        assertEquals(new File(root, "sounds"), AppVioceFIle.parentFile("13812345678"));
        new File(root, "Sounds/CallRecord").mkdirs();
        assertEquals(new File(root, "Sounds/CallRecord"), AppVioceFIle.parentFile("13812345678"));

        ShadowBuild.setManufacturer("Lenovo");
        // For Lenovo the number becomes a subfolder: an 11-digit number is expected spaced 3-4-4,
        // while 10086 stays as it is.
        assertEquals(new File(root, "Sound_recorder/Phone_recorder/138 1234 5678"), AppVioceFIle.parentFile("13812345678"));
        assertEquals(new File(root, "Sound_recorder/Phone_recorder/10086"), AppVioceFIle.parentFile("10086"));
        ShadowBuild.setManufacturer("huawei");
        // The manufacturer match is case-sensitive, so lowercase huawei gets null.
        assertNull(AppVioceFIle.parentFile("13812345678"));
        assertEquals(new File(root, "xianfeng/workcard"), AppVioceFIle.WorkCardFile());
    }

    @Test
    public void isAudioGoesByTheLowerCaseEnding() {
        // Matching is on lowercase extensions only, so .MP3 is rejected and an empty name is not
        // audio.
        assertTrue(AppVioceFIle.isAudio("call.amr"));
        assertTrue(AppVioceFIle.isAudio("a.b.3gpp"));
        assertFalse(AppVioceFIle.isAudio("call.MP3"));
        assertFalse(AppVioceFIle.isAudio("call.txt"));
        assertFalse(AppVioceFIle.isAudio(""));
    }

    @Test
    public void fileNamesFormatTheTimeAsEachMakerWritesIt() throws ParseException {
        assertEquals("2024-03-05", AppVioceFIle.getMonthDay(T));
        // Here the second argument is added in milliseconds: 60000 moves 08:09:10 to 08:10,
        // written as 08点10分. VIVO likewise adds 1000 ms to reach 08-09-11.
        assertEquals("03月05日_08点10分", AppVioceFIle.getMonthDaylenovo(T, 60000));
        assertEquals("2403050809", AppVioceFIle.getMonthDayOPPO(T, 0));
        assertEquals("2024-03-05 08-09-11", AppVioceFIle.getMonthDayVIVO(T, 1000));
        assertEquals("20240305080910", AppVioceFIle.getMonthDaysHWXM(T, 0));
        assertEquals("20240305_080910", AppVioceFIle.getMonthCMDC(T, 0));
        assertEquals("0305-080910", AppVioceFIle.getMonthDayMEIZU(T, 0));
        assertEquals("2024-03-05 08:09:10", AppVioceFIle.getMonthDayNEW(T, 0));
        assertEquals("2024-03-05-08-09-10", AppVioceFIle.getMonthDayWORK(T, 0));
        assertEquals("240305_080910", AppVioceFIle.getMonthDaySANXING(T, 0));
        assertEquals("_080910", AppVioceFIle.getMonthDay360(T, 0));
        assertEquals("080910_240305", AppVioceFIle.getMonthDaysmartisan(T, 0));
        // This format subtracts the offset instead: 1000 ms turns 08:09:10 into 080909.
        assertEquals("20240305080909", AppVioceFIle.getMonthDay_s(T, 1000));
        assertEquals("2024-03-05 08-09-10", AppVioceFIle.getMonthDayTwos(T));
        assertEquals("20240305_080910", AppVioceFIle.getMonthDayThrees(T));
        // A null time yields null rather than throwing.
        assertNull(AppVioceFIle.getMonthDaylenovo(null, 0));

        // dateToStamp parses the colon pattern back to epoch milliseconds as a string. The dash
        // pattern needs dateToStampWord, and passing it to dateToStamp must throw ParseException.
        assertEquals(String.valueOf(T), AppVioceFIle.dateToStamp("2024-03-05 08:09:10"));
        assertEquals(String.valueOf(T), AppVioceFIle.dateToStampWord("2024-03-05-08-09-10"));
        try {
            AppVioceFIle.dateToStamp("2024-03-05-08-09-10");
            throw new AssertionError("parsed");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void filesAreDatedCheckedDeletedAndTimed() throws IOException {
        File tree = new File(root, "tree");
        File call = new File(tree, "a/b/call.amr");
        call.getParentFile().mkdirs();
        // Both files must be newly created; c.amr sits beside the nested a/b folders, so deletion
        // has to recurse.
        assertTrue(call.createNewFile() && new File(tree, "c.amr").createNewFile());
        call.setLastModified(T);
        assertEquals("2024-03-05 08:09:10", AppVioceFIle.getFileLastModifiedTime(call));
        assertTrue(AppVioceFIle.fileIsExists(call.getPath()));

        // As on a device, a call in a state that doesn't allow it fails.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Registers a 5000 ms duration for this path, so getAudioFileVoiceTime can prepare a
        // player and read the duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(call.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        assertEquals(5000, AppVioceFIle.getAudioFileVoiceTime(call.getPath()));
        // A source that throws on load and an empty path both come back as 0 instead of
        // propagating an exception.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/broken.amr"), new IOException());
        assertEquals(0, AppVioceFIle.getAudioFileVoiceTime("/broken.amr"));
        assertEquals(0, AppVioceFIle.getAudioFileVoiceTime(""));

        // delete must remove the whole tree, including non-empty nested folders, after which the
        // file check reports false.
        AppVioceFIle.delete(tree);
        assertFalse(tree.exists());
        assertFalse(AppVioceFIle.fileIsExists(call.getPath()));
    }
}
