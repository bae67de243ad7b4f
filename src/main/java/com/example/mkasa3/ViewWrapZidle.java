/*
 * Wraps one base view and caches its tvZidle TextView, calling findViewById only until a non-null
 * result is stored.
 */
package com.example.mkasa3;

import android.view.View;
import android.widget.TextView;

// ----- ViewWrapZidle -------------------
public class ViewWrapZidle {
	View base;
	TextView tvZidle = null;

	ViewWrapZidle(View base) {
		this.base = base;
	}

	TextView get_tvZidle() {
		if (tvZidle == null) {
			tvZidle = (TextView) base.findViewById(R.id.tvZidle);
		}
		return (tvZidle);
	}

}
