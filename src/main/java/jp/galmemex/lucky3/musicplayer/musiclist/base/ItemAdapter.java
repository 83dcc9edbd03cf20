/*
 * Binds Item rows for the music lists by putting the title and artist into a recycled row. In the
 * playlist create or edit modes, a checkbox in each row also shows the item's selection and sends
 * clicks back to the activity through setSelection. The mode comes from the five-argument
 * constructor; the four-argument one keeps normal mode, which never touches the checkbox.
 */
package jp.galmemex.lucky3.musicplayer.musiclist.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.galmemex.lucky3.musicplayer.R;
import jp.galmemex.lucky3.musicplayer.musiclist.MusicListTabActivity;

public class ItemAdapter extends ArrayAdapter<Item>{
	private Activity mActivity;
	private LayoutInflater mInflater;
	private int mResource;
	private int mModeActivity = MusicListTabActivity.LAUNCH_MODE_ACTIVITY_NORMAL;

	public ItemAdapter(Activity activity, int resource, int textViewResourceId, List<Item> objects)
	{
		super(activity, resource, textViewResourceId, objects);
		this.mActivity = activity;
		this.mResource = resource;
		this.mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ItemAdapter(Activity activity, int resource, int textViewResourceId, List<Item> objects, int modeActivity)
	{
		super(activity, resource, textViewResourceId, objects);
		this.mActivity = activity;
		this.mResource = resource;
		this.mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mModeActivity = modeActivity;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Item item;
		final CheckBox checkBox;

		ViewHolder holder;

		// A row is inflated only when there is no view to reuse; its looked-up views are kept in a
		// ViewHolder tag, so later binds skip findViewById.
		if(convertView == null)
		{
			convertView = mInflater.inflate(mResource, null);

			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageView1);
			holder.item1 = (TextView)convertView.findViewById(R.id.item1);
			holder.item2 = (TextView)convertView.findViewById(R.id.item2);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		item = this.getItem(position);

		holder.item1.setText(item.getTitle());
		holder.item2.setText(item.getArtist());

		if(mModeActivity == MusicListTabActivity.LAUNCH_MODE_ACTIVITY_CREATE_PLAYLIST
				|| mModeActivity == MusicListTabActivity.LAUNCH_MODE_ACTIVITY_EDIT_PLAYLIST)
		{
			// The checkbox is not kept in the holder, so it is looked up on every bind. Its
			// listener is replaced each time because a recycled row must report the item it now
			// shows.
			checkBox = (CheckBox)convertView.findViewById(R.id.checkBox1);
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(item.getSelection());
			// This is a click listener, so the setChecked call just above does not fire it and
			// binding a row never changes a selection; the cast inside needs the activity to be a
			// MusicListTabActivity.
			checkBox.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					MusicListTabActivity activity = (MusicListTabActivity)mActivity;
					if(checkBox.isChecked())
					{
						activity.setSelection(item.getId(), true);
					}
					else
					{
						activity.setSelection(item.getId(), false);
					}
				}
			});
		}

		return convertView;
	}
	class ViewHolder
	{
		ImageView imageView;
		TextView item1;
		TextView item2;
	}
}
