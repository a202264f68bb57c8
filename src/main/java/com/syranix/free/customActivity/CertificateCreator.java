/*
 * Parcelable creator for Certificate: it rebuilds each instance through the Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package com.syranix.free.customActivity;

import android.os.Parcel;
import android.os.Parcelable;

class CertificateCreator implements Parcelable.Creator {
   public Certificate createFromParcel(Parcel parcel) {
      return new Certificate(parcel);
   }

   public Certificate[] newArray(int count) {
      return new Certificate[count];
   }
}
