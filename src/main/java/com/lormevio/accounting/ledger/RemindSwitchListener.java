/*
 * Reminder on/off switch handler: marks the reminder activity as changed and writes the new state
 * into its reminder, saving it once it has an ID.
 */
package com.lormevio.accounting.ledger;

import android.widget.CompoundButton;

import java.util.UUID;

class RemindSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AccountRemindActivity activity;

    RemindSwitchListener(AccountRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(
            CompoundButton buttonView,
            boolean isChecked) {
        activity.remindChanged = true;
        if (activity.remind != null) {
            activity.remind.setSwitchStatus(isChecked ? 1 : 0);
            // Turning on assigns a random UUID if none is set; turning off a reminder that has no
            // ID records the status but skips saving.
            if (isChecked && activity.remind.getRemindId() == null) {
                activity.remind.setRemindId(UUID.randomUUID()
                        .toString());
            }
            if (activity.remind.getRemindId() != null) {
                activity.saveRemind();
            }
        }
    }
}
