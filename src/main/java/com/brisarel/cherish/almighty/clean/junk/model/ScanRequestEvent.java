package com.brisarel.cherish.almighty.clean.junk.model;

/**
 * Asks SecurityLocalService to scan the storage for junk; answered with ScanReadyEvent. No fields; an instance carries only its type.
 */
public class ScanRequestEvent {
}
