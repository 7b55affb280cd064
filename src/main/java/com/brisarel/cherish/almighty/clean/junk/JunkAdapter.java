/*
 * Flattens the groups of JCActivity's junk list into one row sequence for a sticky-header list,
 * and keeps the check state in step with it. Rows map to groups by walking the groups in order and
 * subtracting each group's entry count; getItem and getHeaderId both do this. Every
 * notifyDataSetChanged first runs countSelection, which rewrites each group's checked byte count,
 * its all-checked flag and the selected total. A checkbox click sets its JunkItem, refreshes, and
 * posts that total through JCActivity.
 */
package com.brisarel.cherish.almighty.clean.junk;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;
import com.brisarel.cherish.almighty.clean.junk.model.BaseJunk;
import com.brisarel.cherish.almighty.clean.junk.model.JunkGroup;
import com.brisarel.cherish.almighty.clean.junk.model.JunkGroupInfo;
import com.brisarel.cherish.almighty.clean.junk.model.JunkItem;
import com.brisarel.cherish.almighty.clean.smanager.SizeFormatter;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The junk list: the entries of all groups one after another, each group under a sticky header
 * (its title, size and arrow), and a checkbox per entry. The header id is the group index.
 */
public class JunkAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Per group, in group order: true while every entry of the group is checked.
     */
    public boolean[] groupChecked;
    private final JCActivity activity;
    private final ArrayList<BaseJunk> groups;
    private final LayoutInflater inflater;
    /**
     * The outer expandable list, found lazily in getView; it stays null until the first row is
     * drawn inside it.
     */
    private ExpandableStickyListHeadersListView listView;
    /**
     * Sum of the checked bytes over all groups as of the last countSelection; it is posted on each
     * checkbox click.
     */
    private long selectedSize;

    public JunkAdapter(JCActivity activity, ArrayList<BaseJunk> groups) {
        this.activity = activity;
        this.groups = groups;
        this.inflater = LayoutInflater.from(activity);
        // Sized to the group count at construction; countSelection fills it by group index.
        groupChecked = new boolean[groups.size()];
        countSelection();
    }

    public boolean isChecked(JunkItem item) {
        return item != null && item.checked;
    }

    /**
     * Recounts the checked bytes of each group (JunkGroupInfo.extraSize) and groupChecked.
     */
    private void countSelection() {
        selectedSize = 0;
        for (int i = 0; i < groups.size(); i++) {
            JunkGroup group = (JunkGroup) groups.get(i);
            long checkedSize = 0;
            // A group with no entries keeps true and so counts as all checked.
            boolean allChecked = true;
            for (BaseJunk junk : group.getItems()) {
                JunkItem item = (JunkItem) junk.getData();
                // Example: entries of 100 bytes checked and 50 bytes unchecked give extraSize 100
                // and allChecked false.
                if (item.checked) {
                    checkedSize += item.size;
                } else {
                    allChecked = false;
                }
            }
            ((JunkGroupInfo) group.getData()).extraSize = checkedSize;
            group.setChecked(allChecked);
            groupChecked[i] = allChecked;
            selectedSize += checkedSize;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Counts are redone before observers are told, so redrawn rows and any reader of
        // selectedSize or groupChecked see the new state.
        countSelection();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is the sum of entries over all groups; headers are not rows.
        int count = 0;
        for (BaseJunk group : groups) {
            count += ((JunkGroup) group).getItems().size();
        }
        return count;
    }

    /**
     * The entry at a list position, counted across the groups.
     */
    @Override
    public Object getItem(int position) {
        // Example: with groups of 3 and 2 entries, position 4 is not below 3, so it drops to 1 and
        // gives entry 1 of the second group; position 5 runs past both groups and gives null.
        for (BaseJunk group : groups) {
            int size = ((JunkGroup) group).getItems().size();
            if (position < size) {
                return ((JunkGroup) group).getItems().get(position);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Same walk as getItem, but it returns the index of the group the row falls in.
        for (int i = 0; i < groups.size(); i++) {
            int size = ((JunkGroup) groups.get(i)).getItems().size();
            if (position < size) {
                return i;
            }
            position -= size;
        }
        // A position past the end maps to the last group; with no groups at all this gives -1.
        return groups.size() - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list gets here through its inner ListView; groups that start closed are collapsed
        // the first time the list is seen.
        if (listView == null && parent.getParent() instanceof ExpandableStickyListHeadersListView) {
            listView = (ExpandableStickyListHeadersListView) parent.getParent();
            for (int i = 0; i < groups.size(); i++) {
                if (!((JunkGroup) groups.get(i)).isOpened()) {
                    listView.collapse(i);
                }
            }
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_junk, parent, false);
        }
        // Each row's BaseJunk wraps a JunkItem.
        final JunkItem item = (JunkItem) ((BaseJunk) getItem(position)).getData();
        ImageView icon = convertView.findViewById(R.id.junk_icon);
        TextView name = convertView.findViewById(R.id.junk_name);
        TextView size = convertView.findViewById(R.id.junk_size);
        final CheckBox check = convertView.findViewById(R.id.junk_check);
        icon.setImageDrawable(getIcon(item));
        name.setText(item.name != null ? item.name : item.title);
        size.setText(SizeFormatter.formatSize(item.size));
        check.setChecked(item.checked);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself when onClick runs, so its state is copied
                // into the item. The refresh then recounts selectedSize before that total is
                // posted.
                item.checked = check.isChecked();
                notifyDataSetChanged();
                JCActivity.postSelectChangeEvent(selectedSize);
            }
        });
        return convertView;
    }

    /**
     * The app's icon for app cache and running-app entries, a file icon otherwise.
     */
    private Drawable getIcon(JunkItem item) {
        // Types 1 and 4 hold a package name in title, but the clipboard entry is also type 4 and
        // its title is a label, so it is excluded.
        if ((item.type == 1 || item.type == 4) && !item.fromClipboard) {
            try {
                return activity.getPackageManager().getApplicationIcon(item.title);
            } catch (Exception e) {
                // not installed: the file icon is used
            }
        }
        return activity.getResources().getDrawable(R.drawable.b_junk_file);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_junk_header, parent, false);
        }
        // The header id is the group index, so it picks the group directly.
        long groupIndex = getHeaderId(position);
        JunkGroup group = (JunkGroup) groups.get((int) groupIndex);
        JunkGroupInfo info = (JunkGroupInfo) group.getData();
        ((TextView) convertView.findViewById(R.id.junk_group_title)).setText(info.titleRes);
        ((TextView) convertView.findViewById(R.id.junk_group_size)).setText(SizeFormatter.formatSize(info.size));
        // The arrow points down (90) for an open group, as JCActivity turns it on a header click.
        boolean collapsed = listView != null ? listView.isHeaderCollapsed(groupIndex) : !group.isOpened();
        // Before the list has been found, the group's own opened flag stands in for the collapse
        // state.
        convertView.findViewById(R.id.icon).setRotation(collapsed ? 0 : 90);
        return convertView;
    }
}
