/*
 * Robolectric tests of the music library. They write WAV files to the emulated storage and start
 * the app so that its first scan fills MusicList. Then they drive the home screen's renew button,
 * the songs screen's three action-bar tabs, the group lists under the artist and album tabs, and
 * the player that a tapped track opens. Results are read from the database through rows, from list
 * rows through texts, and from the activities each tap or click starts.
 */
package jp.galmemex.lucky3.musicplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.galmemex.lucky3.musicplayer.musiclist.MusicListTabActivity;
import jp.galmemex.lucky3.musicplayer.player.MusicPlayerActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LibraryTest extends LibraryTestBase {

    /**
     * The player's playlist_title view shows the current track's title, so this names the track
     * the player opened on.
     */
    private static String title(MusicPlayerActivity player) {
        return ((TextView) player.findViewById(R.id.playlist_title)).getText().toString();
    }

    @Test
    public void renewDropsGoneFilesAndAddsNewOnes() throws Exception {
        writeWav("Artist A", "Album X", "Kept", 3000);
        File gone = writeWav("Artist A", "Album X", "Gone", 4000);
        HomeMenuActivity home = startApp().get();
        // rows joins all columns with "|", so this string holds the whole row, id included.
        // Comparing it after the renew shows the kept track's row was left as it was rather than
        // removed and added again.
        String kept = rows("SELECT * FROM MusicList WHERE title = 'Kept'").get(0);

        // The scan has already run on start, so the renew must both drop the deleted file's row
        // and add a row for the file written after that scan.
        gone.delete();
        writeWav("Artist B", "Album Y", "New", 5000);
        click(home, R.id.imageButton_renew);

        assertEquals(asList("Kept", "New"), rows("SELECT title FROM MusicList ORDER BY title"));
        assertEquals(asList(kept), rows("SELECT * FROM MusicList WHERE title = 'Kept'"));
    }

    @Test
    public void songsTabListsEveryTrackAndATapOpensThePlayerOnIt() throws Exception {
        writeWav("Artist A", "Album X", "Alpha", 3000);
        writeWav("Artist B", "Album Y", "Beta", 4000);
        startApp();

        MusicListTabActivity songs = openSongs();
        ActionBar bar = songs.getActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals("曲", bar.getTabAt(0).getText());
        assertEquals("アーティスト", bar.getTabAt(1).getText());
        assertEquals("アルバム", bar.getTabAt(2).getText());
        ListView all = list(songs, "all");
        assertEquals(asList("Alpha", "Beta"), texts(all, R.id.item1));

        // Position 1 is Beta, because the songs tab lists the tracks by title. The intent's
        // PLAY_MUSIC_POSITION extra carries the tapped index.
        tap(all, 1);
        MusicPlayerActivity player = next(songs, MusicPlayerActivity.class);
        assertEquals("Beta", title(player));
        assertEquals(1, player.getIntent().getIntExtra(MusicPlayerActivity.PLAY_MUSIC_POSITION, -1));
    }

    @Test
    public void artistAndAlbumTabsGroupTracksWithCountsAndOpenTheirTracks() throws Exception {
        writeWav("Artist A", "Album X", "One", 3000);
        writeWav("Artist A", "Album Z", "Two", 3000);
        writeWav("Artist B", "Album X", "Three", 3000);
        HomeMenuActivity home = startApp().get();
        click(home, R.id.imageButton_songs);
        ActivityController<MusicListTabActivity> screen = started(home, MusicListTabActivity.class);
        MusicListTabActivity songs = screen.get();
        ActionBar bar = songs.getActionBar();

        // Selecting a tab queues a fragment transaction, and idle runs it, so that the tab's
        // fragment and its list exist before list looks them up by tag.
        bar.selectTab(bar.getTabAt(2));
        idle();
        ListView albums = list(songs, "album");
        // The same album name under two artists is two albums.
        assertEquals(asList("Album X", "Album X", "Album Z"), texts(albums, R.id.text_genre));
        // Every album here holds one track, so each count reads 1 followed by the fixed suffix.
        assertEquals(asList("1曲", "1曲", "1曲"), texts(albums, R.id.text_genre_count));

        bar.selectTab(bar.getTabAt(1));
        idle();
        ListView artists = list(songs, "artist");
        assertEquals(asList("Artist A", "Artist B"), texts(artists, R.id.text_genre));
        // Artist A has two tracks across two albums, so it reads "2曲" and Artist B reads "1曲".
        assertEquals(asList("2曲", "1曲"), texts(artists, R.id.text_genre_count));

        // Tapping a group shows that group's tracks in the same ListView. It also shows the bar
        // holding the group's name and back button, while check_all stays hidden.
        tap(artists, 0);
        assertEquals(asList("One", "Two"), texts(artists, R.id.item1));
        assertTrue(shown(songs.findViewById(R.id.linearLayout)));
        assertEquals("Artist A", ((TextView) songs.findViewById(R.id.text_genre_title)).getText().toString());
        assertFalse(shown(songs.findViewById(R.id.check_all)));

        click(songs, R.id.button_back);
        assertFalse(shown(songs.findViewById(R.id.linearLayout)));
        assertEquals(asList("Artist A", "Artist B"), texts(artists, R.id.text_genre));

        // Artist B is row 1, and its only track, Three, is row 0 of the list that follows. Tapping
        // that row opens the player on it.
        tap(artists, 1);
        tap(artists, 0);
        MusicPlayerActivity player = next(songs, MusicPlayerActivity.class);
        assertEquals("Three", title(player));
        assertEquals("Artist B", ((TextView) player.findViewById(R.id.artist)).getText().toString());

        // Back from the player, the groups show again without the group's bar.
        screen.pause().resume();
        idle();
        assertEquals(asList("Artist A", "Artist B"), texts(artists, R.id.text_genre));
        assertFalse(shown(songs.findViewById(R.id.linearLayout)));

        // After a rotation the first tab shows its fragment alone.
        List<String> shownTabs = new ArrayList<String>();
        // recreate rebuilds the activity from its saved state. The tags of the fragments the
        // manager then holds are gathered in order.
        for (Fragment tab : screen.recreate().get().getFragmentManager().getFragments()) {
            shownTabs.add(tab.getTag());
        }
        assertEquals(asList("all"), shownTabs);
    }
}
