/* Stand-in backend (stands in for the app's PHP server): the endpoints of dataforcaractivity.php and dataforcarmaintenance.php, one method each. */
package com.zalrevex.street.server;

public final class CarHandlers {
    private CarHandlers() {
    }

    static void register(StandInServer s) {
    }
}
