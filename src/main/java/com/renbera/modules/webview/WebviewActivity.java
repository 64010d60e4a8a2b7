/*
 * Displays the webview_activity layout and keeps the title passed in the launching intent. The
 * constants name intent extra keys that the webview fragment also reads.
 */
package com.renbera.modules.webview;

import android.os.Bundle;

import com.renbera.general.CoreActivity;
import com.renbera.general.R;

/**
 * Activity which displays html content in a webview.
 */
public class WebviewActivity extends CoreActivity {
	public static final String CONFIG_URI = "com.renbera.webview.uri";
	public static final String CONFIG_EXT_NAV = "com.renbera.webview.external_nav";
	public static final String OPEN_EXTERNAL = "OPEN_URL_EXTERNAL";
	public static final String CONFIG_TITLE = "com.renbera.webview.title";
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_activity);
		
		Bundle bundle = getIntent().getExtras();
		// Assumes the intent carries extras, since getExtras() returns null when it has none.
		this.title = bundle.getString(CONFIG_TITLE);
	}
}
