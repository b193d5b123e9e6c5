/* Stand-in backend (stands in for the app's PHP server): the endpoints of dataforhouse.php, one method each. */
package com.zalrevex.street.server;

public final class HouseHandlers {
    private HouseHandlers() {
    }

    static void register(StandInServer s) {
    }
}
