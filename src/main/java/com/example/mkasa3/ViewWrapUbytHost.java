/*
 * Wraps one base view and looks up tvHostPokoj and tvHostJmeno lazily, caching each one so
 * findViewById runs once per getter, unless the lookup returns null and is retried.
 */
package com.example.mkasa3;

import android.view.View;
import android.widget.TextView;

// ----- ViewWrapUbytHost ------------------
public class ViewWrapUbytHost {
	View base;
	TextView tvHostPokoj = null;
	TextView tvHostJmeno = null;

	ViewWrapUbytHost(View base) {
		this.base = base;
	}

	TextView get_tvHostPokoj() {
		if (tvHostPokoj == null) {
			tvHostPokoj = (TextView) base.findViewById(R.id.tvHostPokoj);
		}
		return (tvHostPokoj);
	}
	
	TextView get_tvHostJmeno() {
		if (tvHostJmeno == null) {
			tvHostJmeno = (TextView) base.findViewById(R.id.tvHostJmeno);
		}
		return (tvHostJmeno);
	}

}
