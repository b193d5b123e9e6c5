/* Stand-in backend (stands in for the app's PHP server): the endpoints of recruit.php, one method each. */
package com.zalrevex.street.server;

public final class RecruitHandlers {
    private RecruitHandlers() {
    }

    static void register(StandInServer s) {
    }
}
