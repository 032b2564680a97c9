/*
 * Wraps a final User with a mutable checked flag, which stays false until setChecked changes it.
 */
package com.lormevio.accounting.model;

import com.lormevio.accounting.db.User;

public class SelectableUser {
  public final User user;
  private boolean checked;

  public SelectableUser(User user) {
    this.user = user;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public boolean isChecked() {
    return checked;
  }
}
