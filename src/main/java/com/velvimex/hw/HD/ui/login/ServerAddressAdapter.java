/*
 * Backs a list of saved server logins, drawing each entry as its full address plus a label line
 * built from its user type label, login type label and user name. The adapter keeps the list
 * reference it was given, so when a row's icon is tapped, the entry is removed from the caller's
 * own list before the callback is told which entry went and the rows are redrawn.
 */
package com.velvimex.hw.HD.ui.login;

import android.content.Context;
import android.text.TextUtils;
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

public class ServerAddressAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The initial empty list is replaced by whatever the constructor receives, which may be null;
     * getCount and getItem treat null as empty.
     */
    private List<ServerLoginInfo> addresses = new ArrayList<ServerLoginInfo>();

    private AddressActionListener callback;

    /**
     * The list is stored by reference, not copied, so removals made here are seen by whoever owns
     * the list.
     */
    public ServerAddressAdapter(Context context,
                                List<ServerLoginInfo> addresses, AddressActionListener callback) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addresses = addresses;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives null for a null or empty list; otherwise it delegates straight to get(position).
        return (addresses == null || addresses.size() == 0) ? null
                : addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so after a removal every later row's id moves down by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AddressViewHolder holder;
        // The entry is read before the row is bound so the icon listener below can capture it.
        final ServerLoginInfo info = addresses.get(position) ;

        // Inflates a row and caches its three child views in a holder only when there is no
        // recycled view; recycled rows reuse the cached holder from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.server_address_list_layout,
                    null);
            holder = new AddressViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.server_address_history);
            holder.addressText = (TextView) convertView
                    .findViewById(R.id.server_address);
            holder.addressTypeText = (TextView) convertView
                    .findViewById(R.id.server_address_type);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        // A fresh listener is set on every bind because recycled rows would otherwise keep the
        // listener, position and entry of the row they last showed.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing by position before notifying the callback means the callback already
                // sees the shortened list; notifyDataSetChanged then redraws the rows at their
                // shifted positions.
                addresses.remove(position);
                // Reports the removed entry's host as the address argument and its full address as
                // the last argument.
                callback.onAddressAction(info.getUsername(),info.getUserType(),info.getLoginType(),info.getHost(),info.getFullAddress());
                notifyDataSetChanged();
            }
        });
        // A null entry leaves the row showing whatever text its recycled view last held.
        if (info != null) {
            holder.addressText.setText(info.getFullAddress());
            StringBuilder sb = new StringBuilder();
            // With user type label "X", login type label "Y" and user name "u1", the label is
            // "X/Y/u1"; with an empty user type label it is "Y/u1".
            if (TextUtils.isEmpty(info.getUserTypeLabel())) {
                sb.append(info.getLoginTypeLabel()).append("/")
                        .append(info.getUsername());
            } else {
                sb.append(info.getUserTypeLabel()).append("/")
                        .append(info.getLoginTypeLabel()).append("/")
                        .append(info.getUsername());
            }
            holder.addressTypeText.setText(sb.toString());
        }
        return convertView;
    }

    /**
     * Caches one row's child views so getView does not look them up again on every bind.
     */
    private class AddressViewHolder {
        private TextView addressText;
        private TextView addressTypeText;
        private ImageView icon;
    }

    /**
     * Interface used for notifying listeners that an address was removed from
     * the list.
     * 
     */
    public interface AddressActionListener {

        /**
         * Method called after an address entry was removed.
         * 
         * @param name
         *            , the user name.
         * @param type
         *            , the user type.
         * @param loginType
         *            , the login type.
         * @param address
         *            , the host of the removed entry.
         */
        public void onAddressAction(String name, int type, int loginType, String address, String mFullText);
    }
}
