/*
 * Turns a list of content items into list rows, each with an optional icon and image, an HTML
 * title and three HTML text blocks. getView fills a row and picks which text blocks show from the
 * item type and three saved language toggles. It then styles the rows with Paris and applies a
 * font size from shared preferences last. A click acts by item type: it launches an activity named
 * by the item, a web page or the print screen, or asks MainActivity to load a sub-list. Each click
 * also feeds the ad manager unless the app is unlocked.
 */
package com.valmetro.diwalipuja.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.paris.Paris;
import com.bumptech.glide.Glide;
import com.valmetro.diwalipuja.BaseApplication;
import com.valmetro.diwalipuja.MainActivity;
import com.valmetro.diwalipuja.PrintActivity;
import com.valmetro.diwalipuja.R;
import com.valmetro.diwalipuja.model.ContentItem;
import com.valmetro.diwalipuja.support.SettingsPrefs;
import com.valmetro.diwalipuja.support.HtmlImageGetter;
import com.valmetro.diwalipuja.support.VersionChecker;
import com.valmetro.diwalipuja.webview;

import java.util.ArrayList;

public class ContentAdapter extends ArrayAdapter<ContentItem> {

	private ArrayList<ContentItem> items;
	private Context context;
	/**
	 * Reads the saved toggles sanskrit (default true), and hinditext and durgaupasana (default
	 * false), which choose the text blocks a row shows.
	 */
	private VersionChecker settings;

	public ContentAdapter(Context context, ArrayList<ContentItem> items) {
		super(context, 0, items);

		this.context = context;
		this.items = items;

		settings = new VersionChecker(context);
	}

	/**
	 * Sets the size in raw pixels from the FontSize value in GeneralSettings, 55 when unset, and
	 * also stores the preferences handle in SettingsPrefs.preferences. getView calls it after the
	 * Paris styles, so this size overrides any size those styles carry.
	 */
	private void applyFontSize(TextView tv) {
		SharedPreferences prefs = SettingsPrefs.preferences = getContext().getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
		int fontSize = prefs.getInt("FontSize", 55);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Get the data item for this position
		final ContentItem item = getItem(position);
		View rowView;

		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			// Inflating with attachToRoot false lets the ListView attach the row itself.
			rowView = LayoutInflater.from(getContext()).inflate(R.layout.contentpage, parent, false);
		} else {
			rowView = convertView;
		}

		// Lookup view for data population
		ImageView contentIcon = rowView.findViewById(R.id.contentIcon);
		ImageView contentImage = rowView.findViewById(R.id.contentImage);
		TextView tvTitle = rowView.findViewById(R.id.tvTitle);
		TextView tvContent1 = rowView.findViewById(R.id.tvContent1);
		TextView tvContent2 = rowView.findViewById(R.id.tvContent2);
		TextView tvContent3 = rowView.findViewById(R.id.tvContent3);

		// Count of text languages enabled in the settings
		int numberOfLanguages = 0;
		// Example: sanskrit and hinditext on with durgaupasana off gives 2; this count picks the
		// branch for types 2 and 3 below.
		numberOfLanguages += settings.getSavedBoolean("sanskrit", true)?1:0;
		numberOfLanguages += settings.getSavedBoolean("hinditext", false)?1:0;
		numberOfLanguages += settings.getSavedBoolean("durgaupasana", false)?1:0;

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From API 24 the compact mode is used; the image getter is only built when the markup
			// contains an img tag, so plain text needs no drawable loading.
			tvTitle.setText(item.title.indexOf("<img src") > -1?Html.fromHtml(item.title, Html.FROM_HTML_MODE_COMPACT, new HtmlImageGetter(tvTitle), null):Html.fromHtml(item.title, Html.FROM_HTML_MODE_COMPACT));
			tvContent1.setText(item.content1.indexOf("<img src") > -1?Html.fromHtml(item.content1, Html.FROM_HTML_MODE_COMPACT, new HtmlImageGetter(tvContent1), null):Html.fromHtml(item.content1, Html.FROM_HTML_MODE_COMPACT));
			tvContent2.setText(item.content2.indexOf("<img src") > -1?Html.fromHtml(item.content2, Html.FROM_HTML_MODE_COMPACT, new HtmlImageGetter(tvContent2), null):Html.fromHtml(item.content2, Html.FROM_HTML_MODE_COMPACT));
			tvContent3.setText(item.content3.indexOf("<img src") > -1?Html.fromHtml(item.content3, Html.FROM_HTML_MODE_COMPACT, new HtmlImageGetter(tvContent3), null):Html.fromHtml(item.content3, Html.FROM_HTML_MODE_COMPACT));
		} else {
			// Older platforms lack the flags overload, so the legacy fromHtml forms are used with
			// the same image rule.
			tvTitle.setText(item.title.indexOf("<img src") > -1?Html.fromHtml(item.title, new HtmlImageGetter(tvTitle), null):Html.fromHtml(item.title));
			tvContent1.setText(item.content1.indexOf("<img src") > -1?Html.fromHtml(item.content1, new HtmlImageGetter(tvContent1), null):Html.fromHtml(item.content1));
			tvContent2.setText(item.content2.indexOf("<img src") > -1?Html.fromHtml(item.content2, new HtmlImageGetter(tvContent2), null):Html.fromHtml(item.content2));
			tvContent3.setText(item.content3.indexOf("<img src") > -1?Html.fromHtml(item.content3, new HtmlImageGetter(tvContent3), null):Html.fromHtml(item.content3));
		}

		// An empty value or the literal text null both mean no icon; otherwise the name is
		// appended to the contentImagesUrl resource, so icon.png becomes that base followed by
		// icon.png, and Glide loads it.
		if (item.iconUrl.isEmpty() || item.iconUrl.equals("null")) {
			contentIcon.setVisibility(View.GONE);
		} else {
			contentIcon.setVisibility(View.VISIBLE);
			Glide.with(context).load(context.getString(R.string.contentImagesUrl) + item.iconUrl).into(contentIcon);
		}

		if (item.imageUrl.isEmpty() || item.imageUrl.equals("null")) {
			contentImage.setVisibility(View.GONE);
		} else {
			contentImage.setVisibility(View.VISIBLE);
			Glide.with(context).load(context.getString(R.string.contentImagesUrl) + item.imageUrl).into(contentImage);
		}

		// For types 1 to 7 the blocks below set every text view again, so these checks only hold
		// for other types; an enabled block whose text is empty or null keeps its previous
		// visibility.
		if ((settings.getSavedBoolean("sanskrit", true))) {
			if (!item.content1.isEmpty() && !item.content1.equals("null")) {
				tvContent1.setVisibility(View.VISIBLE);
			}
		} else {
			tvContent1.setVisibility(View.GONE);
		}

		if (settings.getSavedBoolean("hinditext", false)) {
			if (!item.content2.isEmpty() && !item.content2.equals("null")) {
				tvContent2.setVisibility(View.VISIBLE);
			}
		} else {
			tvContent2.setVisibility(View.GONE);
		}

		if (settings.getSavedBoolean("durgaupasana", false)) {
			if (!item.content3.isEmpty() && !item.content3.equals("null")) {
				tvContent3.setVisibility(View.VISIBLE);
			}
		} else {
			tvContent3.setVisibility(View.GONE);
		}

		// Type 1 rows get the link style only when linkCount is above 0; types 5 to 7 always use
		// it, and type 4 gives it to the title alone. Types 2 and 3 get no style call here.
		if (item.type == 1) {
			if (item.linkCount <= 0) {
				Paris.style(tvTitle).apply(R.style.ContentTextMainNoLinks);
				Paris.style(tvContent1).apply(R.style.ContentTextMainNoLinks);
				Paris.style(tvContent2).apply(R.style.ContentTextMainNoLinks);
				Paris.style(tvContent3).apply(R.style.ContentTextMainNoLinks);
			} else {
				Paris.style(tvTitle).apply(R.style.ContentTextMainLinks);
				Paris.style(tvContent1).apply(R.style.ContentTextMainLinks);
				Paris.style(tvContent2).apply(R.style.ContentTextMainLinks);
				Paris.style(tvContent3).apply(R.style.ContentTextMainLinks);
			}
		} else if (item.type == 4) {
			Paris.style(tvTitle).apply(R.style.ContentTextMainLinks);
			Paris.style(tvContent1).apply(R.style.ContentText);
			Paris.style(tvContent2).apply(R.style.ContentText);
			Paris.style(tvContent3).apply(R.style.ContentText);
		} else if ((item.type == 5) || (item.type == 6) || (item.type == 7)) {
			Paris.style(tvTitle).apply(R.style.ContentTextMainLinks);
			Paris.style(tvContent1).apply(R.style.ContentTextMainLinks);
			Paris.style(tvContent2).apply(R.style.ContentTextMainLinks);
			Paris.style(tvContent3).apply(R.style.ContentTextMainLinks);
		}

		// Types 1 and 5 to 7 show only the title.
		if ((item.type == 1) || (item.type == 5) || (item.type == 6) || (item.type == 7)) {
			tvTitle.setVisibility(View.VISIBLE);
			tvContent1.setVisibility(View.GONE);
			tvContent2.setVisibility(View.GONE);
			tvContent3.setVisibility(View.GONE);
		} else if ((item.type == 2) || (item.type == 3)) {
			tvTitle.setVisibility(View.GONE);
			// With all three languages on, only the first block shows.
			if (numberOfLanguages == 3) {
				tvContent1.setVisibility(View.VISIBLE);
				tvContent2.setVisibility(View.GONE);
				tvContent3.setVisibility(View.GONE);
			} else if (numberOfLanguages == 2) {
				if (settings.getSavedBoolean("sanskrit", true)) {
					tvContent1.setVisibility(View.VISIBLE);
					tvContent2.setVisibility(View.GONE);
					tvContent3.setVisibility(View.GONE);
				} else {
					if (settings.getSavedBoolean("durgaupasana", false)) {
						tvContent1.setVisibility(View.GONE);
						tvContent2.setVisibility(View.GONE);
						tvContent3.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Counts of 1 and 0 land here: sanskrit shows its block; otherwise the
				// durgaupasana block shows if on, else content2, which covers hinditext alone and
				// also the case with nothing enabled.
				if (settings.getSavedBoolean("sanskrit", true)) {
					tvContent1.setVisibility(View.VISIBLE);
					tvContent2.setVisibility(View.GONE);
					tvContent3.setVisibility(View.GONE);
				} else {
					if (!settings.getSavedBoolean("durgaupasana", false)) {
						tvContent1.setVisibility(View.GONE);
						tvContent2.setVisibility(View.VISIBLE);
						tvContent3.setVisibility(View.GONE);
					} else {
						tvContent1.setVisibility(View.GONE);
						tvContent2.setVisibility(View.GONE);
						tvContent3.setVisibility(View.VISIBLE);
					}
				}
			}

		} else if (item.type == 4) {
			// Type 4 shows every enabled block together and hides the title.
			tvTitle.setVisibility(View.GONE);
			if (settings.getSavedBoolean("sanskrit", true))
				tvContent1.setVisibility(View.VISIBLE); else tvContent1.setVisibility(View.GONE);
			if (settings.getSavedBoolean("durgaupasana", false))
				tvContent3.setVisibility(View.VISIBLE); else tvContent3.setVisibility(View.GONE);
			if (settings.getSavedBoolean("hinditext", false))
				tvContent2.setVisibility(View.VISIBLE); else tvContent2.setVisibility(View.GONE);
		}

		// Attach listener to rowView
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.type == 5) {
					// Open the activity of this package named by param1
					Class c = null;

					try {
						// param1 holds a class name relative to the app package, so PrintActivity
						// resolves to the package name plus .PrintActivity; if no such class
						// exists the stack trace is printed and nothing starts.
						c = Class.forName(context.getPackageName() + "." + item.param1);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

					if (c != null) {
						Intent intent = new Intent(getContext(), c);
						// All four params are forwarded unchanged, even when empty.
						intent.putExtra("PARAM1", item.param1);
						intent.putExtra("PARAM2", item.param2);
						intent.putExtra("PARAM3", item.param3);
						intent.putExtra("PARAM4", item.param4);

						context.startActivity(intent);
					}

				} else if (item.type == 6) {
					// param1 is passed as the URL that the webview activity loads.
					Intent intent = new Intent(getContext(), webview.class);
					intent.putExtra("URI", item.param1);
					context.startActivity(intent);
				} else if (item.type == 7) {
					Intent intent = new Intent(getContext(), PrintActivity.class);
					// Values are trimmed, and blank or whitespace-only params are left out, so
					// PrintActivity sees no extra for them.
					if (!item.param1.trim().equals("")) intent.putExtra("IMAGE", item.param1.trim());
					if (!item.param2.trim().equals("")) intent.putExtra("IMAGESOURCE", item.param2.trim());
					if (!item.param3.trim().equals("")) intent.putExtra("IMAGETITLE", item.param3.trim());
					context.startActivity(intent);
				} else {
					// Other types open a nested list when the item has children: for id 12 the
					// endpoint is contentListUrl followed by 0/12. pageOffset is reset to 1 and
					// the URL pushed before fetching; nothing happens if the context is not
					// MainActivity.
					if (item.linkCount > 0) {
						if (context instanceof MainActivity) {
							String endPoint = context.getString(R.string.contentListUrl);
							String offset = "0";
							endPoint += offset + "/" + item.id;
							MainActivity.pageOffset = 1;
							((MainActivity) context).pushUrl(endPoint);
							((MainActivity) context).fetchItems(endPoint);
						}
					} else {
						Toast.makeText(getContext(), "Content Not Available", Toast.LENGTH_SHORT).show();
					}
				}

				// Every click, whatever its type, adds 2 to the ad manager's progress while the
				// app is not unlocked.
				if (!BaseApplication.settings.isUnlocked())
					BaseApplication.adManager.addProgress(2);
			}
		});

		applyFontSize(tvTitle);
		applyFontSize(tvContent1);
		applyFontSize(tvContent2);
		applyFontSize(tvContent3);

		// Return the completed view to render on screen
		return rowView;
	}

}
