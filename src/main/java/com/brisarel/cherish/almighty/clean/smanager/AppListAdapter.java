/*
 * Backs the app list with PackageItem rows. Once an AdSource for slot 14 is available, one ad row
 * sits at position 0 and shifts every item index by one. The constructor registers callbacks with
 * the shared RequestManager: a delivered ad is stored in adSource and refreshes the list, and
 * closing the ad starts a new request. getCount, getItem and getItemViewType all derive from
 * whether adSource is set, so they agree when the ad arrives. Item rows show icon, name, formatted
 * size and install date, and their uninstall button opens the system delete screen for that
 * package.
 */
package com.brisarel.cherish.almighty.clean.smanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrinor.clean.ggcl.internal.scheduler.RequestManager;
import com.melrinor.clean.ggcl.internal.advert.base.AdRenderer;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.service.AdCacheService;
import com.brisarel.cherish.almighty.clean.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    private Context context;
    /**
     * The caller's own List, not a copy; AppManageActivity clears and refills it and then calls
     * notifyDataSetChanged.
     */
    public List<PackageItem> items;
    /**
     * Static, and reset to a new empty list by every constructor call.
     */
    public static List<Integer> positions;

    public AppListAdapter(Context ctx, List<PackageItem> objects) {
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        positions=new ArrayList<Integer>();
        this.items = objects;
        // Slot 14 is the same ad id that AppManageActivity preloads with
        // AdCacheService.loadAd(14).
        final RequestManager loader = AdCacheService.getAdLoader();
        loader.setResultCallback(14, new  RequestManager.ResultCallback()  {
            @Override
            public void onResult(AdSource source) {
                adSource = source;
                AppListAdapter.this.notifyDataSetChanged();
            }
        });
        // On close another ad is requested; adSource keeps the old source until onResult replaces
        // it.
        loader.setCloseCallback(14,new  RequestManager.CloseCallback() {
            @Override
            public void onClose() {
                loader.startRequest(14);
            }
        });
        // Uses an ad that is already loaded if one is pending; otherwise it requests one, and
        // onResult fills adSource later.
        adSource = loader.getPendingItem(14);
        if (adSource == null) {
            loader.startRequest(14);
        }
    }

    /**
     * 穿插广告
     */
    private AdSource adSource = null;

    @Override
    public int getCount() {
        // With an ad the count is items plus one, so 5 apps give 6 rows.
        if (adSource != null) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the ad and later positions step back by one, so row 3 maps to
        // items.get(2).
        if (adSource != null) {
            if (position == 0) {
                return adSource;
            }
            position--;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for the ad row and 1 for app rows, matching the two types declared by
        // getViewTypeCount.
        Object item = getItem(position);
        if (item instanceof AdSource) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // An ad view is rebuilt only when there is no recycled view or its tag is a different
        // AdSource; a view tagged with the current source is reused without rebinding.
        if (getItemViewType(position) == 0) {
            if (convertView == null || convertView.getTag() != adSource) {
                AdRenderer holder = adSource.createHolder(context, 14);
                convertView = holder.createView(parent);
                // This tag is what the reuse check above compares against.
                convertView.setTag(adSource);
                AdSource ad = (AdSource) getItem(position);
                holder.bindAd(ad.getAd());
            }
        } else {
            ViewHolder holder;

            // App rows cache their child views in a ViewHolder tag; ListView recycles per view
            // type, so a recycled view here is always an app row.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.listview_software, null);
                holder = new ViewHolder();
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.app_icon);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.app_name);
                holder.sizeView = (TextView) convertView
                        .findViewById(R.id.app_size);
                holder.installTimeView = (TextView) convertView
                        .findViewById(R.id.app_install_time);
                holder.uninstallView = (ImageView) convertView
                        .findViewById(R.id.app_uninstall);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PackageItem item = (PackageItem) getItem(position);

            if (item != null) {
                holder.iconView.setImageDrawable(item.getIcon());
                holder.nameView.setText(item.getName());
                holder.installTimeView.setText(formatDate(item.getInstallTime()));

                if (item.isOnExternalStorage()) {
                    holder.sizeView.setText(SizeFormatter.formatSize(item.getSize()));
                } else {
                    holder.sizeView.setText(SizeFormatter.formatSize(item.getSize()));
                }
            }
            // The listener is replaced on every bind so it captures this row's item. ACTION_DELETE
            // with a package: URI asks the system to uninstall that package.
            holder.uninstallView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setAction(Intent.ACTION_DELETE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + item.getPackageName()));
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        TextView installTimeView;
        ImageView uninstallView;

    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the default time zone, so 0 gives 1970-01-01
     * under UTC. Returns "" if formatting throws.
     */
    public static String formatDate(long dateTaken){
        Timestamp timestamp = new Timestamp(dateTaken);
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
        String date="";
        try {
            date = sdformat.format(timestamp);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return date;
    }
}
