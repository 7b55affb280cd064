package com.brisarel.cherish.almighty.clean.smanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The app manager's list, whose rows come in with the layout animation that AppManageActivity
 * sets on it.
 */
public class AnimListView extends ListView {

    public AnimListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
