/* Stand-in backend (stands in for the app's PHP server): the endpoints of dataformyfavorite.php, one method each. */
package com.zalrevex.street.server;

public final class FavoriteHandlers {
    private FavoriteHandlers() {
    }

    static void register(StandInServer s) {
    }
}
