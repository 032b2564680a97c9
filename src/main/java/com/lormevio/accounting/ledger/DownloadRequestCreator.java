/*
 * Parcelable creator that rebuilds DownloadService.Request objects through their Parcel
 * constructor and allocates typed arrays of the requested size.
 */
package com.lormevio.accounting.ledger;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadRequestCreator implements Parcelable.Creator<DownloadService.Request> {

  @Override
  public DownloadService.Request createFromParcel(Parcel source) {
    return new DownloadService.Request(source);
  }

  @Override
  public DownloadService.Request[] newArray(int size) {
    return new DownloadService.Request[size];
  }
}
