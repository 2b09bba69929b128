/*
 * Shows a four-card onboarding sequence, then hands over to MainActivity. onCreate builds the
 * cards from string and drawable resources, gives each the same icon size and recolors all their
 * text black. It then sets the finish label, navigation controls and colors, and passes the list
 * to setOnboardPages at the end.
 */
package com.valmetro.diwalipuja;

import android.content.Intent;
import android.os.Bundle;

import com.codemybrainsout.onboarder.AhoyOnboarderActivity;
import com.codemybrainsout.onboarder.AhoyOnboarderCard;

import java.util.ArrayList;
import java.util.List;

public class walkthrough extends AhoyOnboarderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String strTitle;
		String strDescription;

		List<AhoyOnboarderCard> slides = new ArrayList<>();

		strTitle = getString(R.string.walkthrough_title_slide1);
		strDescription = getString(R.string.walkthrough_text_slide1);
		AhoyOnboarderCard slide1 = new AhoyOnboarderCard(strTitle, strDescription, R.drawable.slide01);
		slide1.setBackgroundColor(R.color.slide1Background);
		// Icon width and height 750 and all four margins zero; every card uses the same values.
		slide1.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slides.add(slide1);

		strTitle = getString(R.string.walkthrough_title_slide2);
		strDescription = getString(R.string.walkthrough_text_slide2);
		AhoyOnboarderCard slide2 = new AhoyOnboarderCard(strTitle, strDescription, R.drawable.slide02);
		slide2.setBackgroundColor(R.color.slide2Background);
		slide2.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slides.add(slide2);

		strTitle = getString(R.string.walkthrough_title_slide3);
		strDescription = getString(R.string.walkthrough_text_slide3);
		AhoyOnboarderCard slide3 = new AhoyOnboarderCard(strTitle, strDescription, R.drawable.slide03);
		slide3.setBackgroundColor(R.color.slide3Background);
		slide3.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slides.add(slide3);

		strTitle = getString(R.string.walkthrough_title_slide4);
		strDescription = getString(R.string.walkthrough_text_slide4);
		AhoyOnboarderCard slide4 = new AhoyOnboarderCard(strTitle, strDescription, R.drawable.slide04);
		slide4.setBackgroundColor(R.color.slide4Background);
		slide4.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slides.add(slide4);


		// Runs after all four cards are built, so each one gets black title and description text.
		for (AhoyOnboarderCard walkThroughSlide : slides) {
			walkThroughSlide.setTitleColor(R.color.black);
			walkThroughSlide.setDescriptionColor(R.color.black);
		}

		setFinishButtonTitle("Get Started");

		showNavigationControls(true);

		setColorBackground(R.color.slideBackground);
		setInactiveIndicatorColor(R.color.white);
		setActiveIndicatorColor(R.color.slideBackground);

		setOnboardPages(slides);

	}

	@Override
	public void onFinishButtonPressed() {
		// Starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the task
		// comes to the top with the activities above it removed. finish then closes this screen so
		// Back does not return to it.
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
