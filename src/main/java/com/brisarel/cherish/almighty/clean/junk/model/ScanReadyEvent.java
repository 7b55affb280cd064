package com.brisarel.cherish.almighty.clean.junk.model;

/**
 * SecurityLocalService's answer to ScanRequestEvent: the storage scan has been taken on. No fields; an instance carries only its type.
 */
public class ScanReadyEvent {
}
