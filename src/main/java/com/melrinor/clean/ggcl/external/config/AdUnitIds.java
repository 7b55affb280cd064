package com.melrinor.clean.ggcl.external.config;

import com.melrinor.clean.ggcl.internal.db.GgclBean;

public class AdUnitIds {

    public static String getAdUnitId(GgclBean bean) {
        String id = null;
        switch (bean.partner) {
            case 2:
                id = getFacebookPlacementId(bean);
                break;
            case 3:
                id = getEmptyPlacementId(bean);
                break;
            case 11:
                id = getAdMobUnitId(bean);
                break;
            case 14:
                id = getMoPubUnitId(bean);
                break;
        }
        return id;
    }

    private static String getMoPubUnitId(GgclBean bean) {
        String pid = null;
        switch (bean.position) {
            case 1:
            case 2:
            case 3:
            case 12:
            case 14:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                pid = "YOUR_AD_KEY_1";
                break;
            case 4:
            case 6:
            case 9:
            case 10:
            case 20:
            case 21:
            case 22:
            case 23:
            case 40:
            case 42:
            case 44:
            case 46:
            case 2001:
            case 2002:
            case 2004:
                pid = "YOUR_AD_KEY_2";
                break;
            case 5:
            case 11:
            case 13:
            case 15:
            case 16:
            case 24:
            case 25:
            case 26:
            case 27:
            case 41:
            case 43:
            case 45:
            case 47:
            case 2003:
                pid = "YOUR_AD_KEY_3";
                break;
        }
        return pid;
    }

    private static String getFacebookPlacementId(GgclBean bean) {
        String pid = null;
        switch (bean.position) {
            case 1:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                pid = "YOUR_FACEBOOK_PLACEMENT_ID_1";
                break;
            case 2:
                pid = "YOUR_FACEBOOK_PLACEMENT_ID_2";
                break;
            case 3:
                pid = "YOUR_FACEBOOK_PLACEMENT_ID_3";
                break;
            case 4:
            case 20:
            case 21:
            case 22:
            case 23:
            case 2001:
            case 2002:
            case 2004:
                pid = "YOUR_FACEBOOK_PLACEMENT_ID_2";
                break;
            case 5:
            case 24:
            case 25:
            case 26:
            case 27:
            case 2003:
                pid = "YOUR_FACEBOOK_PLACEMENT_ID_4";
                break;
            case 6:
            case 9:
            case 14:
                pid = "YOUR_FACEBOOK_PLACEMENT_ID_5";
                break;
            case 10:
                pid = "YOUR_FACEBOOK_PLACEMENT_ID_3";
                break;
            case 11:
            case 16:
                pid = "YOUR_FACEBOOK_PLACEMENT_ID_6";
                break;
            case 12:
                pid = "YOUR_FACEBOOK_PLACEMENT_ID_7";
                break;
            case 13:
                pid = "YOUR_FACEBOOK_PLACEMENT_ID_6";
                break;
            case 15:
                pid = "YOUR_FACEBOOK_PLACEMENT_ID_8";
                break;
        }
        return pid;
    }

    private static String getEmptyPlacementId(GgclBean bean) {
        String pid = null;
        switch (bean.position) {
            case 1:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                pid = "";
                break;
            case 2:
            case 2001:
            case 2002:
            case 2004:
                pid = "";
                break;
            case 3:
                pid = "";
                break;
            case 5:
            case 24:
            case 25:
            case 26:
            case 27:
            case 2003:
                pid = "";
                break;
            case 6:
            case 14:
            case 20:
            case 21:
            case 22:
            case 23:
                pid = "";
                break;
            case 9:
                pid = "";
                break;
            case 10:
                pid = "";
                break;
            case 11:
            case 13:
            case 16:
                pid = "";
                break;
            case 12:
                pid = "";
                break;
            case 15:
                pid = "";
                break;
        }
        return pid;
    }

    private static String getAdMobUnitId(GgclBean bean) {
        String pid = null;
        switch (bean.position) {
            case 1:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                pid = "YOUR_ADMOB_UNIT_ID_1";
                break;
            case 2:
            case 20:
            case 21:
            case 22:
            case 23:
            case 40:
            case 42:
            case 44:
            case 46:
            case 2001:
            case 2002:
            case 2004:
                pid = "YOUR_ADMOB_UNIT_ID_2";
                break;
            case 3:
                pid = "YOUR_ADMOB_UNIT_ID_3";
                break;
            case 4:
            case 14:
                pid = "YOUR_ADMOB_UNIT_ID_4";
                break;
            case 5:
            case 24:
            case 25:
            case 26:
            case 27:
            case 41:
            case 43:
            case 45:
            case 47:
            case 2003:
                pid = "YOUR_ADMOB_UNIT_ID_5";
                break;
            case 6:
                pid = "YOUR_ADMOB_UNIT_ID_6";
                break;
            case 9:
                pid = "YOUR_ADMOB_UNIT_ID_7";
                break;
            case 10:
                pid = "YOUR_ADMOB_UNIT_ID_8";
                break;
            case 11:
            case 15:
            case 16:
                pid = "YOUR_ADMOB_UNIT_ID_9";
                break;
            case 12:
                pid = "YOUR_ADMOB_UNIT_ID_10";
                break;
            case 13:
                pid = "YOUR_ADMOB_UNIT_ID_11";
                break;
        }
        return pid;
    }
}
