/*
 * Puts a button on the home-screen widget whose click sends an explicit broadcast, with no action,
 * back to this provider. onUpdate attaches that click to every widget id. onReceive treats a null
 * action as the click: it opens DiamondDoorSettings as a new task and attaches the click again.
 * Every broadcast is still passed on to the base class so update callbacks run.
 */
package com.nortetia.smart.door.lock.screen;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class DiamondDoorWidget extends AppWidgetProvider {
    private void updateWidget(Context context) {
        Intent widgetbuttonclick = new Intent(context, DiamondDoorWidget.class);
        // Request code 0 and the same explicit intent, so every widget shares one PendingIntent.
        PendingIntent clickIntent = PendingIntent.getBroadcast(context, 0,
                widgetbuttonclick, 0);

        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_button_layout);

        updateViews.setOnClickPendingIntent(R.id.widget_button, clickIntent);

        Intent myIntent = new Intent(context, DiamondDoorSettings.class);

        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(myIntent);

        // Updating by ComponentName applies the views to every instance of this provider.
        ComponentName thisWidget = new ComponentName(context, getClass());
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, updateViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The button click broadcast carries no action
        if (intent.getAction() == null) {
            updateWidget(context);

        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Intent widgetbuttonclick = new Intent(context, DiamondDoorWidget.class);
        PendingIntent clickIntent = PendingIntent.getBroadcast(context, 0,
                widgetbuttonclick, 0);

        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_button_layout);

        updateViews.setOnClickPendingIntent(R.id.widget_button, clickIntent);

        appWidgetManager.updateAppWidget(appWidgetIds, updateViews);
    }
}
