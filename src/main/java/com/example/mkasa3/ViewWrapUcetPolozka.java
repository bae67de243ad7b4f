/*
 * Caches the checkbox and four TextViews found inside one base view. Each getter calls
 * findViewById only while its field is still null, and afterwards returns the stored reference.
 */
package com.example.mkasa3;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

// -------- ViewWrapUcetPolozka -----------------------------
public class ViewWrapUcetPolozka {
	/**
	 * Every lookup searches under this view, so a getter returns null if its id is not inside it.
	 */
	View base;
	CheckBox cbUcetPolozka = null;
	TextView tvUcetPol1 = null;
	TextView tvUcetPol2 = null;
	TextView tvUcetPol3 = null;
	TextView tvPodtrz = null;

	ViewWrapUcetPolozka(View base) {
		this.base = base;
	}

	CheckBox get_cbUcetPolozka() {
		if (cbUcetPolozka == null) {
			cbUcetPolozka = (CheckBox) base.findViewById(R.id.cbUcetPol);
		}
		return (cbUcetPolozka);
	}

	TextView get_tvUcetPol1() {
		if (tvUcetPol1 == null) {
			tvUcetPol1 = (TextView) base.findViewById(R.id.tvUcetPol1);
		}
		return (tvUcetPol1);
	}

	TextView get_tvUcetPol2() {
		if (tvUcetPol2 == null) {
			tvUcetPol2 = (TextView) base.findViewById(R.id.tvUcetPol2);
		}
		return (tvUcetPol2);
	}

	TextView get_tvUcetPol3() {
		if (tvUcetPol3 == null) {
			tvUcetPol3 = (TextView) base.findViewById(R.id.tvUcetPol3);
		}
		return (tvUcetPol3);
	}

	/**
	 * A null lookup leaves the field null, so the next call searches again.
	 */
	TextView get_tvPodtrz() {
		if (tvPodtrz == null) {
			tvPodtrz = (TextView) base.findViewById(R.id.tvPodtrz);
		}
		return (tvPodtrz);
	}

}
