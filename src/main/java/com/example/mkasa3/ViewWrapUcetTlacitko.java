/*
 * Caches two TextViews and an ImageView found in one base view, looking each one up on the first
 * getter call.
 */
package com.example.mkasa3;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewWrapUcetTlacitko {
	View base;
	TextView tvUcetTlac1 = null;
	TextView tvUcetTlac2 = null;
	ImageView imgUcetTlacRoh = null;

	ViewWrapUcetTlacitko(View base) {
		this.base = base;
	}

	TextView get_tvUcetTlac1() {
		if (tvUcetTlac1 == null) {
			tvUcetTlac1 = (TextView) base.findViewById(R.id.tvUcetTlacitko1);
			// Single-line mode and end ellipsis are set only at the first lookup, so long text is
			// cut with an ellipsis instead of wrapping. Later calls return the already configured
			// view.
			tvUcetTlac1.setSingleLine();
			tvUcetTlac1.setEllipsize(TextUtils.TruncateAt.END);
		}
		return (tvUcetTlac1);
	}

	TextView get_tvUcetTlac2() {
		if (tvUcetTlac2 == null) {
			tvUcetTlac2 = (TextView) base.findViewById(R.id.tvUcetTlacitko2);
			tvUcetTlac2.setSingleLine();
			tvUcetTlac2.setEllipsize(TextUtils.TruncateAt.END);
		}
		return (tvUcetTlac2);
	}

	/**
	 * The image gets no extra setup; it is found and cached as it is.
	 */
	ImageView get_imgUcetTlacRoh() {
		if (imgUcetTlacRoh == null) {
			imgUcetTlacRoh = (ImageView) base.findViewById(R.id.imgUcetTlacRoh);
		}
		return (imgUcetTlacRoh);
	}

}
