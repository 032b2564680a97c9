/*
 * Adds nothing; all behaviour comes from WXEntryBaseActivity.
 */
package com.lormevio.accounting.wechat;

import com.lormevio.accounting.third.WXEntryBaseActivity;

public class AppBase extends WXEntryBaseActivity {
}
