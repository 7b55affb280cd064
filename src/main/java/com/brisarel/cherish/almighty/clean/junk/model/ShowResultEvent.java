package com.brisarel.cherish.almighty.clean.junk.model;

/**
 * The junk screen is showing its scan result. No fields; an instance carries only its type.
 */
public class ShowResultEvent {
}
