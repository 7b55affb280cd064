package com.brisarel.cherish.almighty.clean.junk.model;

/**
 * Asks SecurityLocalService to list the running apps (the memory part of a scan). No fields; an instance carries only its type.
 */
public class BoostStartEvent {
}
