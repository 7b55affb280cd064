/*
 * Feeds an expandable list with AppInfo rows: group position 0 maps to the apps list, any other
 * position to systemApps, and each child row is the AppInfo at that index. Group rows show a title
 * and a selected/total count computed from the selected flags, while child rows show icon, label
 * and selected state. Both row kinds reuse recycled views through a holder kept in the view tag.
 * The adapter keeps the lists it was given rather than copies, so flag changes show up whenever
 * rows are rebuilt.
 */
package com.brisarel.cherish.almighty.clean.applock;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisarel.cherish.almighty.clean.R;

import java.util.List;

public class AppSelectAdapter extends BaseExpandableListAdapter {
    private List<AppInfo> apps;
    private List<AppInfo> systemApps;
    private Context context;

    public AppSelectAdapter(Context context,List<AppInfo> apps, List<AppInfo> systemApps) {
        super();
        this.context = context;
        this.apps = apps;
        this.systemApps = systemApps;
        // systemApps must be non-null here, since its size is read for the log.
        Log.d("AppAdapter","AppSelectAdapter: "+systemApps.size());
    }

    @Override
    public int getGroupCount() {
        // Only one group is reported, so the list shows the apps list as its only group.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            return apps.size();
        } else {
            return systemApps.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the backing list itself; getChild and getSelectedCount cast it back to
        // List<AppInfo>.
        if (groupPosition == 0) {
            return apps;
        } else {
            return systemApps;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List<AppInfo>) (getGroup(groupPosition))).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds is false, so the list view cannot use ids to keep track
        // of rows across data changes.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupHolder holder;
        // Inflates only when no recycled view is passed. The holder avoids repeated findViewById
        // calls, and the lock checkbox is hidden once at inflation because group rows never show
        // it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_group_applocker_list, null);
            holder = new GroupHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.countView = convertView.findViewById(R.id.tv_childcount);
            convertView.findViewById(R.id.cb_lock).setVisibility(View.GONE);
            convertView.setTag(holder);

        } else {

            holder = (GroupHolder) convertView.getTag();
        }
        holder.nameView.setText(getGroupTitle(groupPosition));
        // Fills the app_selected_count format with the selected and total counts; for example, 3
        // apps with 2 selected gives the arguments 2 and 3.
        holder.countView.setText(context.getString(R.string.app_selected_count,getSelectedCount(groupPosition),getChildrenCount(groupPosition)));
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_item_app_lock, null);
            holder = new ChildHolder();
            holder.iconView = convertView.findViewById(R.id.app_icon);
            holder.nameView = convertView.findViewById(R.id.app_name);
            holder.stateView = convertView.findViewById(R.id.app_state);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        AppInfo childData = (AppInfo) getChild(groupPosition, childPosition);
        holder.iconView.setImageDrawable(childData.icon);
        holder.nameView.setText(childData.label);
        // Setting the selected state on every bind keeps a recycled row from showing the previous
        // app's state.
        holder.stateView.setSelected(childData.selected);
        return convertView;
    }

    public String getGroupTitle(int groupPosition) {
        if (groupPosition == 0) {
            return context.getString(R.string.lock_apps);
        } else {
            return context.getString(R.string.system_app);
        }
    }

    public long getSelectedCount(int groupPosition) {
        long selected=0;
        // A full pass over the group's list counts the rows whose selected flag is true; an empty
        // list gives 0.
        for(AppInfo data:((List<AppInfo>) (getGroup(groupPosition)))){
            if(data.selected) selected++;
        }
        return selected;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ChildHolder {
        /**
         * The App's Icon
         */
        ImageView iconView;
        /**
         * The App's Name
         */
        TextView nameView;
        /**
         * The App's State
         */
        ImageView stateView;
    }

    class GroupHolder {
        TextView nameView;
        TextView countView;
    }

}
