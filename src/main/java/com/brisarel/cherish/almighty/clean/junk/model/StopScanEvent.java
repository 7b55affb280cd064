package com.brisarel.cherish.almighty.clean.junk.model;

/**
 * Stops a running scan. No fields; an instance carries only its type.
 */
public class StopScanEvent {
}
