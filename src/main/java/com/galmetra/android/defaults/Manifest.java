/*
 * Declares three permission name strings as constants, grouped in a nested permission class with
 * no other members.
 */
package com.galmetra.android.defaults;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.galmetra.android.hxpxw.permission.C2D_MESSAGE";

    public static final String MESSAGE = "com.galmetra.android.hxpxw.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.galmetra.android.hxpxw.permission.MIPUSH_RECEIVE";
  }
}
