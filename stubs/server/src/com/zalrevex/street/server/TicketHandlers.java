/* Stand-in backend (stands in for the app's PHP server): the endpoints of dataforticket.php and dataforticket_post.php, one method each. */
package com.zalrevex.street.server;

public final class TicketHandlers {
    private TicketHandlers() {
    }

    static void register(StandInServer s) {
    }
}
