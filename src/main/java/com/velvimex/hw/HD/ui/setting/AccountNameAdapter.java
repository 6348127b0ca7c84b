/*
 * Supplies list rows for a set of server logins, each showing the full address, a slash-joined
 * type and username line, and a mark on the one selected entry. Callers replace the list with
 * setItems, which also selects its first entry, or move the mark with setSelectedItem. Both call
 * notifyDataSetChanged, so getView redraws every visible row against the current selection.
 */
package com.velvimex.hw.HD.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountNameAdapter extends BaseAdapter {
    private List<ServerLoginInfo> items = new ArrayList<ServerLoginInfo>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Compared by reference in getView, so only the very object held in items gets the mark, not
     * an equal copy.
     */
    private ServerLoginInfo selectedItem;

    public AccountNameAdapter(Context context, List<ServerLoginInfo> items) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public void setSelectedItem(ServerLoginInfo item) {
        this.selectedItem = item;
        this.notifyDataSetChanged();
    }

    public void setItems(List<ServerLoginInfo> items) {
        this.items = items;
        // On an empty list the old selection is kept; it then matches no row, so no mark shows.
        if (items.size() > 0) {
            selectedItem = items.get(0);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty list yields null rather than an IndexOutOfBoundsException; a non-empty list
        // still throws for a position outside its range.
        return (items == null || items.size() == 0) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServerLoginInfo t = items.get(position);
        AccountNameViewHolder holder = null;

        // Child views are inflated and looked up once per new row; a recycled row takes its holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.account_name_list_item, null);

            holder = new AccountNameViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.username);
            holder.typeText = (TextView) convertView.findViewById(R.id.user_type);
            holder.selectMark = (ImageView) convertView.findViewById(R.id.user_select);
            convertView.setTag(holder);
        } else {
            holder = (AccountNameViewHolder) convertView.getTag();
        }

        holder.nameText.setText(t.getFullAddress());
        // Example: an empty user type label with login type label A and username u gives A/u,
        // while a user type label T gives T/A/u.
        if (t.getUserTypeLabel().isEmpty()) {
            holder.typeText.setText(t.getLoginTypeLabel() + "/" + t.getUsername());
        } else {
            holder.typeText.setText(t.getUserTypeLabel() + "/" + t.getLoginTypeLabel() + "/" + t.getUsername());
        }
        if (selectedItem != null && t == selectedItem) {
            holder.selectMark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so row text does not shift when
            // the selection moves.
            holder.selectMark.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class AccountNameViewHolder {
        private TextView nameText;
        private TextView typeText;
        private ImageView selectMark;
    }
}
