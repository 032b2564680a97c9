/*
 * Development start-up hook: init receives the app and does nothing.
 */
package com.lormevio.accounting;

import com.lormevio.accounting.ledger.JZApp;

public class DevInitializer {
    public static void init(JZApp app) {
    }
}
