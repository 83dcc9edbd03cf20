/*
 * Binds each playlist entry to a row layout for a list view: a row offered for reuse is filled
 * again, otherwise a new one is inflated from the layout given to the constructor, and its name,
 * date and count text views are set from the item at that position.
 */
package jp.galmemex.lucky3.musicplayer.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import jp.galmemex.lucky3.musicplayer.R;

public class PlaylistAdapter extends ArrayAdapter<PlaylistItem> {

    private int mResource;

    private LayoutInflater mInflater;

    public PlaylistAdapter(Context context, int resource, int textViewResourceId, List<PlaylistItem> objects) {
        super(context, resource, textViewResourceId, objects);
        // Kept so getView inflates the same row layout the superclass was given.
        mResource = resource;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (null == convertView) {
            // attachToRoot is false so the layout's parameters apply while the list view itself
            // adds the row.
            view = mInflater.inflate(mResource, parent, false);
        } else {
            view = convertView;
        }

        TextView playlistName = (TextView) view.findViewById(R.id.text_playlist);
        TextView lastModify = (TextView) view.findViewById(R.id.text_last_modify);
        TextView count = (TextView) view.findViewById(R.id.text_count);

        PlaylistItem item = getItem(position);

        // The stored value goes to Date as milliseconds since the epoch and is shown in the
        // default locale's date style.
        Date date = new Date(item.getLastModify());
        final DateFormat df = DateFormat.getDateInstance();
        String sDate = df.format(date);

        String cnt = String.valueOf(item.getCount());
        // A fixed suffix is appended, so a count of 12 shows as "12" followed by that suffix.
        cnt += "\u66f2";

        playlistName.setText(item.getPlaylistTitle());
        lastModify.setText(sDate);
        count.setText(cnt);

        return view;
    }
}
