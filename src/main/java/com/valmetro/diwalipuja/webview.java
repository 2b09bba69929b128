/*
 * Opens the URL from the URI extra in an in-app WebView, with an optional TITLE extra for the
 * action bar. onCreate checks connectivity first; offline, it shows a snackbar and loads nothing.
 * The Up button closes the activity.
 */
package com.valmetro.diwalipuja;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;

public class webview extends AppCompatActivity {

	String uri = "";

	private WebView webView;
	private ConstraintLayout parentLayout;

	/**
	 * Returns true only when an active network exists and reports itself available and connected;
	 * any exception during the check is logged and yields false.
	 */
	public boolean isOnline() {
		boolean onlineStatus = false;

		try {
			ConnectivityManager connectivityManager =
					(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

			if (activeNetwork!=null) {
				if (activeNetwork.isAvailable() && activeNetwork.isConnected()) {
					onlineStatus = true;
				}
			}
		} catch (Exception e) {
			Log.e("Connectivity Exception" , e.getMessage());
		}

		return onlineStatus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseApplication.createAdManager();

		setContentView(R.layout.activity_webview);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		parentLayout = findViewById(R.id.parentLayout);

		if (isOnline()) {
			Intent intent = getIntent();
			uri = intent.getStringExtra("URI");

			if (intent.hasExtra("TITLE")) {
				setTitle(intent.getStringExtra("TITLE"));
			}

			webView = findViewById(R.id.webview);
			webView.getSettings().setJavaScriptEnabled(true);
			// A plain WebViewClient keeps followed links inside this WebView instead of handing
			// them to a browser app.
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(uri);

		} else {
			Snackbar.make(parentLayout, "No Internet Connectivity. Please check whether your device have an active connection.", Snackbar.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// The action bar Up arrow, enabled in onCreate, finishes the activity.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
