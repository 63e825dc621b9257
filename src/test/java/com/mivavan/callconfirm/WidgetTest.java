/*
 * Checks the home-screen widget: a tap toggles call confirmation in the config, swaps the icon and
 * shows a toast. Unticking the enable setting also redraws the widget as off.
 */
package com.mivavan.callconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.widget.ImageView;

import com.mivavan.callconfirm.widget.widget_info;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

public class WidgetTest extends AppTestBase {

	private ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app));
	}

	/**
	 * Reads back the drawable resource the widget's icon view was created from, so the test can
	 * tell the on and off icons apart.
	 */
	private int icon(int widgetId) {
		ImageView icon = widgets().getViewFor(widgetId).findViewById(R.id.icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aTapTogglesCallConfirmation() {
		int id = widgets().createWidget(widget_info.class, R.layout.widget1);
		assertEquals(R.drawable.rsz_on, icon(id));
		// idle() lets the click's work finish before the config, the icon and the toast are read;
		// a second tap restores the on state.
		widgets().getViewFor(id).performClick();
		idle();
		assertFalse(config.isEnable());
		assertEquals(R.drawable.rsz_off, icon(id));
		assertEquals(app.getString(R.string.call_confirm_is_off), ShadowToast.getTextOfLatestToast());
		widgets().getViewFor(id).performClick();
		idle();
		assertTrue(config.isEnable());
		assertEquals(R.drawable.rsz_on, icon(id));
		assertEquals(app.getString(R.string.call_confirm_is_on), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void untickingEnableInTheSettingsTurnsTheWidgetOff() {
		int id = widgets().createWidget(widget_info.class, R.layout.widget1);
		click(settings(), "enable");
		assertEquals(R.drawable.rsz_off, icon(id));
	}
}
