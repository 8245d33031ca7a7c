/*
 * Registers the application with the consent singleton and starts the AppsFlyer SDK, both before
 * the base class's own onCreate runs.
 */
package com.bradero.game;

import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerLib;
import com.bradero.gdpr.GDPRConsent;

 public class Application extends MultiDexApplication {
  @Override
  public void onCreate() {
    GDPRConsent.getInstance().setup(this);
    AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, this);
    super.onCreate();
  }
}
