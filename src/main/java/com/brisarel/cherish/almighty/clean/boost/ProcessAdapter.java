/*
 * Binds a list of AppProcessInfo to rows that show an icon, a name, a size text and a checkbox;
 * the clipboard entry uses a fixed drawable, a fixed name and its clipboard text instead of the
 * app's icon, label and memory. Each row view is inflated once, kept in rows with a RowHolder tag,
 * and rebound when reused, so getRowView can find the view now bound to a data index. A checkbox
 * click writes the new state into the item's selected flag before PBActivity recounts, so the
 * activity reads the updated items.
 */
package com.brisarel.cherish.almighty.clean.boost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.common.bean.AppProcessInfo;

import java.util.ArrayList;

/**
 * The phone boost list: one row per running app (icon, name, memory, checkbox), and the clipboard
 * row. Toggling a checkbox recounts the selection on PBActivity.
 */
public class ProcessAdapter extends BaseAdapter {
    private final Context context;
    private final PBActivity activity;
    /**
     * The caller's own list rather than a copy, so getCount and getView always read its current
     * contents.
     */
    private final ArrayList<AppProcessInfo> items;
    /**
     * Every row view that getView has inflated, in inflation order; a reused view is not added
     * again, so the list grows only with new inflations.
     */
    private final ArrayList<View> rows = new ArrayList<>();

    public ProcessAdapter(Context context, PBActivity activity, ArrayList<AppProcessInfo> items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    /**
     * The row view now showing the item at dataIndex, or null when none is.
     */
    public View getRowView(int dataIndex) {
        // Linear search over the inflated rows; a row's tag holds the index it was last bound to,
        // so a reused row answers only for its newest item.
        for (View row : rows) {
            if (((RowHolder) row.getTag()).position == dataIndex) {
                return row;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_process, parent, false);
            holder = new RowHolder();
            holder.icon = convertView.findViewById(R.id.process_icon);
            holder.name = convertView.findViewById(R.id.process_name);
            holder.size = convertView.findViewById(R.id.process_size);
            holder.check = convertView.findViewById(R.id.process_check);
            convertView.setTag(holder);
            rows.add(convertView);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        // Set on every bind, including reuse, so getRowView follows the item the row shows now.
        holder.position = position;
        final AppProcessInfo info = items.get(position);
        if (info.isClipboard) {
            holder.icon.setImageResource(R.drawable.b_clipboard);
            holder.name.setText(R.string.clipboard);
            holder.size.setText(info.clipboardText);
        } else {
            holder.icon.setImageDrawable(activity.getAppIcon(info.packageName));
            holder.name.setText(info.label);
            holder.size.setText(info.getSizeText());
        }
        // A color of 0 counts as unset and leaves the name's current color as it is.
        if (info.getTextColor() != 0) {
            holder.name.setTextColor(info.getTextColor());
        }
        holder.check.setChecked(info.selected);
        // A new listener on every bind, capturing this row's info, so a reused row updates the
        // item it now shows. A click listener rather than a change listener, so the setChecked
        // call above does not trigger it.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.selected = holder.check.isChecked();
                activity.updateSelectedCount();
            }
        });
        return convertView;
    }

    private static class RowHolder {
        int position;
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox check;
    }
}
