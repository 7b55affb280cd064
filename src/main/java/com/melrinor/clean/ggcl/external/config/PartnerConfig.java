package com.melrinor.clean.ggcl.external.config;

import com.melrinor.clean.ggcl.internal.db.GgclBean;

import java.util.ArrayList;

public class PartnerConfig {
    public static ArrayList<GgclBean> createBeansForPosition(int pos) {
        ArrayList<GgclBean> beans = new ArrayList<>();
        switch(pos) {
            case 1:
                beans.add(new GgclBean(pos, 2, 3));
                beans.add(new GgclBean(pos, 11, 1));
                beans.add(new GgclBean(pos, 14, 3));
                break;
            case 2:
            case 3:
            case 12:
                beans.add(new GgclBean(pos, 2, 3));
                beans.add(new GgclBean(pos, 11, 1));
                beans.add(new GgclBean(pos, 14, 3));
                break;
            case 4:
                beans.add(new GgclBean(pos, 0, 3));
                break;
            case 5:
            case 11:
            case 13:
            case 15:
            case 16:
                beans.add(new GgclBean(pos, 11, 4));
                beans.add(new GgclBean(pos, 2, 4));
                beans.add(new GgclBean(pos, 14, 4));
                break;
            case 6:
            case 9:
            case 10:
                beans.add(new GgclBean(pos, 2, 3));
                beans.add(new GgclBean(pos, 11, 1));
                beans.add(new GgclBean(pos, 14, 3));
                break;
            case 14:
                beans.add(new GgclBean(pos, 2, 3));
                break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 40:
            case 42:
            case 44:
            case 46:
                beans.add(new GgclBean(pos, 11, 1));
                beans.add(new GgclBean(pos, 14, 3));
                break;
            case 24:
            case 25:
            case 26:
            case 27:
            case 41:
            case 43:
            case 45:
            case 47:
            case 2003:
                beans.add(new GgclBean(pos, 11, 4));
                beans.add(new GgclBean(pos, 14, 4));
                break;
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                beans.add(new GgclBean(pos, 2, 3));
                beans.add(new GgclBean(pos, 11, 2));
                beans.add(new GgclBean(pos, 14, 3));
                break;
            case 2001:
            case 2004:
                beans.add(new GgclBean(pos, 0, 1));
                break;
            case 2002:
                beans.add(new GgclBean(pos, 0, 3));
                break;
        }
        return beans;
    }
}
