/* Stand-in backend (stands in for the app's PHP server): the endpoints of dataforhealth.php, one method each. */
package com.zalrevex.street.server;

public final class HealthHandlers {
    private HealthHandlers() {
    }

    static void register(StandInServer s) {
    }
}
