/* Stand-in backend (stands in for the app's PHP server): the endpoints of dataforhotel.php and dataforhotel_post.php, one method each. */
package com.zalrevex.street.server;

public final class HotelHandlers {
    private HotelHandlers() {
    }

    static void register(StandInServer s) {
    }
}
