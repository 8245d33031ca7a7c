package org.bradero.delicious9_android;

/**
 * The permission name is prefixed with the package name org.bradero.delicious9_android.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "org.bradero.delicious9_android.permission.C2D_MESSAGE";
  }
}
