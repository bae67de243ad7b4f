/*
 * Caches the tvUIC TextView of one base view, calling findViewById only until a non-null result is
 * stored.
 */
package com.example.mkasa3;

import android.view.View;
import android.widget.TextView;

public class ViewWrapUIC {
	View base;
	TextView tvUIC = null;

	ViewWrapUIC(View base) {
		this.base = base;
	}

	TextView get_tvUIC() {
		if (tvUIC == null) {
			tvUIC = (TextView) base.findViewById(R.id.tvUIC);
		}
		return (tvUIC);
	}
}
