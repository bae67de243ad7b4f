/*
 * Wraps one base view and caches its tvKasPol1 TextView, which is looked up with findViewById on
 * the first getter call.
 */
package com.example.mkasa3;

import android.view.View;
import android.widget.TextView;

// -------- ViewWrapUcetSeznam -----------------------------
public class ViewWrapUcetSeznam {
	View base;
	TextView tvKasPol1 = null;

	ViewWrapUcetSeznam(View base) {
		this.base = base;
	}

	TextView get_tvKasPol1() {
		if (tvKasPol1 == null) {
			tvKasPol1 = (TextView) base.findViewById(R.id.tvKasPol1);
		}
		return (tvKasPol1);
	}

}
