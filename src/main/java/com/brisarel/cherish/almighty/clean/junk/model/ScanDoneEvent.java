package com.brisarel.cherish.almighty.clean.junk.model;

/**
 * Ends the request handshake; the next ScanRequestEvent starts a new scan. No fields; an instance carries only its type.
 */
public class ScanDoneEvent {
}
