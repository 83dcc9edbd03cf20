/*
 * Drives the app's playlist screens end to end under Robolectric on a library of three WAV tracks
 * written before a first start. The helpers tick list rows, switch action bar tabs, save through
 * the options menu, pick long-press menu items and read button images, mini player fragments and
 * timer threads. Each test checks the widgets and also the Playlist and Playlist_music tables
 * through the two SQL constants. The first test creates a playlist from the tab screen, the second
 * lists playlists and plays a track from one, and the third renames, edits and deletes a playlist.
 */
package jp.galmemex.lucky3.musicplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.galmemex.lucky3.musicplayer.musiclist.MusicListTabActivity;
import jp.galmemex.lucky3.musicplayer.player.MediaPlayerEx;
import jp.galmemex.lucky3.musicplayer.player.MiniMusicPlayerFragment;
import jp.galmemex.lucky3.musicplayer.player.MusicPlayerActivity;
import jp.galmemex.lucky3.musicplayer.playlist.PlaylistMusiclistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class PlaylistTest extends LibraryTestBase {

    /**
     * Rows come back with their columns joined by "|", so a playlist reads as "id|name|count",
     * such as "0|Mix|2".
     */
    private static final String PLAYLISTS = "SELECT id, name, count FROM Playlist ORDER BY id";
    /**
     * Joining to MusicList for titles, and ordering by playlist then title, makes the expected
     * link rows such as "0|One" independent of the music ids the scan gives.
     */
    private static final String LINKS = "SELECT p.playlist_id, m.title FROM Playlist_music p"
            + " JOIN MusicList m ON m.id = p.music_id ORDER BY p.playlist_id, m.title";

    /** The library One, Three, Two (by title), filled by a first start; returns their ids in that order. */
    private static List<Integer> library() throws Exception {
        writeWav("Artist A", "Album X", "One", 3000);
        writeWav("Artist A", "Album X", "Two", 4000);
        writeWav("Artist B", "Album Y", "Three", 5000);
        startApp();
        List<Integer> ids = new ArrayList<Integer>();
        for (String id : rows("SELECT id FROM MusicList ORDER BY title")) {
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    /**
     * getChildAt counts the row views now laid out, so position is taken from the first visible
     * row and that row must already be on screen.
     */
    private static void checkBox(ListView list, int position) {
        list.getChildAt(position).findViewById(R.id.checkBox1).performClick();
    }

    /**
     * The tab is chosen by its index in the action bar, and idle is called afterwards so that
     * later lookups see the new tab.
     */
    private static void selectTab(Activity activity, int index) {
        ActionBar bar = activity.getActionBar();
        bar.selectTab(bar.getTabAt(index));
        idle();
    }

    private static void save(Activity activity) {
        clickMenu(activity, 1); // the save item
    }

    /**
     * The menuItem index picks from the list dialog that opens; these tests use 0 to rename, 1 to
     * edit and 2 to delete.
     */
    private static void longPress(ListView list, int position, int menuItem) {
        // Consumed, so lifting the finger does not also open the playlist.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position));
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
        idle();
    }

    private static int shownImage(ImageButton button) {
        // Compares icons by the resource id the drawable was created from, so
        // R.drawable.media_play and media_pause can be told apart.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * Only MiniMusicPlayerFragment instances attached to this activity's fragment manager are
     * counted.
     */
    private static int miniPlayers(Activity activity) {
        int count = 0;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            count += fragment instanceof MiniMusicPlayerFragment ? 1 : 0;
        }
        return count;
    }

    /**
     * java.util.Timer names its thread "Timer-" followed by a serial number, so this prefix finds
     * the threads that timers start.
     */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    @Test
    public void newPlaylistStoresTheCheckedTracksAndTheHomeScreenListsIt() throws Exception {
        library();
        ActivityController<HomeMenuActivity> home = startApp();
        click(home.get(), R.id.imageButton_playlist);
        MusicListTabActivity create = next(home.get(), MusicListTabActivity.class);
        // The tests use tab 0 with the list "all", tab 1 with "artist" and tab 3 with "selected".
        assertEquals(4, create.getActionBar().getTabCount());

        // With no track ticked, saving still asks for a name, then shows the no-track toast,
        // stores nothing and leaves the screen open.
        save(create);
        answer("Nothing");
        assertEquals("曲が選択されていません", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(PLAYLISTS).size());
        assertFalse(create.isFinishing());

        // Ticking row 0 of the all list picks One, and check_all in artist row 1 ticks that
        // artist's track Three, so the selected tab shows both.
        ListView all = list(create, "all");
        assertTrue(shown(all.getChildAt(0).findViewById(R.id.checkBox1)));
        checkBox(all, 0);
        selectTab(create, 1);
        ListView artists = list(create, "artist");
        tap(artists, 1);
        click(create, R.id.check_all);
        assertTrue(((CheckBox) artists.getChildAt(0).findViewById(R.id.checkBox1)).isChecked());
        selectTab(create, 3);
        ListView selected = list(create, "selected");
        assertEquals(asList("One", "Three"), texts(selected, R.id.item1));
        assertEquals(1, miniPlayers(create));

        // Before a track is loaded the button has nothing to resume.
        ImageButton control = (ImageButton) create.findViewById(R.id.control_music);
        click(create, R.id.control_music);
        assertFalse(MediaPlayerEx.getInstance().isPlaying());
        assertEquals(R.drawable.media_play, shownImage(control));

        // These are the timers that existed before playback, so only the timers started from here
        // on must end when the tab is left.
        Set<Thread> before = timers();
        // Tapping rows 0 and then 1 leaves a track playing with the pause icon shown, and each
        // press of control_music after that switches between play and pause.
        tap(selected, 0);
        tap(selected, 1);
        assertTrue(MediaPlayerEx.getInstance().isPlaying());
        assertEquals(R.drawable.media_pause, shownImage(control));
        click(create, R.id.control_music);
        assertFalse(MediaPlayerEx.getInstance().isPlaying());
        assertEquals(R.drawable.media_play, shownImage(control));
        click(create, R.id.control_music);
        assertTrue(MediaPlayerEx.getInstance().isPlaying());
        // Leaving the tab ends its mini player and every seek bar timer that it started.
        selectTab(create, 0);
        assertEquals(1, miniPlayers(create));
        for (Thread timer : timers()) {
            if (!before.contains(timer)) {
                // The test waits up to two seconds for each new timer thread, and a timer still
                // alive after that fails the test.
                timer.join(2000);
                assertFalse(timer.isAlive());
            }
        }

        // This save stores the name as playlist 0 with a count of 2 and finishes the screen.
        save(create);
        answer("Mix");
        assertTrue(create.isFinishing());
        assertEquals(asList("0|Mix|2"), rows(PLAYLISTS));
        assertEquals(asList("0|One", "0|Three"), rows(LINKS));
        // Home is paused and resumed as it would be on return from the tab screen, and after that
        // its list shows Mix.
        home.pause().resume();
        idle();
        assertEquals(asList("Mix"), texts(list(home.get(), null), R.id.text_playlist));
    }

    @Test
    public void homeListsPlaylistsNewestFirstAndATrackTapPlaysThePlaylist() throws Exception {
        List<Integer> ids = library();
        Util.createPlaylist(RuntimeEnvironment.getApplication(), "Old", new ArrayList<Integer>(asList(ids.get(0))), -1);
        // Advancing the shadow clock by a day gives New a later last_modified than Old.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        Util.createPlaylist(RuntimeEnvironment.getApplication(), "New",
                new ArrayList<Integer>(asList(ids.get(2), ids.get(1))), -1);
        // Playlist ids follow creation order: Old is 0 and New is 1.
        assertEquals(asList("0|Old|1", "1|New|2"), rows(PLAYLISTS));

        HomeMenuActivity home = startApp().get();
        ListView playlists = list(home, null);
        assertEquals(asList("New", "Old"), texts(playlists, R.id.text_playlist));
        assertEquals(asList("2曲", "1曲"), texts(playlists, R.id.text_count));
        // The date column is the stored last_modified value in milliseconds, formatted with the
        // default date format.
        long newest = Long.parseLong(rows("SELECT last_modified FROM Playlist WHERE id = 1").get(0));
        assertEquals(DateFormat.getDateInstance().format(new Date(newest)),
                texts(playlists, R.id.text_last_modify).get(0));

        tap(playlists, 0);
        PlaylistMusiclistActivity tracks = next(home, PlaylistMusiclistActivity.class);
        // The screen takes the playlist's name as its title and lists Three, Two, although New was
        // built from Two and then Three.
        assertEquals("New", tracks.getTitle());
        ListView list = list(tracks, null);
        assertEquals(asList("Three", "Two"), texts(list, R.id.item1));

        // A rotation brings the track list back once, not twice.
        ActivityController<PlaylistMusiclistActivity> again =
                Robolectric.buildActivity(PlaylistMusiclistActivity.class, tracks.getIntent()).setup().recreate();
        idle();
        assertEquals(1, ((ViewGroup) again.get().findViewById(R.id.fragment_musiclist_in_playlist)).getChildCount());

        // Tapping row 1 (Two) opens the player on Two and writes one Play_history row: Two's music
        // id with play_place 1, which matches the tapped row.
        tap(list, 1);
        MusicPlayerActivity player = next(tracks, MusicPlayerActivity.class);
        assertEquals("Two", ((TextView) player.findViewById(R.id.playlist_title)).getText().toString());
        assertEquals(asList(ids.get(2) + "|1"), rows("SELECT music_id, play_place FROM Play_history"));
    }

    @Test
    public void longPressRenamesEditsAndDeletesAPlaylist() throws Exception {
        List<Integer> ids = library();
        Util.createPlaylist(RuntimeEnvironment.getApplication(), "Mix",
                new ArrayList<Integer>(asList(ids.get(0), ids.get(2))), -1);
        HomeMenuActivity home = startApp().get();
        ListView playlists = list(home, null);

        // An empty name gives the toast asking for a name and leaves the playlist as it was.
        longPress(playlists, 0, 0);
        answer("");
        assertEquals("名前を入力してください", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("0|Mix|2"), rows(PLAYLISTS));
        // The renamed row updates in place, without reopening home.
        longPress(playlists, 0, 0);
        answer("Renamed");
        assertEquals(asList("Renamed"), texts(playlists, R.id.text_playlist));

        // Mix holds One and Two, so in the all list, which runs One, Three, Two, rows 0 and 2
        // start ticked.
        longPress(playlists, 0, 1);
        MusicListTabActivity edit = next(home, MusicListTabActivity.class);
        ListView all = list(edit, "all");
        List<Boolean> checked = new ArrayList<Boolean>();
        for (int i = 0; i < 3; i++) {
            checked.add(((CheckBox) all.getChildAt(i).findViewById(R.id.checkBox1)).isChecked());
        }
        assertEquals(asList(true, false, true), checked);
        // Clicking row 1 adds Three and clicking row 2 drops Two, so the saved links are One and
        // Three and the count stays 2.
        checkBox(all, 1);
        checkBox(all, 2);
        save(edit);
        // Saving asks for the name again, and giving the same name updates playlist 0 instead of
        // adding a new one.
        answer("Renamed");
        assertEquals(asList("0|Renamed|2"), rows(PLAYLISTS));
        assertEquals(asList("0|One", "0|Three"), rows(LINKS));

        // Deleting removes the playlist and its links, keeps all three tracks in MusicList and
        // empties the home adapter without a restart.
        longPress(playlists, 0, 2);
        assertEquals(0, rows(PLAYLISTS).size());
        assertEquals(0, rows(LINKS).size());
        assertEquals(3, rows("SELECT id FROM MusicList").size());
        assertEquals(0, playlists.getAdapter().getCount());
    }
}
