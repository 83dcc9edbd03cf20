package jp.galmemex.lucky3.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.galmemex.lucky3.musicplayer.database.DBHelper;
import jp.galmemex.lucky3.musicplayer.musiclist.MusicListTabActivity;
import mediastore.AudioMediaProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/**
 * Shared set-up: an empty database, the media store stand-in under "media", WAV files written
 * under external storage, and the app started as its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LibraryTestBase {

    @Before
    public void setUpPhone() {
        // Deleting the database file gives every test an empty library.
        new File(Constants.APP_PATH + "MusicPlayer.db").delete();
        Robolectric.setupContentProvider(AudioMediaProvider.class, "media");
        // MusicInfoGetterTask's background work runs in place; its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A silent 8 kHz, 8-bit mono WAV under Music/artist/album/; the audio device is told its length. */
    protected static File writeWav(String artist, String album, String title, int millis) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/" + artist + "/" + album);
        dir.mkdirs();
        File file = new File(dir, title + ".wav");
        // At 8000 samples a second and one byte a sample, a millisecond is 8 bytes. For example,
        // 3000 ms gives 24000 data bytes.
        int dataSize = millis * 8;
        // The 44-byte header is 12 for RIFF/WAVE, 24 for the fmt chunk and 8 for the data chunk
        // header. The data bytes stay as allocated.
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        // fmt: chunk size 16, PCM format 1, one channel, 8000 Hz, byte rate 8000 (8000 × 1 channel
        // × 1 byte), block align 1, 8 bits.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(dataSize);
        Files.write(file.toPath(), b.array());
        // This gives the shadow media player the track's length for this path, with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file;
    }

    protected static ActivityController<HomeMenuActivity> startApp() {
        ActivityController<HomeMenuActivity> home = Robolectric.buildActivity(HomeMenuActivity.class).setup();
        // Idling lets the posted scan result reach the database before the test reads it.
        idle();
        return home;
    }

    /** The songs screen, opened by the home screen's songs button. */
    protected static MusicListTabActivity openSongs() {
        HomeMenuActivity home = startApp().get();
        click(home, R.id.imageButton_songs);
        return next(home, MusicListTabActivity.class);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return started(from, type).get();
    }

    /** Builds the activity that the given one started last, as the phone would. */
    protected static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // Takes the next started intent off the shadow's queue, so a second call sees the one
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent());
        }
        // The same intent is used to build the activity, so its extras reach it.
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        idle();
        return activity;
    }

    /** Each row of the query as its columns joined by "|". */
    protected static List<String> rows(String sql) {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        List<String> rows = new ArrayList<String>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // A NULL in a later column appears as "null", as in "B|0|0|null|1". The first
                // column must not be NULL, because StringBuilder(String) throws on null.
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < c.getColumnCount(); i++) {
                    row.append('|').append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        db.close();
        return rows;
    }

    /** The list view of the fragment added under the tag (a tab's), or of the activity. */
    protected static ListView list(Activity activity, String tag) {
        // A null tag means the activity's own list instead of a tab fragment's.
        View root = tag == null ? activity.getWindow().getDecorView()
                : activity.getFragmentManager().findFragmentByTag(tag).getView();
        return (ListView) root.findViewById(R.id.listView1);
    }

    /** The text that each row of the list shows in the view with the given id. */
    protected static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing no convertView inflates a fresh row for every position, so rows off screen
            // are read too.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    protected static void tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        idle();
    }

    /** Builds the activity's options menu and selects its item with the given id, as a tap on it does. */
    protected static void clickMenu(Activity activity, int id) {
        // The menu is built by hand, since the test has no real options panel to open.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        idle();
    }

    /** Types the text into the latest dialog's field and presses its positive button. */
    protected static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
