/*
 * Holds the app's custom permission names for cloud-to-device messaging and maps as string
 * constants.
 */
package com.evvara.hypermarket.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.evvara.hypermarket.app.permission.C2D_MESSAGE";

    public static final String MAPS_RECEIVE="com.evvara.hypermarket.app.permission.MAPS_RECEIVE";
  }
}
