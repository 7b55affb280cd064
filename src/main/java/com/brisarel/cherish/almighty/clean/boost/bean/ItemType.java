package com.brisarel.cherish.almighty.clean.boost.bean;

/**
 * Kind of a row in the phone boost list.
 */
public enum ItemType {
    NORMAL,
    SYSTEM
}
