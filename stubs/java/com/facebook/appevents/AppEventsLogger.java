package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/** Stand-in for the Facebook SDK's event logger: it sends nothing and keeps what is logged. */
public class AppEventsLogger {
    public static Application activated;
    /** Each entry: {event name, parameters} or {amount, currency}. */
    public static final List<Object[]> logged = new ArrayList<>();

    public static void activateApp(Application application) {
        activated = application;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        logged.add(new Object[] {eventName, parameters});
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        logged.add(new Object[] {amount, currency});
    }
}
