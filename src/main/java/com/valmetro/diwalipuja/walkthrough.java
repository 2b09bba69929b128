package com.valmetro.diwalipuja;

import android.content.Intent;
import android.os.Bundle;

import e.e.a.b.a;
import e.e.a.b.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Start screen built from four slides. Leaving it always opens MainActivity.
 */
public class walkthrough extends a {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String strTitle;
		String strDescription;

		// The slides appear in the order they are added here, so reordering the add calls reorders
		// the walkthrough.
		List<c_2> slides = new ArrayList<>();

		strTitle = getString(R.string.walkthrough_title_slide1);
		strDescription = getString(R.string.walkthrough_text_slide1);
		c_2 slide1 = new c_2(strTitle, strDescription, R.drawable.slide01);
		slide1.q(R.color.slide1Background);
		slide1.s(750, 750, 0, 0, 0, 0);
		slides.add(slide1);

		strTitle = getString(R.string.walkthrough_title_slide2);
		strDescription = getString(R.string.walkthrough_text_slide2);
		c_2 slide2 = new c_2(strTitle, strDescription, R.drawable.slide02);
		slide2.q(R.color.slide2Background);
		slide2.s(750, 750, 0, 0, 0, 0);
		slides.add(slide2);

		strTitle = getString(R.string.walkthrough_title_slide3);
		strDescription = getString(R.string.walkthrough_text_slide3);
		c_2 slide3 = new c_2(strTitle, strDescription, R.drawable.slide03);
		slide3.q(R.color.slide3Background);
		slide3.s(750, 750, 0, 0, 0, 0);
		slides.add(slide3);

		strTitle = getString(R.string.walkthrough_title_slide4);
		strDescription = getString(R.string.walkthrough_text_slide4);
		c_2 slide4 = new c_2(strTitle, strDescription, R.drawable.slide04);
		slide4.q(R.color.slide4Background);
		slide4.s(750, 750, 0, 0, 0, 0);
		slides.add(slide4);


		// Gives every slide the same two colour settings, so a slide added later gets them without
		// its own calls.
		for (c_2 walkThroughSlide : slides) {
			walkThroughSlide.t(R.color.black);
			walkThroughSlide.r(R.color.black);
		}

		s0("Get Started");

		x0(true);

		r0(R.color.slideBackground);
		t0(R.color.white);
		q0(R.color.slideBackground);

		u0(slides);

	}

	@Override
	public void p0() {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
