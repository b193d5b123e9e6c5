/* Stand-in backend (stands in for the app's PHP server): the endpoints of product.php (discounts), one method each. */
package com.zalrevex.street.server;

public final class ProductHandlers {
    private ProductHandlers() {
    }

    static void register(StandInServer s) {
    }
}
