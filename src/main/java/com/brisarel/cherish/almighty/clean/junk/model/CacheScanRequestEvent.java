package com.brisarel.cherish.almighty.clean.junk.model;

/**
 * Asks SecurityLocalService for its package cache; answered with ScanCompleteEvent once it is ready. No fields; an instance carries only its type.
 */
public class CacheScanRequestEvent {
}
