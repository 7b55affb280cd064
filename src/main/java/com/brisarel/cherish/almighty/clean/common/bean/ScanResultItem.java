package com.brisarel.cherish.almighty.clean.common.bean;

import android.view.View;

/**
 * One card on a result screen: a feature the user can open next.
 */
public class ScanResultItem {
    private String actionText;
    private String description;
    private String name;
    private int iconRes;
    private String type;
    private boolean showDescription;
    private View.OnClickListener onClickListener;

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * The simple class name of the screen the card opens.
     */
    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowDescription() {
        return showDescription;
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * No card carries a count, so the count label keeps its layout text.
     */
    public String getNumText() {
        return null;
    }

    /**
     * The card's title is the feature name.
     */
    public String getTypeText() {
        return name;
    }

    /**
     * The card's button text is the action.
     */
    public String getCleanText() {
        return actionText;
    }
}
