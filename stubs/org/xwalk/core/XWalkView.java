/*
 * Stand-in for Crosswalk's XWalkView: Crosswalk is a web renderer that no registry serves.
 * It is a plain android.webkit.WebView with the members that the app calls.
 */
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public class XWalkView extends WebView {
	private static final String ASSET_BASE = "file:///android_asset/";

	public XWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}

	/** Loads url, or content under url as its base when content is given. */
	public void load(String url, String content) {
		if (content == null) {
			loadUrl(url);
		} else {
			loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
		}
	}

	/** Reads the app manifest at url (from the assets) and loads its start_url beside it. */
	public void loadAppFromManifest(String url, String content) {
		try {
			String manifest = content;
			if (manifest == null) {
				InputStream in = getContext().getAssets().open(url.substring(ASSET_BASE.length()));
				manifest = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				in.close();
			}
			String startUrl = new JSONObject(manifest).getString("start_url");
			loadUrl(url.substring(0, url.lastIndexOf('/') + 1) + startUrl);
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot load app manifest " + url, e);
		}
	}

	public void onDestroy() {
		destroy();
	}
}
