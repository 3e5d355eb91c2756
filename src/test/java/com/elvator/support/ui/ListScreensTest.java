/*
 * Walks the list-based screens under Robolectric: the voice-settings list, FileSelector and
 * DirectorySelector. Each screen starts from its intent extras, is read back as row text, and is
 * driven by row clicks and the back key. Results are checked in the intent a screen hands back
 * when it finishes. Files come from a JUnit temporary folder, or from the first storage root for
 * the directory selector.
 */
package com.elvator.support.ui;

import static com.elvator.Screens.click;
import static com.elvator.Screens.spoken;
import static com.elvator.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvator.support.file.DirectorySelector;
import com.elvator.support.file.FileSelector;
import com.elvator.support.tts.InVoiceSettingActivity;
import com.elvator.support.tts.TtsSettings;
import com.lib.storage.StorageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sets the class on the caller's intent so its extras reach the screen, then runs create,
     * start and resume.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void voiceSettingsListModesAndBackReturns() {
        InVoiceSettingActivity activity = start(InVoiceSettingActivity.class, new Intent());
        assertEquals("Voice settings list", activity.getTitle().toString());
        assertTrue(spoken().contains("Voice settings list"));
        assertEquals(Arrays.asList("Use Naver Clova voice : Use the Naver Clova voice engine",
                "Use Kim voice : Use the Kim voice engine",
                "Use third party voice : Use a third party voice engine installed on the phone",
                "Off : Use the same voice as the screen reader"), rows(activity));
        // A mode's page replaces the list in the same activity: the first back restores the four
        // mode rows, and only the second finishes.
        click(activity, "Use Kim voice");
        assertEquals("Speech speed : 4", rows(activity).get(0));
        activity.onBackPressed();
        assertEquals(4, rows(activity).size());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageIsRefreshedWhenTheScreenComesBack() {
        ActivityController<InVoiceSettingActivity> controller = Robolectric.buildActivity(InVoiceSettingActivity.class).setup();
        click(controller.get(), "Use Kim voice");
        // The speed is changed through a second TtsSettings while the Kim page is open. The row
        // keeps 4 until the activity is stopped and brought back, when the page is rebuilt with 9.
        new TtsSettings(controller.get()).setIflytekSpeed(9);
        assertEquals("Speech speed : 4", rows(controller.get()).get(0));
        controller.pause().stop().restart().start().resume();
        assertEquals("Speech speed : 9", rows(controller.get()).get(0));
    }

    @Test
    public void fileSelectorWalksIntoFolderAndReturnsFile() throws Exception {
        File music = tmp.newFolder("music");
        File song = new File(music, "song.mp3");
        song.createNewFile();
        tmp.newFile("notes.txt");
        FileSelector activity = start(FileSelector.class, new Intent().putExtra("dir", tmp.getRoot().getPath()));
        assertEquals(Arrays.asList("music", "notes.txt"), rows(activity));
        // A folder's content is listed in place, and back returns to the parent listing instead of
        // finishing.
        click(activity, "music");
        assertEquals(Arrays.asList("song.mp3"), rows(activity));
        activity.onBackPressed();
        assertEquals(Arrays.asList("music", "notes.txt"), rows(activity));
        click(activity, "music");
        click(activity, "song.mp3");
        // Choosing a file returns its absolute path under the file extra and closes the screen.
        assertEquals(song.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("file"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileSelectorFiltersBySuffixAndReportsMissingFolder() throws Exception {
        tmp.newFolder("music");
        tmp.newFile("a.mp3");
        tmp.newFile("b.MP3");
        FileSelector activity = start(FileSelector.class, new Intent()
                .putExtra("dir", tmp.getRoot().getPath()).putExtra("suffix", ".mp3"));
        // The suffix filter is case-sensitive and applies to files only: b.MP3 is dropped while
        // the folder music stays, listed ahead of a.mp3 although it sorts after it.
        assertEquals(Arrays.asList("music", "a.mp3"), rows(activity));

        // A missing folder ends the screen at once with no file extra, only a result message.
        activity = start(FileSelector.class, new Intent().putExtra("dir", tmp.getRoot().getPath() + "/none"));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(null, result.getStringExtra("file"));
        assertTrue(result.getStringExtra("result").startsWith("Unable to access "));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void directorySelectorWalksStorageAndReturnsFolder() {
        // The first root from StorageUtil is shown as Memory card 1, and folders made there are
        // listed except one whose name starts with a dot.
        String root = StorageUtil.getStorageDirectories(RuntimeEnvironment.getApplication(), false)[0];
        File docs = new File(root, "Docs");
        docs.mkdirs();
        new File(root, ".hidden").mkdirs();
        DirectorySelector activity = start(DirectorySelector.class, new Intent());
        assertEquals(Arrays.asList("Memory card 1"), rows(activity));
        click(activity, "Memory card 1");
        assertTrue(rows(activity).contains("Docs"));
        assertTrue(!rows(activity).contains(".hidden"));
        click(activity, "Docs");
        // This row returns the folder being browsed, as an absolute path under FilePathName.
        click(activity, "Select this directory");
        assertEquals(docs.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("FilePathName"));
    }
}
