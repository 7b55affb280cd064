package com.brisarel.cherish.almighty.clean.junk.model;

/**
 * SecurityLocalService's answer to CacheScanRequestEvent: its package cache is ready. No fields; an instance carries only its type.
 */
public class ScanCompleteEvent {
}
