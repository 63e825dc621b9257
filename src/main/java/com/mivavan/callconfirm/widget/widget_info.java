/*
 * Keeps each placed widget's icon in step with Config.isEnable and turns a tap into a private
 * broadcast that flips that setting. update builds one RemoteViews with the icon and a
 * PendingIntent that sends ACTION_TOGGLE back to this receiver. onReceive catches that action,
 * toggles the setting, redraws every widget and shows a toast with the new state.
 */
package com.mivavan.callconfirm.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mivavan.callconfirm.R;
import com.mivavan.callconfirm.model.Config;

/**
 * Home-screen widget: shows whether call confirmation is on, and a tap toggles it.
 */
public class widget_info extends AppWidgetProvider {

	/**
	 * Must not clash with the AppWidgetManager actions, since onReceive handles it before the
	 * superclass sees the intent.
	 */
	private static final String ACTION_TOGGLE = "com.mivavan.callconfirm.widget.TOGGLE";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		update(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_TOGGLE.equals(intent.getAction())) {
			Config config = Config.getInstance(context);
			config.toggleEnable();
			update(context);
			Toast.makeText(context, config.isEnable() ? R.string.call_confirm_is_on
					: R.string.call_confirm_is_off, Toast.LENGTH_SHORT).show();
		} else {
			// Every other broadcast, including the system's update request, goes to
			// AppWidgetProvider, which dispatches it to onUpdate.
			super.onReceive(context, intent);
		}
	}

	/** Refreshes every placed widget from the current setting. */
	public static void update(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		update(context, manager,
				manager.getAppWidgetIds(new ComponentName(context, widget_info.class)));
	}

	private static void update(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget1);
		views.setImageViewResource(R.id.icon,
				Config.getInstance(context).isEnable() ? R.drawable.rsz_on : R.drawable.rsz_off);
		Intent toggle = new Intent(context, widget_info.class).setAction(ACTION_TOGGLE);
		// Request code 0 with FLAG_UPDATE_CURRENT makes all widgets share one PendingIntent; the
		// intent carries nothing for the sender to fill in, so it can be immutable.
		views.setOnClickPendingIntent(R.id.widget, PendingIntent.getBroadcast(context, 0, toggle,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// All ids get the same views, since the state is one global switch.
		manager.updateAppWidget(appWidgetIds, views);
	}
}
