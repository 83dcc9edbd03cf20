package jp.galmemex.lucky3.musicplayer.musiclist.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.galmemex.lucky3.musicplayer.R;

/**
 * Binds each GroupItem (an artist or an album) to one row showing its name and track count.
 */
public class GroupItemAdapter extends ArrayAdapter<GroupItem> {

    private int mResource;

    private LayoutInflater mInflater;

    /**
     * textViewResourceId only reaches ArrayAdapter; getView here does not use it.
     */
    public GroupItemAdapter(Context context, int resource, int textViewResourceId, List<GroupItem> objects) {
        super(context, resource, textViewResourceId, objects);
        mResource = resource;
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row is reused when the list passes one. Otherwise mResource is inflated
        // without attaching it, because the list adds the row itself.
        if (null == convertView) {
            view = mInflater.inflate(mResource, parent, false);
        } else {
            view = convertView;
        }

        // Both ids must be in mResource's layout, or findViewById gives null and setText throws.
        TextView name = (TextView) view.findViewById(R.id.text_genre);
        TextView count = (TextView) view.findViewById(R.id.text_genre_count);

        GroupItem item = getItem(position);

        name.setText(item.getStr());
        // Same count format as PlaylistAdapter, e.g. 3 becomes "3" and the fixed suffix.
        count.setText(item.getCount() + "\u66f2");

        return view;
    }
}
