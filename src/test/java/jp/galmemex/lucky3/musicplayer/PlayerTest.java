/*
 * Robolectric tests of the player screen: what it shows, how its controls, shuffle and repeat
 * modes behave, how they are kept, and how the end of a track and missing files are handled. A
 * Play_history row is written for each start and a share heard when it is left, and a headset
 * unplug pauses. A menu item on three screens opens the player where it last was. Every test
 * builds the same three-track library first and then reads the shared MediaPlayerEx instance, the
 * toasts, the button images and the history rows. playFor advances the main looper's clock, so a
 * track given its length by writeWav can reach its end.
 */
package jp.galmemex.lucky3.musicplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.galmemex.lucky3.musicplayer.musiclist.MusicListTabActivity;
import jp.galmemex.lucky3.musicplayer.player.MediaPlayerEx;
import jp.galmemex.lucky3.musicplayer.player.MusicPlayerActivity;
import jp.galmemex.lucky3.musicplayer.playlist.PlaylistMusiclistActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends LibraryTestBase {

    /**
     * One row per history entry in the order written. play_date is reduced to 1 or 0, so a row
     * does not depend on the clock. With rows joining the columns, an entry reads like
     * "A|1|0|50|1".
     */
    private static final String HISTORY = "SELECT m.title, h.play_method, h.play_place, h.play_percent,"
            + " h.play_date IS NOT NULL"
            + " FROM Play_history h JOIN MusicList m ON m.id = h.music_id ORDER BY h.id";

    /** The library A (10 s), B (20 s), C (30 s), filled by a first start. */
    private static void library() throws Exception {
        // Lengths are 10000, 20000 and 30000 ms, and the songs tab lists them as A, B, C.
        writeWav("Artist A", "Album X", "A", 10000);
        writeWav("Artist A", "Album X", "B", 20000);
        writeWav("Artist B", "Album Y", "C", 30000);
        // The first start scans these files into MusicList, so later screens find them.
        startApp();
    }

    private static ActivityController<MusicPlayerActivity> playerFrom(Activity from) {
        return started(from, MusicPlayerActivity.class);
    }

    /** The player opened by a tap on the songs tab, with shuffle turned off (it starts on). */
    private static ActivityController<MusicPlayerActivity> openFromSongs(int position) {
        MusicListTabActivity songs = openSongs();
        tap(list(songs, "all"), position);
        ActivityController<MusicPlayerActivity> player = playerFrom(songs);
        // Shuffle starts on, and one click turns it off, as the toast confirms. next and previous
        // then follow the list's order.
        click(player.get(), R.id.shuffle);
        assertEquals("シャッフル OFF", ShadowToast.getTextOfLatestToast());
        return player;
    }

    private static String title(Activity player) {
        return ((TextView) player.findViewById(R.id.playlist_title)).getText().toString();
    }

    /**
     * This gives the resource id the button's drawable was made from, so it can be compared with
     * R.drawable constants.
     */
    private static int shownImage(Activity activity, int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Bitmap cover(Activity player) {
        return ((BitmapDrawable) ((ImageView) player.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    /**
     * Runs the main looper's callbacks that fall due within millis of its clock.
     */
    private static void playFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void playerShowsTheTrackAndItsControlsPlayPauseSkipAndSeek() throws Exception {
        library();
        // Copying an image as cover.png into Album X's folder gives A and B a cover read from that
        // file. C's folder has none, so its cover falls back to the app icon.
        Files.copy(Paths.get("src/main/res/drawable/app_icon.png"),
                new File(Environment.getExternalStorageDirectory(), "Music/Artist A/Album X/cover.png").toPath());
        MusicPlayerActivity player = openFromSongs(1).get();

        assertEquals("B", title(player));
        assertEquals("Artist A", ((TextView) player.findViewById(R.id.artist)).getText().toString());
        assertEquals("Album X", ((TextView) player.findViewById(R.id.album)).getText().toString());
        // B's 20000 ms are shown as minutes and seconds, "0:20".
        assertEquals("0:20", ((TextView) player.findViewById(R.id.duration)).getText().toString());
        assertTrue(shadowOf(cover(player)).getCreatedFromPath().endsWith("Album X/cover.png"));
        assertTrue(MediaPlayerEx.getInstance().isPlaying());
        assertEquals(R.drawable.media_pause, shownImage(player, R.id.control_music));

        click(player, R.id.control_music);
        assertFalse(MediaPlayerEx.getInstance().isPlaying());
        assertEquals(R.drawable.media_play, shownImage(player, R.id.control_music));
        click(player, R.id.control_music);
        assertTrue(MediaPlayerEx.getInstance().isPlaying());

        // With shuffle off, next goes from B to C and then wraps from C to A. previous from A
        // wraps back to C.
        click(player, R.id.next);
        assertEquals("C", title(player));
        assertEquals(R.drawable.app_icon, shadowOf(cover(player)).getCreatedFromResId());
        click(player, R.id.next);
        assertEquals("A", title(player));
        click(player, R.id.previous);
        assertEquals("C", title(player));

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar1);
        // Progress is in milliseconds. setProgress alone is not a user drag, so
        // onStopTrackingTouch is called by hand to make the player seek to 12000.
        seekBar.setProgress(12000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
        assertEquals(12000, MediaPlayerEx.getInstance().getCurrentPosition());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void allFiveControlsFitAPhoneScreenUnshrunk() throws Exception {
        library();
        MusicPlayerActivity player = openFromSongs(0).get();
        View screen = player.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 360, 640);
        int[] at = new int[2];
        for (int id : new int[] {R.id.shuffle, R.id.previous, R.id.control_music, R.id.next, R.id.repeat}) {
            ImageButton button = (ImageButton) player.findViewById(id);
            button.getLocationInWindow(at);
            String name = player.getResources().getResourceEntryName(id);
            // Each button must lie wholly between x 0 and x 360.
            assertTrue(name + " at " + at[0], at[0] >= 0 && at[0] + button.getWidth() <= 360);
            // The image's word is drawn at its own size, not scaled down to the button.
            assertTrue(name, button.getDrawable().getIntrinsicWidth()
                    <= button.getWidth() - button.getPaddingLeft() - button.getPaddingRight());
        }
    }

    @Test
    public void shuffleAndRepeatCycleAndAreKeptForTheNextOpening() throws Exception {
        library();
        ActivityController<MusicPlayerActivity> first = openFromSongs(0);
        MusicPlayerActivity player = first.get();
        // After shuffle is turned off, repeat starts as repeat-all.
        assertEquals(R.drawable.media_shuffle_off, shownImage(player, R.id.shuffle));
        assertEquals(R.drawable.media_repeat_on_all, shownImage(player, R.id.repeat));

        // Repeat cycles from all to one to off and back to all. Four clicks from all therefore
        // pass through one, off and all and end on one.
        String[] toasts = {"1曲リピート", "リピート OFF", "全曲リピート", "1曲リピート"};
        int[] icons = {R.drawable.media_repeat_on_one, R.drawable.media_repeat_off,
                R.drawable.media_repeat_on_all, R.drawable.media_repeat_on_one};
        for (int i = 0; i < toasts.length; i++) {
            click(player, R.id.repeat);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i], shownImage(player, R.id.repeat));
        }
        // The first player is destroyed before the second opens, so the modes the second shows
        // come from what was stored: shuffle off and repeat one.
        first.pause().stop().destroy();

        MusicListTabActivity songs = openSongs();
        tap(list(songs, "all"), 0);
        MusicPlayerActivity second = playerFrom(songs).get();
        assertEquals(R.drawable.media_shuffle_off, shownImage(second, R.id.shuffle));
        assertEquals(R.drawable.media_repeat_on_one, shownImage(second, R.id.repeat));
    }

    @Test
    public void theEndOfATrackFollowsTheRepeatModeAndAGoneFileIsSkipped() throws Exception {
        library();
        MusicPlayerActivity player = openFromSongs(0).get();

        // A is 10000 ms long, so after that much looper time it has ended and repeat-all moves on
        // to B.
        playFor(10000); // repeat all: the next track
        assertEquals("B", title(player));
        click(player, R.id.repeat);
        playFor(20000); // repeat one: the same track again
        assertEquals("B", title(player));
        assertTrue(MediaPlayerEx.getInstance().isPlaying());
        click(player, R.id.repeat);
        playFor(20000); // off: stops
        assertEquals("B", title(player));
        assertFalse(MediaPlayerEx.getInstance().isPlaying());
        // One history row per start: A, then B, then B again for its repeat.
        assertEquals(asList("A", "B", "B"), titles(rows(HISTORY)));

        // With C's file gone, next from B skips C and wraps to A, which plays.
        new File(Environment.getExternalStorageDirectory(), "Music/Artist B/Album Y/C.wav").delete();
        click(player, R.id.next);
        assertEquals("A", title(player));
        assertTrue(MediaPlayerEx.getInstance().isPlaying());
    }

    @Test
    public void aGoneFolderIsSkippedAndSkippingStopsWhenEveryFileIsGone() throws Exception {
        library();
        // Deleting the files and then the folder leaves A and B without their files, so only C
        // remains playable.
        File album = new File(Environment.getExternalStorageDirectory(), "Music/Artist A/Album X");
        for (File file : album.listFiles()) {
            file.delete();
        }
        album.delete();
        // Shuffle is off before the player opens, so the skips follow the list's order.
        RuntimeEnvironment.getApplication().getSharedPreferences("player.MusicPlayerActivity", Context.MODE_PRIVATE)
                .edit().putInt("shuffle", 0).commit();
        MusicListTabActivity songs = openSongs();
        tap(list(songs, "all"), 0);
        MusicPlayerActivity player = playerFrom(songs).get();
        // The tap was on A, but A and B are skipped as gone, so the player lands on C.
        assertEquals("C", title(player));
        assertTrue(MediaPlayerEx.getInstance().isPlaying());

        new File(Environment.getExternalStorageDirectory(), "Music/Artist B/Album Y/C.wav").delete();
        click(player, R.id.next); // one round over the gone files, then it stops
        // Only C's start was written, so neither the gone files nor the skipping added a history
        // row.
        assertEquals(asList("C"), titles(rows(HISTORY)));
    }

    @Test
    public void theSeekBarStopsFollowingThePlayWhenThePlayerIsLeft() throws Exception {
        library();
        ActivityController<MusicPlayerActivity> player = openFromSongs(2);
        // Pause the track, leave and return to the player, play again, then leave once more while
        // it plays.
        click(player.get(), R.id.control_music);
        player.pause().resume();
        click(player.get(), R.id.control_music);
        player.pause();
        // Time passes in real and in looper terms after the player was left. A progress set to 0
        // that stays at 0 then shows nothing is still moving the bar.
        Thread.sleep(100);
        playFor(1000);

        SeekBar seekBar = (SeekBar) player.get().findViewById(R.id.seekBar1);
        seekBar.setProgress(0);
        Thread.sleep(1000);
        idle();
        assertEquals(0, seekBar.getProgress());
    }

    private static List<String> titles(List<String> rows) {
        List<String> titles = new ArrayList<String>();
        for (String row : rows) {
            // The title is the first column of each "|"-joined row.
            titles.add(row.split("\\|")[0]);
        }
        return titles;
    }

    @Test
    public void eachStartIsWrittenToTheHistoryAndTheNextStoresTheShareHeard() throws Exception {
        library();
        MusicPlayerActivity player = openFromSongs(0).get();
        // 5000 ms is half of A's 10000 ms, which is the 50 stored for A when next leaves it.
        playFor(5000);
        click(player, R.id.next);

        // Half of A's 10 s was heard, a quarter of B's 20 s would be the new track's length.
        assertEquals(asList("A|1|0|50|1", "B|0|0|null|1"), rows(HISTORY));
    }

    @Test
    public void unpluggingTheHeadsetPausesThePlayer() throws Exception {
        library();
        MusicPlayerActivity player = openFromSongs(0).get();
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
        // The receiver the app registered for headset plug broadcasts. A state extra of 1 means
        // plugged and 0 unplugged.
        BroadcastReceiver receiver = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(plug).get(0);

        receiver.onReceive(player, new Intent(plug).putExtra("state", 1));
        assertTrue(MediaPlayerEx.getInstance().isPlaying());
        receiver.onReceive(player, new Intent(plug).putExtra("state", 0));
        assertFalse(MediaPlayerEx.getInstance().isPlaying());
        assertEquals(R.drawable.media_play, shownImage(player, R.id.control_music));
    }

    @Test
    public void somewherePlayerOpensTheLibraryFirstThenWhereThePlayerClosed() throws Exception {
        library();
        HomeMenuActivity home = startApp().get();
        // Item 0 of the home menu opens the player without a tap on a track. With no place kept
        // yet it opens on A and writes no history row.
        clickMenu(home, 0);
        ActivityController<MusicPlayerActivity> somewhere = playerFrom(home);
        assertEquals("A", title(somewhere.get()));
        assertEquals(0, rows(HISTORY).size());
        somewhere.pause().stop().destroy();

        // Opening on B and skipping to C leaves C as the place the player closed on.
        ActivityController<MusicPlayerActivity> player = openFromSongs(1);
        click(player.get(), R.id.next);
        player.pause().stop().destroy();
        int plays = rows(HISTORY).size();

        MusicListTabActivity songs = openSongs();
        // Item 0 of the songs screen's menu opens the player on C, where it last closed.
        clickMenu(songs, 0);
        assertEquals("C", title(playerFrom(songs).get()));

        // The playlist Mix holds the first MusicList id and appears in the home screen's list.
        // Item 0 of its track screen's menu also opens on C, and none of the menu openings add a
        // history row.
        Util.createPlaylist(RuntimeEnvironment.getApplication(), "Mix",
                new ArrayList<Integer>(asList(Integer.valueOf(rows("SELECT id FROM MusicList").get(0)))), -1);
        home = startApp().get();
        tap(list(home, null), 0);
        PlaylistMusiclistActivity tracks = next(home, PlaylistMusiclistActivity.class);
        clickMenu(tracks, 0);
        assertEquals("C", title(playerFrom(tracks).get()));
        assertEquals(plays, rows(HISTORY).size());
    }
}
