/*
 * Backs the storage ListView in the playback panel: each row shows a storage location's label and
 * a selection image, and one storage at a time is held as the selection. The panel replaces the
 * list and selection through setStorages, empties it with clear, and reads the choice back through
 * getSelectedStorage, which defaults to the first entry. Tapping a row's image changes the
 * selection and redraws every row, and the selection is matched by object identity.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.model.IUIRecordPosition;

import java.util.ArrayList;
import java.util.List;

public class StorageSelectAdapter extends BaseAdapter
{
	private Context context;

	/**
	 * Holds the caller's list object itself, so clear() empties that same list.
	 */
	private List<IUIRecordPosition> storages = new ArrayList<IUIRecordPosition>();
	
	private IUIRecordPosition selectedStorage;
	
	public StorageSelectAdapter()
	{
		
	}
	
	public StorageSelectAdapter(Context context, List<IUIRecordPosition> storages, IUIRecordPosition selectedStorage)
	{
		this.context = context;
		this.storages = storages;
		// A null selection leaves the field null, so getSelectedStorage later defaults to the
		// first entry.
		if (null != selectedStorage)
		{
			this.selectedStorage = selectedStorage;
		}
	}
	
	public IUIRecordPosition getStorage(int position)
	{
		IUIRecordPosition storage = null;
		
		// Returns null for an empty or null list; a position past the end of a non-empty list
		// still throws from List.get.
		if (null != storages && storages.size() > 0)
		{
			storage = storages.get(position);
		}
		
		return storage;
	}
	
	public void clear()
	{
		storages.clear();
		notifyDataSetChanged();
	}
	
	public void setSelectedStorage(IUIRecordPosition selectedStorage)
	{
		this.selectedStorage = selectedStorage;
		notifyDataSetChanged();
	}
	
	public void setStorages(List<IUIRecordPosition> storages, IUIRecordPosition selectedStorage)
	{
		this.storages = storages;
		// The selection is replaced only when the new list is non-empty and a selection is given;
		// otherwise the previous selection is kept, even if it is not in the new list.
		if (null != this.storages && this.storages.size() != 0)
		{
			if (null != selectedStorage)
			{
				this.selectedStorage = selectedStorage;
			}
		}
		
		notifyDataSetChanged();
	}
	
	public IUIRecordPosition getSelectedStorage()
	{
		IUIRecordPosition selectedStorage = null;
		
		if (null != this.storages && this.storages.size() != 0)
		{
			// Defaults lazily to the first storage and stores it, so repeated calls agree; with an
			// empty or null list it returns null and leaves the field untouched.
			if (null == this.selectedStorage)
			{
				this.selectedStorage = this.storages.get(0);
			}
			
			selectedStorage = this.selectedStorage;
		}
		
		return selectedStorage;
	}
	
	@Override
	public int getCount()
	{
		int count = 0;
		if (null != this.storages && this.storages.size() != 0)
		{
			count = this.storages.size();
		}
		
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		return getStorage(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		IUIRecordPosition storage = (IUIRecordPosition) getStorage(position);
		
		final StorageItemHolder holder;
		// View-holder reuse: a recycled row keeps its holder in its tag, so only new rows are
		// inflated and have their children looked up.
		if (null == convertView)
		{
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.playback_storage_select_item_layout, parent, false);
			holder = new StorageItemHolder();
			
			holder.selectButton = (ImageView) convertView .findViewById(R.id.playback_storage_select_btn);
			holder.typeText = (TextView) convertView .findViewById(R.id.playback_storage_select_type);
			holder.dividerLine = convertView.findViewById(R.id.listview_line_1dp);
			
			convertView.setTag(holder);
		} else
		{
			holder = (StorageItemHolder) convertView.getTag();
		}
		
		// The last row hides its divider so the list ends without a trailing line.
		if (position == storages.size() -1)
		{
			holder.dividerLine.setVisibility(View.GONE);
		} else
		{
			holder.dividerLine.setVisibility(View.VISIBLE);
		}

		// PRO 存储类型按存储位置类型显示名称，否则使用原有的方式显示
		holder.typeText.setText(storage.getName());
		// For PRO servers the label comes from the type code alone: codes 2 and 8 both read CVR, 3
		// and 9 both read NVR, and unknown codes fall back to device storage.
		if (SessionManager.getInstance().getServer().getStorageType() == Server.StorageType.PRO)
		{
			switch (storage.getType())
			{
	          case 0:
	          	holder.typeText.setText(R.string.kDeviceStorage);
	          	break;
	          case 1:
	          	holder.typeText.setText(R.string.kStorageServer);
	          	break;
	          case 2:
	          	holder.typeText.setText("CVR");
	          	break;
	          case 3:
	          	holder.typeText.setText("NVR");
	          	break;
	          case 4:
	          	holder.typeText.setText("IPSAN");
	          	break;
	          case 5:
	          	holder.typeText.setText("ENVR");
	          	break;
	          case 6:
	          	holder.typeText.setText(R.string.kCloudStorage);
	          	break;
	          case 7:
	          	holder.typeText.setText(R.string.kSubSystem);
	          	break;
	          case 8:
	          	holder.typeText.setText("CVR");
	          	break;
	          case 9:
	          	holder.typeText.setText("NVR");
	          	break;
	          default:
	          	holder.typeText.setText(R.string.kDeviceStorage);
	          	break;
			}
		} else
		{
			// Otherwise only types 0 and 1 change the label, and other types keep the name set
			// above. For type 1, an external storage shows its name; an internal one shows the
			// internal-server string when no external storage exists and its name when one does.
			if (storage.getType() == 0)
			{
				holder.typeText.setText(R.string.kDeviceStorage);
			} else if(1 == storage.getType())
			{
				if (storage.isExternal())
				{
					holder.typeText.setText(storage.getName());
					
				} else if (!storage.isExternal() && !storage.getExternalExist())
				{
					holder.typeText.setText(R.string.kInternalStorageServer);
					
				} else if (!storage.isExternal() || storage.getExternalExist())
				{
					holder.typeText.setText(storage.getName());
				}
				
			}
		}
		
		// Compares references, so an equal but distinct object is shown unselected.
		if (selectedStorage != storages.get(position))
		{
			holder.selectButton.setSelected(false);
		} else
		{
			holder.selectButton.setSelected(true);
		}
		
		holder.selectButton
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Captures the row's position at bind time; setSelectedStorage then
						// redraws every row to move the highlight.
						setSelectedStorage(storages.get(position));
					}
				});
		
		return convertView;
	}
	
	class StorageItemHolder
	{
		private ImageView selectButton;
		private TextView typeText;
		private View dividerLine;
	}

}
