/*
 * Empty subclass of the Android application class that adds nothing to the platform default.
 */
package org.bradero.delicious9_android;

public class Application extends android.app.Application{

}
