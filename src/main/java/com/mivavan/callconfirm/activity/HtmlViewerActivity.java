/*
 * Displays a raw HTML resource, read as UTF-8, in a full-screen WebView. The static helpers launch
 * it either unconditionally or as a changelog that appears once per version code. The last version
 * shown is stored as an int in the default SharedPreferences under a key, which defaults to the
 * package name plus "_change_logs".
 */
package com.mivavan.callconfirm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.webkit.WebView;

import com.mivavan.callconfirm.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class HtmlViewerActivity extends Activity {

	/**
	 * Intent extra key carrying the raw resource id of the document to show.
	 */
	private static final String HTML_DOC_ID = "_p";
	private int mHtmlDocId = -1;

	public static void showAsChangeLogActivity(Context context, int rawHtmlDocId, int versionCode) {
    	String key = context.getPackageName() + "_change_logs";
    	showAsChangeLogActivity(context, rawHtmlDocId, key, versionCode);
    }
    
    /**
     * Shows the changelog only when versionCode is higher than the stored value, which defaults to
     * -1, and stores the new value before launching. For example, with 3 stored, versionCode 4
     * stores 4 and shows the page; a later call with 4 shows nothing.
     */
    public static void showAsChangeLogActivity(Context context, int rawHtmlDocId, String key, int versionCode) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int oldVersion = pref.getInt(key, -1);
        if (versionCode > oldVersion) {
			pref.edit().putInt(key, versionCode).commit();
			Intent intent = new Intent(context, HtmlViewerActivity.class);
			intent.putExtra(HTML_DOC_ID, rawHtmlDocId);
	        context.startActivity(intent);
        }
	}

    /**
     * Show changelogs screen if it hasn't been shown on key versionCode.
     * Use request code to get result.
     * @return true if shown, otherwise false (not shown)
     */
    public static boolean showAsChangeLogActivity(Activity context, int rawHtmlDocId, String key, int versionCode, int requestCode) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int oldVersion = pref.getInt(key, -1);
        boolean shown = false;
        if (versionCode > oldVersion) {
			pref.edit().putInt(key, versionCode).commit();
			Intent intent = new Intent(context, HtmlViewerActivity.class);
			intent.putExtra(HTML_DOC_ID, rawHtmlDocId);
	        context.startActivityForResult(intent, requestCode);
	        shown = true;
        }
        return shown;
    }
	
	public static void showActivity(Context context, int rawHtmlDocId) {
		Intent intent = new Intent(context, HtmlViewerActivity.class);
		intent.putExtra(HTML_DOC_ID, rawHtmlDocId);
        context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_page);

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives resource id 0.
			mHtmlDocId = getIntent().getIntExtra(HTML_DOC_ID, 0);
		}

		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.loadDataWithBaseURL("fake://not/needed", readRawFile(mHtmlDocId), "text/html",
				"utf-8", "");
	}

	/**
	 * Joins the lines with no separators between them; any error is printed and whatever was read
	 * so far is returned, possibly an empty string.
	 */
	String readRawFile(int resId) {
		StringBuffer buff = new StringBuffer("");
		try {
			InputStream is = getResources().openRawResource(resId);
			BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			String line = null;
			while ((line = br.readLine()) != null) {
				buff.append(line);
			}
			br.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return buff.toString();
	}

}
