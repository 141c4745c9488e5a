/**
 * Conscrypt off for all the app's tests: with it, the TLS handshake with the backend stand-in was
 * reset. One mode for all keeps every test in one Robolectric sandbox, and so one BackendServer.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
package com.alnora.vwords;

import org.robolectric.annotation.ConscryptMode;
