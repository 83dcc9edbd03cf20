/*
 * Checks what starting the home screen does: the first start scans the audio files into MusicList
 * and lays out the buttons, the playlist list and the ad banner. Later starts leave the library
 * alone, a rotation doesn't duplicate the fragments, and only the fifth start asks for a rating.
 */
package jp.galmemex.lucky3.musicplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends LibraryTestBase {

    /**
     * Rows read as "title|artist|album|duration", with the duration in milliseconds as given to
     * writeWav, for example 65000 for Song 2.
     */
    private static final String TRACKS =
            "SELECT title, artist, album, duration FROM MusicList ORDER BY title";

    @Test
    public void firstStartFillsTheLibraryAndLaterStartsDoNot() throws Exception {
        writeWav("Artist A", "Album X", "Song 1", 3000);
        writeWav("Artist A", "Album X", "Song 2", 65000);
        writeWav("Artist B", "Album Y", "Song 3", 7000);

        HomeMenuActivity home = startApp().get();

        // The scan's progress dialog was the latest dialog, and it is already dismissed when
        // startApp returns.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shown(home.findViewById(R.id.imageButton_songs)));
        assertTrue(shown(home.findViewById(R.id.imageButton_playlist)));
        assertTrue(shown(home.findViewById(R.id.imageButton_renew)));
        assertTrue(home.findViewById(R.id.fragment_playlist).findViewById(R.id.listView1) instanceof ListView);
        assertTrue(((ViewGroup) home.findViewById(R.id.ad_container)).getChildAt(0) instanceof AdView);
        assertEquals(asList("Song 1|Artist A|Album X|3000", "Song 2|Artist A|Album X|65000",
                "Song 3|Artist B|Album Y|7000"), rows(TRACKS));

        // A file written after the first start isn't added by a later start, so the table still
        // holds three tracks.
        writeWav("Artist B", "Album Y", "Song 4", 1000);
        ActivityController<HomeMenuActivity> again = startApp();
        assertEquals(3, rows(TRACKS).size());

        // A rotation brings the fragments back once, not twice.
        home = again.recreate().get();
        idle();
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.fragment_menu)).getChildCount());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.fragment_playlist)).getChildCount());
    }

    @Test
    public void theFifthStartAsksForARatingThatOpensTheStorePage() {
        startApp(); // the first start's only dialog is the scan's progress
        // Starts two to four show no dialog; the reset before each start keeps an older dialog
        // from being seen.
        for (int start = 2; start < 5; start++) {
            ShadowAlertDialog.reset();
            startApp();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        // The fifth start shows the rating dialog, and its positive button starts a VIEW intent
        // for the app's store page.
        HomeMenuActivity home = startApp().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=jp.galmemex.lucky3.musicplayer", store.getDataString());

        // Once the rating dialog has been answered, a sixth start shows no dialog.
        ShadowAlertDialog.reset();
        startApp();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
