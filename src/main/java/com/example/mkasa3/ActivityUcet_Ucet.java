/*
 * Shows one bill as a list of line items and lets the user select, change quantity, split,
 * annotate, cancel, reorder and add items. The bill comes in as a JSON string through naplnUcet,
 * which parses it into ClassUcetPolozka objects held by the adapter aaPolozky, and goes back out
 * through getJsonPolozky, keyed by each item's kasSluPor. The host ActivityMKasa, reached through
 * its static mKasaAct, supplies the language index, product catalogue, price lists and totals
 * display, and starts the sub-dialogs with request codes 100–103, which onActivityResult here
 * handles. The current item objUcetPolM and its index aktPosition are shared by the buttons,
 * context menu, list clicks and dialog results. pocitejCelkem must run after any change to amounts
 * so that the totals and the percentage-discount line stay current.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUcet_Ucet extends Activity {

	/**
	 * Raw ArrayAdapter that draws each ClassUcetPolozka through a ViewWrapUcetPolozka holder kept
	 * in the row's tag, so recycled rows skip inflation and get their checkbox listener only once.
	 */
	private class PolozkyAdapter extends ArrayAdapter {

		Context ctx;

		PolozkyAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			ctx = context;
		}

		/**
		 * Builds or reuses a row and fills it from the item at position. Every style and
		 * visibility is set on each call, in both branches, because a recycled row still carries
		 * the previous item's state.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ClassUcetPolozka itemPol = (ClassUcetPolozka) aaPolozky
					.getItem(position);
			ViewWrapUcetPolozka wrapper;
			View row = convertView;
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.view_ucet_polozka,
						parent, false);
				wrapper = new ViewWrapUcetPolozka(row);
				row.setTag(wrapper);
				// Attached only when the row is first inflated. It finds its item through the
				// checkbox tag, which is reset on every bind below, not through the captured
				// itemPol, because a recycled row later shows other items.
				wrapper.get_cbUcetPolozka().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								CheckBox cb1 = (CheckBox) v
										.findViewById(R.id.cbUcetPol);
								ClassUcetPolozka objUcetPolD = (ClassUcetPolozka) cb1
										.getTag();
								// Toggles the item, mirrors the choice onto its storno partner,
								// recomputes the selected total and then makes the item current by
								// looking up its position from its id.
								objUcetPolD.set_vyber(cb1.isChecked());
								NastavVyberStorno(objUcetPolD);
								pocitejCelkem();
								Do_lvUcetClick(GetPositionFromId(objUcetPolD
										.get_id()));
							}
						});
			} else {
				wrapper = (ViewWrapUcetPolozka) row.getTag();
			}
			// Example: kasPoloz 12, kasPocet 2.0 and kasPolCena 45.0 show as "12-<name>" and "2.0x
			// 45.0"; the Float values print with their decimal part.
			wrapper.get_tvUcetPol1().setText(
					itemPol.get_kasPoloz() + "-"
							+ itemPol.get_kasPolCes());
			wrapper.get_tvUcetPol2().setText(
					itemPol.get_kasPocet() + "x "
							+ itemPol.get_kasPolCena());
			wrapper.get_cbUcetPolozka().setChecked(itemPol.get_vyber());
			wrapper.get_cbUcetPolozka().setTag(itemPol);

			// A non-empty note is shown in parentheses and an empty one stays blank; a "-" line
			// (an original that has been cancelled) always shows "(STORNO)" instead of its note.
			String kasPolPozn = itemPol.get_kasPolPozn();
			if (!kasPolPozn.isEmpty())
				kasPolPozn = "(" + kasPolPozn + ")";
			wrapper.get_tvUcetPol3().setText(kasPolPozn);
			if (itemPol.get_kasTechDruh().equals("-")) {
				wrapper.get_tvUcetPol3().setText("(STORNO)");
			}

			// INVISIBLE rather than GONE keeps the checkbox's space, so the texts do not shift
			// when selection mode is toggled.
			if (fRezimVyber)
				wrapper.get_cbUcetPolozka().setVisibility(View.VISIBLE);
			else
				wrapper.get_cbUcetPolozka().setVisibility(View.INVISIBLE);

			Integer BG = Color.WHITE;
			Integer stylNT = Typeface.NORMAL;
			Integer stylPol = Typeface.NORMAL;
			Integer velikost = 14;
			// Cancelled originals ("-") and storno lines ("*") are drawn at size 10 and italic on
			// all three texts; every other line uses size 14 and normal style.
			if (itemPol.get_kasTechDruh().equals("-")
					| itemPol.get_kasTechDruh().equals("*")) {
				velikost = 10;
				stylNT = Typeface.ITALIC;
			}
			wrapper.get_tvUcetPol1().setTextSize(velikost);
			wrapper.get_tvUcetPol1().setTypeface(null, stylNT);
			wrapper.get_tvUcetPol2().setTextSize(velikost);
			wrapper.get_tvUcetPol2().setTypeface(null, stylNT);
			wrapper.get_tvUcetPol3().setTextSize(velikost);
			wrapper.get_tvUcetPol3().setTypeface(null, stylNT);

			// pubObjBon from -1 to -9 gives a grey background and an italic first text. Zero,
			// positive values and -10 or below keep white. Negative pubObjBon is also what lets
			// doStorno delete a line outright.
			if (itemPol.get_pubObjBon() < 0 & itemPol.get_pubObjBon() > -10) {
				BG = Color.LTGRAY;
				stylPol = Typeface.ITALIC;
			}
			// The current row gets a fixed highlight colour that takes precedence over the grey
			// background.
			row.setBackgroundColor(aktPosition.equals(position) ? Color.rgb(
					166, 202, 240) : BG);

			// Applied after stylNT, so on the first text the pubObjBon style wins. Example: a "*"
			// line with pubObjBon 5 has an italic second and third text but a normal first text.
			wrapper.get_tvUcetPol1().setTypeface(null, stylPol);

			// Toggled between 0 and 1 by doPodtrzeni; any non-zero value shows the marker.
			if (itemPol.get_kasBonPodtrz() == 0) {
				wrapper.get_tvPodtrz().setVisibility(View.INVISIBLE);
			} else {
				wrapper.get_tvPodtrz().setVisibility(View.VISIBLE);
			}

			return (row);
		}
	}

	/**
	 * Selection mode. It is static so the static comparator can read it, and naplnUcet switches it
	 * off on every reload unless fStartVyber is set.
	 */
	static Boolean fRezimVyber = false;
	/**
	 * Sort mode used only in selection mode, copied from the host's kasMobVybTri at the end of
	 * onCreate: 0 sorts by kasSluPor, 1 by kasPoloz, 2 by kasPolCes.
	 */
	static Integer fKasMobVybTri = 0;

	/**
	 * While fStartVyber is true, naplnUcet leaves selection mode as it is. The select button sets
	 * it just before calling doBony, and naplnUcet clears it at the end. fBoNovePol is set by
	 * pocitejCelkem when any line has a negative pubObjBon.
	 */
	Boolean fStartVyber = false, fBoNovePol = false;
	/**
	 * fCelkem is the whole bill after the percentage discount, rounded to two decimals.
	 * fCelkemVyber is the sum of the selected lines. The two fPocetPolozky fields hold quantities
	 * of the current product, filled by dejPocetPolozky.
	 */
	Float fCelkem, fPocetPolozky, fCelkemVyber, fPocetPolozkyVyber;
	/**
	 * True when the quantities of the "P" lines summed to non-zero in the last pocitejCelkem;
	 * pridejPolozkuAll reads it to refuse a second discount.
	 */
	boolean fBoSlevaProc = false;
	TextView tvCelkem, tvAktPol;
	Button butKc, butVyber, butPozn, butMnoz1, butMnoz2, butStorno, butRozdel,
			butPresun, butBony, butOk;
	ImageButton butDalsiPol;
	LinearLayout llButtons;
	ListView lvUcet;
	/**
	 * Index of the current item, or -1. It is reset to -1 whenever the list is re-sorted or an
	 * item is removed, because indices change then.
	 */
	Integer aktPosition = -1;
	/**
	 * Whether the last pocitejCelkem counted any selected line; getCastkaVyber falls back to the
	 * full total when it is false.
	 */
	Boolean boVyber = false;
	/**
	 * Set while zavriUcet runs so a second OK press during that call does nothing.
	 */
	Boolean butOkJeClick = false;

	PolozkyAdapter aaPolozky;

	/**
	 * Item that the buttons, menu actions and dialog results act on. setButtonsEnabled resets it
	 * from aktPosition, but onCreateContextMenu sets it to the long-pressed row, which may not be
	 * the current one.
	 */
	ClassUcetPolozka objUcetPolM;

	ActivityMKasa mKasaActivity;

	/**
	 * Armed only by menu item 6. The next list click then moves objUcetPolM to the clicked
	 * position instead of selecting it; almost every other action disarms it.
	 */
	Boolean boPresunPolozky = false;

	/**
	 * Outside selection mode this always orders by kasSluPor. Inside it, fKasMobVybTri picks the
	 * key, and any mode other than 0–2 leaves vysl at 0, so all items compare equal.
	 */
	public static Comparator<ClassUcetPolozka> UcetPolozkaComparator = new Comparator<ClassUcetPolozka>() {

		public int compare(ClassUcetPolozka arg0, ClassUcetPolozka arg1) {

			Integer vysl = 0;
			int mode;
			if (fRezimVyber) {
				mode = fKasMobVybTri;
			} else {
				mode = 0;
			}

			switch (mode) {
			case 0:
				vysl = arg0.get_kasSluPor() - arg1.get_kasSluPor();
				break;
			case 1:
				vysl = arg0.get_kasPoloz() - arg1.get_kasPoloz();
				break;
			case 2:
				vysl = arg0.get_kasPolCes().compareTo(arg1.get_kasPolCes());
				break;
			}
			return vysl;
		}
	};

	/**
	 * Takes the host from the static ActivityMKasa.mKasaAct rather than from the intent, so the
	 * host must exist before this activity is created. It then wires every button; for fJazyk 1, 2
	 * or 3 it replaces a button's layout text with the Slovak, English or German label, and 0
	 * keeps the layout text.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ucet_ucet);

		mKasaActivity = (ActivityMKasa) ActivityMKasa.mKasaAct;

		tvCelkem = (TextView) findViewById(R.id.tvCelkem1);
		tvAktPol = (TextView) findViewById(R.id.tvAktPol1);

		lvUcet = (ListView) findViewById(R.id.lvUcet);
		aaPolozky = new PolozkyAdapter(this, R.layout.view_ucet_polozka);
		lvUcet.setAdapter(aaPolozky);
		// A click always selects the row. In selection mode it also toggles the row's item and its
		// storno partner and recomputes the totals, then clicks again so the host's current-item
		// text shows the new selected quantity.
		lvUcet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int i, long l) {
				Do_lvUcetClick(i);

				if (fRezimVyber) {
					objUcetPolM.set_vyber(!objUcetPolM.get_vyber());
					NastavVyberStorno(objUcetPolM);
					pocitejCelkem();
					Do_lvUcetClick(i);
				}
			}
		});

		butOk = (Button) findViewById(R.id.butOK1);
		butOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!butOkJeClick) {
					butOkJeClick = true;
					mKasaActivity.zavriUcet(false, false);
					butOkJeClick = false;
				}
			}
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
			case 1:
				butOk.setText("Zavrieť");
				break;
			case 2:
				butOk.setText("Close");
				break;
			case 3:
				butOk.setText("Schließen");
				break;
			}
		}

		butKc = (Button) findViewById(R.id.butUcetKc);
		butKc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Outside selection mode every line's selection is cleared, together with its
				// storno partner, before closing, so no earlier selection is carried into the
				// payment. In selection mode the current choice is kept.
				Boolean boPlatba = false;
				if (!fRezimVyber) {
					for (int i = 0; i < aaPolozky.getCount(); i++) {
						ClassUcetPolozka pl = (ClassUcetPolozka) aaPolozky
								.getItem(i);
						pl.set_vyber(boPlatba);
						NastavVyberStorno(pl);
					}
				}
				mKasaActivity.zavriUcet(true, boPlatba);
			}
		});
		// The button shows the host's currency text.
		butKc.setText(mKasaActivity.jaz_mena);

		// The menu opens on a long press of a row, and on a plain click of the current-item text,
		// where it acts on the current item.
		registerForContextMenu(lvUcet);
		registerForContextMenu(tvAktPol);
		tvAktPol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);
			}
		});

		butVyber = (Button) findViewById(R.id.butUcetVyber);
		butVyber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Rows are redrawn to show or hide the checkboxes, and totals are recomputed
				// because fCelkemVyber counts only in selection mode.
				fRezimVyber = !fRezimVyber;
				fStartVyber = false;
				lvUcet.invalidateViews();
				pocitejCelkem();
				// When unsent lines exist, fStartVyber is set first so a reload during doBony does
				// not switch selection mode back off.
				if (fBoNovePol) {
					fStartVyber = true;
					doBony();
				}
				// The comparator depends on fRezimVyber, so a non-default sort mode needs a
				// re-sort on every toggle; the current index is dropped because positions change.
				if (fKasMobVybTri != 0) {
					aaPolozky.sort(UcetPolozkaComparator);
					aktPosition = -1;
					mKasaActivity.setAktPol();
				}
			}
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
			case 1:
				butVyber.setText("Výber");
				break;
			case 2:
				butVyber.setText("Select");
				break;
			case 3:
				butVyber.setText("Auswahl");
				break;
			}
		}

		butPozn = (Button) findViewById(R.id.butUcetPozn);
		butPozn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doPoznamka();
			}
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
			case 1:
				butPozn.setText("Poznámka");
				break;
			case 2:
				butPozn.setText("Note");
				break;
			case 3:
				butPozn.setText("Bemerkung");
				break;
			}
		}

		butMnoz1 = (Button) findViewById(R.id.butUcetMnoz1);
		butMnoz1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doMnoz1();
			}
		});

		butMnoz2 = (Button) findViewById(R.id.butUcetMnoz2);
		butMnoz2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doMnoz2();
			}
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
			case 1:
				butMnoz2.setText("Množ");
				break;
			case 2:
				butMnoz2.setText("Quant");
				break;
			case 3:
				butMnoz2.setText("Menge");
				break;
			}
		}

		butStorno = (Button) findViewById(R.id.butUcetStorno);
		butStorno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doStorno();
			}
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
			case 1:
				butStorno.setText("Storno");
				break;
			case 2:
				butStorno.setText("Cancel");
				break;
			case 3:
				butStorno.setText("Storno");
				break;
			}
		}

		butRozdel = (Button) findViewById(R.id.butUcetRozdel);
		butRozdel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doRozdel();
			}
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
			case 1:
				butRozdel.setText("Rozdel");
				break;
			case 2:
				butRozdel.setText("Split");
				break;
			case 3:
				butRozdel.setText("Teilen");
				break;
			}
		}

		butPresun = (Button) findViewById(R.id.butUcetPresun);
		butPresun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doPresun();
			}
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
			case 1:
				butPresun.setText("Presun");
				break;
			case 2:
				butPresun.setText("Move");
				break;
			case 3:
				butPresun.setText("Verschiebung");
				break;
			}
		}

		butBony = (Button) findViewById(R.id.butUcetBony);
		butBony.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doBony();
			}
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
			case 1:
				butBony.setText("Bony");
				break;
			case 2:
				butBony.setText("Vouchers");
				break;
			case 3:
				butBony.setText("Bons");
				break;
			}
		}

		butDalsiPol = (ImageButton) findViewById(R.id.butDalsiPol);
		butDalsiPol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doDalsiPol();
			}
		});

		// Must be set before naplnUcet sorts, since the comparator reads it.
		fKasMobVybTri = mKasaActivity.kasMobVybTri;

		boPresunPolozky = false;

	}

	/**
	 * Replaces the whole list with a bill parsed from JSON. Outer keys are kasSluPor numbers, and
	 * each value is an object of string fields; unknown keys are ignored and absent keys leave the
	 * ClassUcetPolozka defaults. An empty string gives an empty bill. On JSONException a toast
	 * appears and the items parsed so far stay. A NumberFormatException from a bad number passes
	 * to the caller. Example: {"3":{"kaspoloz":"12","kaspocet":"2.0"}} gives one item with
	 * kasSluPor 3.
	 */
	public void naplnUcet(String jsUcet) {
		// Selection mode survives only a reload requested by the select button.
		if (!fStartVyber)
			fRezimVyber = false;

		aaPolozky.clear();
		if (!jsUcet.isEmpty()) {
			try {
				JSONObject jObjMain = new JSONObject(jsUcet);
				Iterator i = jObjMain.keys();
				String key1p, val1p, key2p, val2p;
				while (i.hasNext()) {
					// klíč je pořadí položky (kasSluPor)
					key1p = (String) i.next();
					val1p = jObjMain.getString(key1p);

					ClassUcetPolozka objUcetPol = new ClassUcetPolozka();
					objUcetPol.set_kasSluPor(Integer.parseInt(key1p));

					// Inner values are read with getString, so numeric fields must be text that
					// parseInt or parseFloat accepts; getJsonPolozky writes most of them as
					// strings.
					JSONObject jObj = new JSONObject(val1p);
					Iterator j = jObj.keys();
					while (j.hasNext()) {
						key2p = (String) j.next();
						val2p = jObj.getString(key2p);
						if (key2p.equals("id"))
							objUcetPol.set_id(val2p);
						if (key2p.equals("kaspoloz"))
							objUcetPol.set_kasPoloz(Integer.parseInt(val2p));
						if (key2p.equals("kaspolces"))
							objUcetPol.set_kasPolCes(val2p);
						if (key2p.equals("kaspocet"))
							objUcetPol.set_kasPocet(Float.parseFloat(val2p));
						if (key2p.equals("kaspolcena"))
							objUcetPol.set_kasPolCena(Float.parseFloat(val2p));
						if (key2p.equals("kaspolcast"))
							objUcetPol.set_kasPolCast(Float.parseFloat(val2p));
						if (key2p.equals("pubobjbon"))
							objUcetPol.set_pubObjBon(Integer.parseInt(val2p));
						if (key2p.equals("kaspolpozn"))
							objUcetPol.set_kasPolPozn(val2p);
						if (key2p.equals("kaskoefdet"))
							objUcetPol.set_kasKoefDet(Float.parseFloat(val2p));
						if (key2p.equals("kastechdruh"))
							objUcetPol.set_kasTechDruh(val2p);
						if (key2p.equals("kascenikpres"))
							objUcetPol.set_kasCenikPres(val2p);
						if (key2p.equals("kasbonpodtrz"))
							objUcetPol.set_kasBonPodtrz(Integer.parseInt(val2p));
						if (key2p.equals("kaspoltyp"))
							objUcetPol.set_kasPolTyp(val2p);
						if (key2p.equals("htltag"))
							objUcetPol.set_htlTag(Integer.parseInt(val2p));
						if (key2p.equals("kaspovolsle"))
							objUcetPol.set_kasPovolSle(Float.parseFloat(val2p));
					}
					aaPolozky.add(objUcetPol);
				}
			} catch (JSONException e) {
				Toast.makeText(this, "Error parsing data: " + e.toString(),
						Toast.LENGTH_LONG).show();

			}

		}
		// JSONObject does not keep key order, so the list is sorted after loading. Then the
		// current item is cleared and totals and buttons are refreshed.
		aaPolozky.sort(UcetPolozkaComparator);
		aktPosition = -1;
		mKasaActivity.setAktPol();
		pocitejCelkem();
		setButtonsEnabled();

		fStartVyber = false;
	}

	@Override
	public void onBackPressed() {
		mKasaActivity.zavriUcet(false, false);
	}

	/**
	 * Refreshes objUcetPolM from aktPosition, which drops any context-menu choice, and enables the
	 * buttons. A line is special when its kasTechDruh is "-" or "*". +1 and quantity need
	 * pubObjBon exactly -1 and a non-special line. Storno needs -1 or the host's
	 * povolenoStornoPol. Split needs any non-special line, and select and pay need a non-empty
	 * bill.
	 */
	private void setButtonsEnabled() {
		if (aktPosition >= 0)
			objUcetPolM = (ClassUcetPolozka) aaPolozky.getItem(aktPosition);
		else
			objUcetPolM = null;

		Boolean boItem = false;
		if (objUcetPolM != null)
			boItem = true;

		Boolean boPrazdny = false;
		if (aaPolozky.getCount() == 0)
			boPrazdny = true;

		Boolean boTechDruhSpecial = false;
		Integer pubObjBon = 0;
		if (objUcetPolM != null) {
			pubObjBon = objUcetPolM.get_pubObjBon();

			boTechDruhSpecial = false;
			boTechDruhSpecial |= objUcetPolM.get_kasTechDruh().equals("-");
			boTechDruhSpecial |= objUcetPolM.get_kasTechDruh().equals("*");
		}

		// Enabled when no item is current, which edits only the bill note, or when the current
		// line is not special.
		butPozn.setEnabled(!boItem | !boTechDruhSpecial);

		butVyber.setEnabled(!boPrazdny);
		butKc.setEnabled(!boPrazdny);
		// Example: a split remainder with pubObjBon -3 has these buttons disabled, while the
		// context menu's +1 and quantity entries, which test pubObjBon < 0, stay enabled.
		butMnoz1.setEnabled(boItem & (pubObjBon == -1) & !boTechDruhSpecial);
		butMnoz2.setEnabled(boItem & (pubObjBon == -1) & !boTechDruhSpecial);
		butStorno.setEnabled((pubObjBon == -1 | mKasaActivity
				.povolenoStornoPol()) & boItem);
		butRozdel.setEnabled(boItem & !boTechDruhSpecial);
		if (butKc.isEnabled())
			butKc.setTextColor(Color.BLUE);
		else
			butKc.setTextColor(Color.GRAY);

		butOk.setEnabled(true);
		// Moving lines depends only on the current table's flag, not on the selection.
		butPresun.setEnabled(ActivityMKasa.aktStulObj.getStulPresunOut());

	}

	/**
	 * Opens the note editor with the item's note, or an empty one, and the bill note. polakt is
	 * "A" when an item is current and "N" otherwise. It is started through the host, and case 100
	 * of onActivityResult applies the result.
	 */
	private void doPoznamka() {
		boPresunPolozky = false;
		Intent intent = new Intent(this, ActivityPoznamka.class);
		String pozn = "";
		String polAkt = "N";
		if (objUcetPolM != null) {
			polAkt = "A";
			pozn = objUcetPolM.get_kasPolPozn();
		}
		intent.putExtra("poznamka", pozn);
		intent.putExtra("ciselniky", mKasaActivity.sCiselniky);
		intent.putExtra("orientace", mKasaActivity.fOrientace);
		intent.putExtra("jazyk", mKasaActivity.fJazyk);
		intent.putExtra("ucetpozn", mKasaActivity.aktUcetPozn);
		intent.putExtra("polakt", polAkt);

		mKasaActivity.startActivityForResult(intent, 100);
	}

	/**
	 * Adds 1 to the quantity of a line with negative pubObjBon, recomputes its amount with
	 * pocitejCastka, and refreshes the list, current-item text and totals; other lines are left
	 * unchanged.
	 */
	private void doMnoz1() {
		boPresunPolozky = false;
		if (objUcetPolM != null) {
			if (objUcetPolM.get_pubObjBon() < 0) {
				objUcetPolM.set_kasPocet(objUcetPolM.get_kasPocet() + 1);
				objUcetPolM.pocitejCastka();
				lvUcet.invalidateViews();

				mKasaActivity.setAktPol();
				pocitejCelkem();
			}
		}
	}

	/**
	 * Opens the quantity dialog with typzadani "0" and the current quantity and coefficient; case
	 * 101 writes both values back.
	 */
	private void doMnoz2() {
		boPresunPolozky = false;
		if (objUcetPolM != null) {
			Intent intent = new Intent(this, ActivityMnozstvi.class);
			intent.putExtra("kaspocet", objUcetPolM.get_kasPocet().toString());
			intent.putExtra("kaskoefdet", objUcetPolM.get_kasKoefDet()
					.toString());
			intent.putExtra("ciselniky", mKasaActivity.sCiselniky);
			intent.putExtra("orientace", mKasaActivity.fOrientace);
			intent.putExtra("typzadani", "0");
			intent.putExtra("jazyk", mKasaActivity.fJazyk);
			mKasaActivity.startActivityForResult(intent, 101);
		}
	}

	/**
	 * Removes objUcetPolM. If it is a storno line ("*"), the cancelled original's id is taken from
	 * a note shaped like "STORNO#<id>#". Example: "STORNO#42#" becomes "#42#" after substring(6),
	 * and the inner substring strips the hashes to "42". Notes of seven characters or fewer are
	 * skipped. The matching original then loses its "-" mark, so it can be cancelled again.
	 */
	private void InternalOdstranPolozku() {
		String pId = "";

		if (objUcetPolM.get_kasTechDruh().equals("*")) {
			pId = objUcetPolM.get_kasPolPozn();
			if (pId.length() > 7) {
				String kasPolPozn = pId.substring(6);
				pId = kasPolPozn.substring(1, kasPolPozn.length() - 1);
			}
		}

		aaPolozky.remove(objUcetPolM);
		aktPosition = -1;

		mKasaActivity.setAktPol();
		pocitejCelkem();

		if (!pId.equals("")) {
			for (int i = 0; i < aaPolozky.getCount(); i++) {
				ClassUcetPolozka pl = (ClassUcetPolozka) aaPolozky.getItem(i);
				if (pl.get_id().equals(pId)) {
					pl.set_kasTechDruh("");
				}
			}
		}
		setButtonsEnabled();
	}

	/**
	 * Lines with negative pubObjBon are removed after a yes/no dialog. Other lines are cancelled
	 * by marking the original "-" and adding an opposite storno line. This is refused with a toast
	 * when the line is itself a storno line ("*") or has already been cancelled ("-"). A language
	 * index outside 0–3 gives a dialog with empty texts.
	 */
	private void doStorno() {

		Boolean _vykonej_storno = false;
		boPresunPolozky = false;
		if (objUcetPolM != null) {
			if (objUcetPolM.get_pubObjBon() < 0) {
				// nová položka se po potvrzení z účtu odstraní
				String str = "";
				String title = "";
				int jazyk = mKasaActivity.fJazyk;

				String pozitive, negative;
				switch (jazyk) {
				case 0:
					title = "Storno položky";
					str = "Odstranit položku?";
					pozitive = "Ano";
					negative = "Ne";
					break;
				case 1:
					title = "Storno položky";
					str = "Odstraniť položku?";
					pozitive = "Áno";
					negative = "Nie";
					break;
				case 2:
					title = "Cancel item";
					str = "Remove item?";
					pozitive = "Yes";
					negative = "No";
					break;
				case 3:
					title = "Storno Posten";
					str = "Entfernen Posten?";
					pozitive = "Ja";
					negative = "Nein";
					break;
				default:
					title = "";
					str = "";
					pozitive = "";
					negative = "";
					break;
				}
				new AlertDialog.Builder(this)
						.setTitle(title)
						.setMessage(str)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(pozitive,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										InternalOdstranPolozku();
									}
								})
						.setNegativeButton(negative, null)
						.show();
			} else {
				// již odeslaná položka se stornuje zápornou položkou
				String str = "";
				_vykonej_storno = true;
				if (objUcetPolM.get_kasTechDruh().equals("*")) {
					switch (mKasaActivity.fJazyk) {
					case 0:
						str = "Položku nelze stornovat, je stornem jiné položky.";
						break;
					case 1:
						str = "Položku nie je možné stornovat, je stornom inej položky.";
						break;
					case 2:
						str = "Is not possible to cancel this item, it is cancel by another item.";
						break;
					case 3:
						str = "Der Posten kann nicht storniert werden, er ist Storno eines anderen Postens.";
						break;
					}
					Toast.makeText(this, str, Toast.LENGTH_LONG).show();
					_vykonej_storno = false;
				}
				if (objUcetPolM.get_kasTechDruh().equals("-")) {
					switch (mKasaActivity.fJazyk) {
					case 0:
						str = "Položka již byla stornována.";
						break;
					case 1:
						str = "Položka už bola stornovaná.";
						break;
					case 2:
						str = "This item was already canceled.";
						break;
					case 3:
						str = "Der Posten wurde bereits storniert.";
						break;
					}
					Toast.makeText(this, str, Toast.LENGTH_LONG).show();
					_vykonej_storno = false;
				}

				if (_vykonej_storno) {
					objUcetPolM.set_kasTechDruh("-");

					// Example: an original of 2 x 45.0 with amount 90 gets a line of -2 x 45.0
					// with amount -90, pubObjBon -1, note "STORNO#<id>#" and kind "*", so the pair
					// adds to zero. Type "A" is always accepted, and the zero link numbers add no
					// linked items.
					pridejPolozkuAll(objUcetPolM.get_kasPoloz(),
							objUcetPolM.get_kasPolCes(),
							objUcetPolM.kasPolCena,
							-objUcetPolM.kasPolCast,
							-objUcetPolM.kasPocet,
							-1,
							-objUcetPolM.kasKoefDet,
							"A",
							0, 0f, 0, 0, false, false, false, "STORNO#"
									+ objUcetPolM.get_id() + "#", "*", true,
							objUcetPolM.kasPolTyp, objUcetPolM.htlTag,
							objUcetPolM.kasPovolSle);
				}
			}
		}
	}

	/**
	 * Same dialog as doMnoz2 but with typzadani "1"; case 102 splits off the entered quantity.
	 */
	private void doRozdel() {
		boPresunPolozky = false;
		if (objUcetPolM != null) {
			Intent intent = new Intent(this, ActivityMnozstvi.class);
			intent.putExtra("kaspocet", objUcetPolM.get_kasPocet().toString());
			intent.putExtra("kaskoefdet", objUcetPolM.get_kasKoefDet()
					.toString());
			intent.putExtra("ciselniky", mKasaActivity.sCiselniky);
			intent.putExtra("orientace", mKasaActivity.fOrientace);
			intent.putExtra("typzadani", "1");
			intent.putExtra("jazyk", mKasaActivity.fJazyk);
			mKasaActivity.startActivityForResult(intent, 102);
		}
	}

	/**
	 * Price dialog (typzadani "2") with zeroed fields. It is opened only by pridejPolozkuAll, for
	 * a new zero-price item that asks for a price; case 103 sets the price on objUcetPolM.
	 */
	private void doZadejCenu() {
		boPresunPolozky = false;
		if (objUcetPolM != null) {
			Intent intent = new Intent(this, ActivityMnozstvi.class);
			intent.putExtra("kaspocet", "0");
			intent.putExtra("kaskoefdet", "0");
			intent.putExtra("ciselniky", mKasaActivity.sCiselniky);
			intent.putExtra("orientace", mKasaActivity.fOrientace);
			intent.putExtra("typzadani", "2");
			intent.putExtra("jazyk", mKasaActivity.fJazyk);
			mKasaActivity.startActivityForResult(intent, 103);
		}
	}

	/**
	 * Sets kasCenikPres to "2" for true and "1" for false. The note is replaced only when it is
	 * empty or holds the other variant's bracketed host text, so a typed note is kept. Example:
	 * "[" + kasProdZde + "]" becomes "[" + kasProdPres + "]" when switching to true.
	 */
	private void doPresUl(boolean presUl) {
		boPresunPolozky = false;
		if (objUcetPolM != null) {
			if (presUl) {
				objUcetPolM.set_kasCenikPres("2");
				if (objUcetPolM.get_kasPolPozn().equals("")
						| objUcetPolM.get_kasPolPozn().equals(
								"[" + mKasaActivity.kasProdZde + "]"))
					objUcetPolM.set_kasPolPozn("["
							+ mKasaActivity.kasProdPres + "]");
			} else {
				objUcetPolM.set_kasCenikPres("1");
				if (objUcetPolM.get_kasPolPozn().equals("")
						| objUcetPolM.get_kasPolPozn().equals(
								"[" + mKasaActivity.kasProdPres + "]"))
					objUcetPolM.set_kasPolPozn("[" + mKasaActivity.kasProdZde
							+ "]");
			}
			lvUcet.invalidateViews();
		}
	}

	/**
	 * Any non-zero value becomes 0, and 0 becomes 1.
	 */
	private void doPodtrzeni() {
		if (objUcetPolM != null) {
			if (objUcetPolM.get_kasBonPodtrz() == 0)
				objUcetPolM.set_kasBonPodtrz(1);
			else
				objUcetPolM.set_kasBonPodtrz(0);
			lvUcet.invalidateViews();
		}
	}

	/**
	 * The target is the long-pressed row when the menu comes from the list, and the current item
	 * when it comes from the current-item text. aktPosition is not changed.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		objUcetPolM = null;
		if (v.equals(lvUcet)) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			objUcetPolM = (ClassUcetPolozka) aaPolozky.getItem(info.position);
		} else {
			if (aktPosition >= 0)
				objUcetPolM = (ClassUcetPolozka) aaPolozky.getItem(aktPosition);
			else
				objUcetPolM = null;
		}
		populateMenu(menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		return applyMenuChoice(menuItem) || super.onContextItemSelected(menuItem);
	}

	/**
	 * Menu ids map to applyMenuChoice: 2 is +1, 3 quantity, 5 note, 4 split, 11 storno, 6 move, 16
	 * and 17 the price variants, 18 underline. Labels go through the host's shared fJazStr field.
	 * When no item is targeted, boItem is false, so every item entry is disabled whatever the
	 * pubObjBon default.
	 */
	public void populateMenu(Menu menu) {
		Integer pubObjBon = 1;
		Boolean boItem = true;
		if (objUcetPolM != null)
			pubObjBon = objUcetPolM.get_pubObjBon();
		else
			boItem = false;

		boPresunPolozky = false;

		MenuItem menuItem = menu.add(Menu.NONE, 2, Menu.NONE, "+1");
		menuItem.setEnabled(boItem & (pubObjBon < 0));

		switch (mKasaActivity.fJazyk) {
		case 0:
			mKasaActivity.fJazStr = "Množství";
			break;
		case 1:
			mKasaActivity.fJazStr = "Množstvo";
			break;
		case 2:
			mKasaActivity.fJazStr = "Quantity";
			break;
		case 3:
			mKasaActivity.fJazStr = "Menge";
			break;
		}
		menuItem = menu.add(Menu.NONE, 3, Menu.NONE, mKasaActivity.fJazStr);
		menuItem.setEnabled(boItem & (pubObjBon < 0));

		switch (mKasaActivity.fJazyk) {
		case 0:
			mKasaActivity.fJazStr = "Poznámka";
			break;
		case 1:
			mKasaActivity.fJazStr = "Poznámka";
			break;
		case 2:
			mKasaActivity.fJazStr = "Note";
			break;
		case 3:
			mKasaActivity.fJazStr = "Bemerkung";
			break;
		}
		menuItem = menu.add(Menu.NONE, 5, Menu.NONE, mKasaActivity.fJazStr);
		menuItem.setEnabled(boItem);

		switch (mKasaActivity.fJazyk) {
		case 0:
			mKasaActivity.fJazStr = "Rozdělit položku";
			break;
		case 1:
			mKasaActivity.fJazStr = "Rozdeliť položku";
			break;
		case 2:
			mKasaActivity.fJazStr = "Split item";
			break;
		case 3:
			mKasaActivity.fJazStr = "Teilen Artikel";
			break;
		}
		menuItem = menu.add(Menu.NONE, 4, Menu.NONE, mKasaActivity.fJazStr);
		// Unlike the split button, the menu allows splitting only lines with pubObjBon of 0 or
		// more.
		menuItem.setEnabled(boItem & (pubObjBon >= 0));

		switch (mKasaActivity.fJazyk) {
		case 0:
			mKasaActivity.fJazStr = "Storno položky";
			break;
		case 1:
			mKasaActivity.fJazStr = "Storno položky";
			break;
		case 2:
			mKasaActivity.fJazStr = "Cancel item";
			break;
		case 3:
			mKasaActivity.fJazStr = "Storno Artikel";
			break;
		}
		menuItem = menu.add(Menu.NONE, 11, Menu.NONE, mKasaActivity.fJazStr);
		menuItem.setEnabled((pubObjBon == -1 | mKasaActivity
				.povolenoStornoPol()) & boItem);

		// This label is the same in every language.
		mKasaActivity.fJazStr = "Přesun položky na pozici";
		menuItem = menu.add(Menu.NONE, 6, Menu.NONE, mKasaActivity.fJazStr);
		menuItem.setEnabled(boItem);

		// The two price-variant entries appear only when the current table's getStulPresUl()
		// returns 3.
		if (ActivityMKasa.aktStulObj.getStulPresUl() == 3) {
			switch (mKasaActivity.fJazyk) {
			case 0:
				mKasaActivity.fJazStr = "Položka [" + mKasaActivity.kasProdZde
						+ "]";
				break;
			case 1:
				mKasaActivity.fJazStr = "Položka ["
						+ mKasaActivity.kasProdZde + "]";
				break;
			case 2:
				mKasaActivity.fJazStr = "Item [" + mKasaActivity.kasProdZde
						+ "]";
				break;
			case 3:
				mKasaActivity.fJazStr = "Artikel ["
						+ mKasaActivity.kasProdZde + "]";
				break;
			}
			menuItem = menu.add(Menu.NONE, 16, Menu.NONE,
					mKasaActivity.fJazStr);
			menuItem.setEnabled(boItem);

			switch (mKasaActivity.fJazyk) {
			case 0:
				mKasaActivity.fJazStr = "Položka ["
						+ mKasaActivity.kasProdPres + "]";
				break;
			case 1:
				mKasaActivity.fJazStr = "Položka ["
						+ mKasaActivity.kasProdPres + "]";
				break;
			case 2:
				mKasaActivity.fJazStr = "Item [" + mKasaActivity.kasProdPres
						+ "]";
				break;
			case 3:
				mKasaActivity.fJazStr = "Artikel ["
						+ mKasaActivity.kasProdPres + "]";
				break;
			}
			menuItem = menu.add(Menu.NONE, 17, Menu.NONE,
					mKasaActivity.fJazStr);
			menuItem.setEnabled(boItem);
		}

		// Shown whenever the host's kasBonPodtrz is positive and left enabled; doPodtrzeni does
		// nothing when no item is targeted.
		if (mKasaActivity.kasBonPodtrz > 0) {
			switch (mKasaActivity.fJazyk) {
			case 0:
				mKasaActivity.fJazStr = "Podtržení na bon";
				break;
			case 1:
				mKasaActivity.fJazStr = "Podčiarknutie na bon";
				break;
			case 2:
				mKasaActivity.fJazStr = "Underline on voucher";
				break;
			case 3:
				mKasaActivity.fJazStr = "Unterstreichen Bon";
				break;
			}
			menuItem = menu.add(Menu.NONE, 18, Menu.NONE,
					mKasaActivity.fJazStr);
		}
	}

	/**
	 * Returns true for every id that populateMenu creates, so the superclass is asked only for
	 * other ids. Id 6 only arms move mode for the next list click.
	 */
	public boolean applyMenuChoice(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			doMnoz1();
			return true;
		case 3:
			doMnoz2();
			return true;
		case 4:
			doRozdel();
			return true;
		case 5:
			doPoznamka();
			return true;
		case 6:
			boPresunPolozky = true;
			return true;
		case 11:
			doStorno();
			return true;
		case 16:
			doPresUl(false);
			return true;
		case 17:
			doPresUl(true);
			return true;
		case 18:
			doPodtrzeni();
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled dialogs change nothing. When the result has no extras, the strings stay empty
		// and the non-empty checks below skip the change.
		if (resultCode == RESULT_OK) {
			// vstup z podnabídky
			Bundle extras;
			String poznamka = "";
			switch (requestCode) {
			// The item note is replaced only when an item was targeted, but the bill note is
			// always overwritten with what the editor returned.
			case 100:
				extras = intent.getExtras();
				String ucetPozn = "";
				if (extras != null) {
					poznamka = extras.getString("poznamka");
					ucetPozn = extras.getString("ucetpozn");
				}
				if (objUcetPolM != null) {
					objUcetPolM.set_kasPolPozn(poznamka);
					lvUcet.invalidateViews();
				}

				mKasaActivity.aktUcetPozn = ucetPozn;
				break;
			case 101:
				extras = intent.getExtras();
				String sPocet = "";
				String sPocMj = "";
				if (extras != null) {
					sPocet = extras.getString("kaspocet");
					sPocMj = extras.getString("kaskoefdet");
				}
				// Both values must be non-empty. Example: kaspocet "3" and kaskoefdet "1" set
				// quantity 3.0 and coefficient 1.0, then the amount is recomputed.
				Boolean boPlatit = sPocet.equals("") ? false : true;
				if (!sPocMj.equals("") & boPlatit) {
					objUcetPolM.set_kasPocet(Float.parseFloat(sPocet));
					objUcetPolM.set_kasKoefDet(Float.parseFloat(sPocMj));
					objUcetPolM.pocitejCastka();

					mKasaActivity.setAktPol();
					pocitejCelkem();
					lvUcet.invalidateViews();
				}
				break;
			// Example: 5 x 20.0 with amount 100 and pubObjBon 4, splitting 2, gives nCastka 40.
			// The original becomes 3 with amount 60 and pubObjBon -4, and the new line is 2 x 20.0
			// with amount 40 and pubObjBon 4. pubObjBon 0 becomes -3, and a value that is already
			// negative stays.
			case 102:
				extras = intent.getExtras();
				sPocet = "";
				if (extras != null) {
					sPocet = extras.getString("kaspocet");
				}

				if (!sPocet.equals("")) {
					Float nPocet = Float.parseFloat(sPocet);
					Float nCastka = nPocet * objUcetPolM.get_kasPolCena();
					Integer pubObjBon = objUcetPolM.get_pubObjBon();
					Integer newObjBon = pubObjBon;
					if (newObjBon == 0) {
						newObjBon = -3;
					} else if (newObjBon > 0) {
						newObjBon = -newObjBon;
					}

					objUcetPolM.set_pubObjBon(newObjBon);
					objUcetPolM.set_kasPocet(objUcetPolM.get_kasPocet()
							- nPocet);
					objUcetPolM.set_kasPolCast(objUcetPolM.get_kasPolCast()
							- nCastka);
					// In selection mode the remainder is deselected and the new line is created
					// selected, so only the split-off part is picked for payment.
					if (fRezimVyber) {
						objUcetPolM.set_vyber(false);
						NastavVyberStorno(objUcetPolM);
						pocitejCelkem();
					}

					// oddělená část si ponechá původní stav bonu
					pridejPolozkuAll(objUcetPolM.get_kasPoloz(),
							objUcetPolM.get_kasPolCes(),
							objUcetPolM.get_kasPolCena(), nCastka, nPocet,
							pubObjBon, 0f, "A", 0, 0f, 0, 0, false,
							fRezimVyber, false, "", "", true,
							objUcetPolM.get_kasPolTyp(),
							objUcetPolM.get_htlTag(),
							objUcetPolM.get_kasPovolSle());

					mKasaActivity.setAktPol();
					pocitejCelkem();
					lvUcet.invalidateViews();
				}
				break;
			// The dialog returns the price under the kaspocet key.
			case 103:
				extras = intent.getExtras();
				String sPrice = "";
				if (extras != null) {
					sPrice = extras.getString("kaspocet");
				}
				if (!sPrice.equals("")) {
					Float nCena = Float.parseFloat(sPrice);
					objUcetPolM.set_kasPolCena(nCena);
					objUcetPolM.pocitejCastka();

					mKasaActivity.setAktPol();
					pocitejCelkem();
				}
				break;
			}
		}
	}

	/**
	 * Returns 0 for an empty bill, so the first added item gets kasSluPor 1.
	 */
	public int getMaxKasSluPor() {
		int maxSluPor = 0;
		ClassUcetPolozka pl;

		for (int i = 0; i < aaPolozky.getCount(); i++) {
			pl = (ClassUcetPolozka) aaPolozky.getItem(i);
			if (pl.get_kasSluPor() > maxSluPor)
				maxSluPor = pl.get_kasSluPor();
		}
		return maxSluPor;
	}

	/**
	 * Builds 15 random decimal digits as text, so leading zeros are kept.
	 */
	public String GetNewID() {
		Random rand = new Random();
		String sId = "";

		for (int icn = 1; icn <= 15; icn++) {
			int n = rand.nextInt(10);
			sId += n;
		}

		return sId;
	}

	/**
	 * Adds one line and, when vazby is set, its linked products recursively. Type "A" is always
	 * accepted; "V" is accepted only when boKontTyp is true, which is the case for linked items.
	 * Anything else is refused with a red toast. The new item gets the next kasSluPor, is appended
	 * at the end and becomes current.
	 */
	public void pridejPolozkuAll(Integer kasPoloz, String kasPolCes,
			Float kasPolCena, Float kasPolCast, Float kasPocet,
			Integer pubObjBon, Float kasKoefDet, String typZapisu,
			Integer kasPolVaz1, Float kasPolVPoc1, Integer kasPolVaz2,
			Integer kasPolVaz3, boolean boKontTyp, boolean fRezimVyber,
			boolean zadatCenu, String poznamka, String kasTechDruh,
			boolean vazby, String kasPolTyp, Integer htlTag, Float kasPovolSle) {
		boolean boExec = true;
		boPresunPolozky = false;
		Integer posVaz;
		Float castVaz;
		ClassUcetKasPol itemPol;

		if (!boKontTyp)
			boExec = typZapisu.equals("A");
		else
			boExec = typZapisu.equals("A") | typZapisu.equals("V");

		if (boExec) {
			// Only one percentage discount line ("P") may be on a bill. fBoSlevaProc is the value
			// from the last pocitejCelkem call. A storno line (negative quantity) is not a second
			// discount.
			if (kasPolTyp.equals("P")) {
				if (fBoSlevaProc & kasPocet > 0) {
					boExec = false;
					switch (mKasaActivity.fJazyk) {
					case 0:
						mKasaActivity.fJazStr = "Na účtu již je položka s procentuální slevou.";
						break;
					case 1:
						mKasaActivity.fJazStr = "Na účte už je položka s percentuálnou zľavou.";
						break;
					case 2:
						mKasaActivity.fJazStr = "Percetage discount item is already present on account";
						break;
					case 3:
						mKasaActivity.fJazStr = "Auf der Rechnung befindet sich bereits ein Posten mit prozentueller Ermäßigung.";
						break;
					}
					Toast toast = Toast.makeText(this, mKasaActivity.fJazStr, Toast.LENGTH_LONG);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					toastLayout.setBackgroundColor(Color.RED);
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(20);
					toast.show();
				} else
					// cena procentuální slevy se dopočítá v pocitejCelkem
					kasPolCena = 0f;
			}
		} else {
			switch (mKasaActivity.fJazyk) {
			case 0:
				mKasaActivity.fJazStr = "Položka " + kasPolCes
						+ " je označená jako neplatná.";
				break;
			case 1:
				mKasaActivity.fJazStr = "Položka " + kasPolCes
						+ " je označená ako neplatná.";
				break;
			case 2:
				mKasaActivity.fJazStr = "Item " + kasPolCes
						+ " is not valid.";
				break;
			case 3:
				mKasaActivity.fJazStr = "Artikel " + kasPolCes
						+ " ist ungültig.";
				break;
			}
			Toast toast = Toast.makeText(this, mKasaActivity.fJazStr, Toast.LENGTH_LONG);
			LinearLayout toastLayout = (LinearLayout) toast.getView();
			toastLayout.setBackgroundColor(Color.RED);
			TextView toastTV = (TextView) toastLayout.getChildAt(0);
			toastTV.setTextSize(20);
			toast.show();
		}

		if (boExec) {
			ClassUcetPolozka novaPolozka = new ClassUcetPolozka();

			novaPolozka.set_kasSluPor(getMaxKasSluPor() + 1);

			novaPolozka.set_kasPoloz(kasPoloz);
			novaPolozka.set_kasPocet(kasPocet);
			novaPolozka.set_kasPolCes(kasPolCes);
			novaPolozka.set_kasPolCena(kasPolCena);
			novaPolozka.set_kasPolCast(kasPolCast);
			novaPolozka.set_pubObjBon(pubObjBon);
			novaPolozka.set_kasKoefDet(kasKoefDet);

			novaPolozka.set_vyber(fRezimVyber);
			novaPolozka.set_kasPolPozn(poznamka);
			novaPolozka.set_kasTechDruh(kasTechDruh);
			novaPolozka.set_kasPolTyp(kasPolTyp);
			novaPolozka.set_htlTag(htlTag);
			novaPolozka.set_kasPovolSle(kasPovolSle);

			// Table mode 1 puts every new line on price variant "2" with its bracketed note.
			if (ActivityMKasa.aktStulObj.getStulPresUl() == 1) {
				objUcetPolM = novaPolozka;
				doPresUl(true);
			}
			// objUcetPolM points at the new object before it is added, so the case 103 result
			// changes the item already in the list.
			if (novaPolozka.get_kasPolCena() == 0 & zadatCenu) {
				objUcetPolM = novaPolozka;
				doZadejCenu();
			}

			// pocitejCelkem runs after adding so a new "P" line gets its negative discount price.
			// The current index is the last position because the item is appended without a
			// re-sort.
			aaPolozky.add(novaPolozka);
			pocitejCelkem();
			aktPosition = aaPolozky.getCount() - 1;
			mKasaActivity.setAktPol();
			setButtonsEnabled();

			// Each link is a catalogue kasPoloz looked up in the host's aaKasPol, and one missing
			// from the catalogue is skipped. Prices come from the active price list aktCenik,
			// which is 1-based, hence the -1 into sCenikNuloveCeny. Linked items pass vazby true,
			// so their own links follow.
			if (vazby) {
				if (kasPolVaz1 > 0) {
					posVaz = get_KasPolPos(kasPolVaz1);
					if (posVaz >= 0) {
						// A quantity of 0 counts as 1. Example: with kasPolVPoc1 0 and a catalogue
						// price of 30, the linked line is 1 x 30 with amount 30.
						if (kasPolVPoc1 == 0f)
							kasPolVPoc1 = 1f;
						itemPol = mKasaActivity.aaKasPol
								.getItem(posVaz);
						castVaz = kasPolVPoc1 * itemPol.get_kasPolCena(
								mKasaActivity.aktCenik,
								mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik - 1]);
						pridejPolozkuAll(
								itemPol.get_kasPoloz(),
								itemPol.get_kasPolCes(),
								itemPol.get_kasPolCena(
										mKasaActivity.aktCenik,
										mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik - 1]),
								castVaz, kasPolVPoc1, -1, 0f,
								itemPol.get_kasAktivni(mKasaActivity.aktCenik),
								itemPol.get_kasPolVaz1(),
								itemPol.get_kasPolVPoc1(),
								itemPol.get_kasPolVaz2(),
								itemPol.get_kasPolVaz3(), true, fRezimVyber,
								itemPol.get_kasZadatCenu(), "", "", true,
								itemPol.get_kasPolTyp(), 0,
								itemPol.get_kasPovolSle());
					}
				}
				// The second and third links always use quantity 1.
				if (kasPolVaz2 > 0) {
					posVaz = get_KasPolPos(kasPolVaz2);
					if (posVaz >= 0) {
						Float pocet;
						pocet = 1f;
						if (pocet == 0)
							pocet = 1f;
						itemPol = mKasaActivity.aaKasPol
								.getItem(posVaz);
						castVaz = pocet
								* itemPol
										.get_kasPolCena(
												mKasaActivity.aktCenik,
												mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik - 1]);
						pridejPolozkuAll(
								itemPol.get_kasPoloz(),
								itemPol.get_kasPolCes(),
								itemPol.get_kasPolCena(
										mKasaActivity.aktCenik,
										mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik - 1]),
								castVaz, pocet, -1, 0f,
								itemPol.get_kasAktivni(mKasaActivity.aktCenik),
								itemPol.get_kasPolVaz1(),
								itemPol.get_kasPolVPoc1(),
								itemPol.get_kasPolVaz2(),
								itemPol.get_kasPolVaz3(), true, fRezimVyber,
								itemPol.get_kasZadatCenu(), "", "", true,
								itemPol.get_kasPolTyp(), 0,
								itemPol.get_kasPovolSle());
					}
				}
				if (kasPolVaz3 > 0) {
					posVaz = get_KasPolPos(kasPolVaz3);
					if (posVaz >= 0) {
						Float pocet;
						pocet = 1f;
						if (pocet == 0)
							pocet = 1f;
						itemPol = mKasaActivity.aaKasPol
								.getItem(posVaz);
						castVaz = pocet
								* itemPol
										.get_kasPolCena(
												mKasaActivity.aktCenik,
												mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik - 1]);
						pridejPolozkuAll(
								itemPol.get_kasPoloz(),
								itemPol.get_kasPolCes(),
								itemPol.get_kasPolCena(
										mKasaActivity.aktCenik,
										mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik - 1]),
								castVaz, pocet, -1, 0f,
								itemPol.get_kasAktivni(mKasaActivity.aktCenik),
								itemPol.get_kasPolVaz1(),
								itemPol.get_kasPolVPoc1(),
								itemPol.get_kasPolVaz2(),
								itemPol.get_kasPolVaz3(), true, fRezimVyber,
								itemPol.get_kasZadatCenu(), "", "", true,
								itemPol.get_kasPolTyp(), 0,
								itemPol.get_kasPovolSle());
					}
				}
			}
		}
	}

	/**
	 * Linear search of the host catalogue by kasPoloz using equals; returns -1 when nothing
	 * matches.
	 */
	private Integer get_KasPolPos(Integer kasPoloz) {
		Boolean boFind = false;
		Integer idx = 0, count = mKasaActivity.aaKasPol.getCount();
		ClassUcetKasPol itemPol;
		while (!boFind & idx < count) {
			itemPol = mKasaActivity.aaKasPol.getItem(idx);
			if (itemPol.get_kasPoloz().equals(kasPoloz))
				boFind = true;
			else
				idx++;
		}
		if (boFind)
			return idx;
		return -1;
	}

	/**
	 * Plain add of one unit. The amount equals the price, pubObjBon is -1, the note and kind are
	 * empty and the line is not selected. boKontTyp false means only type "A" is accepted.
	 */
	public void pridejPolozku(Integer kasPoloz, String kasPolCes,
			Float kasPolCena, String typZapisu, Integer kasPolVaz1,
			Float kasPolVPoc1, Integer kasPolVaz2, Integer kasPolVaz3,
			boolean zadatCenu, boolean vazby, String kasPolTyp,
			Integer htlTag, Float kasPovolSle) {
		pridejPolozkuAll(kasPoloz, kasPolCes, kasPolCena, kasPolCena, 1f, -1,
				0f, typZapisu, kasPolVaz1, kasPolVPoc1, kasPolVaz2, kasPolVaz3,
				false, false, zadatCenu, "", "", vazby, kasPolTyp, htlTag,
				kasPovolSle);
	}

	/**
	 * Inverse of naplnUcet: one object per line keyed by kasSluPor, with numbers written as
	 * strings except kasbonpodtrz. A later line with the same kasSluPor replaces an earlier one.
	 * kasplatba, holding the line's quantity, is written only for selected lines. Returns "" if a
	 * JSONException occurs.
	 */
	public String getJsonPolozky() {
		ClassUcetPolozka objUcetPolD;

		JSONObject jObjMain = null;
		String value = "";

		try {
			jObjMain = new JSONObject();
			JSONObject jObj;

			for (int i = 0; i < aaPolozky.getCount(); i++) {
				jObj = new JSONObject();

				objUcetPolD = (ClassUcetPolozka) aaPolozky.getItem(i);
				jObj.put("id", objUcetPolD.get_id());
				jObj.put("kaspoloz", objUcetPolD.get_kasPoloz().toString());
				jObj.put("kaspolces", objUcetPolD.get_kasPolCes());
				jObj.put("kaspocet", objUcetPolD.get_kasPocet().toString());
				jObj.put("kaspolcena", objUcetPolD.get_kasPolCena().toString());
				jObj.put("kaspolcast", objUcetPolD.get_kasPolCast().toString());
				jObj.put("pubobjbon", objUcetPolD.get_pubObjBon().toString());
				jObj.put("kaspolpozn", objUcetPolD.get_kasPolPozn());
				jObj.put("kastechdruh", objUcetPolD.get_kasTechDruh());
				jObj.put("kascenikpres", objUcetPolD.get_kasCenikPres());
				jObj.put("kasbonpodtrz", objUcetPolD.get_kasBonPodtrz());
				if (objUcetPolD.get_vyber()) {
					jObj.put("kasplatba", objUcetPolD.get_kasPocet()
							.toString());
				}

				jObj.put("kaskoefdet", objUcetPolD.get_kasKoefDet().toString());

				jObjMain.put(objUcetPolD.get_kasSluPor().toString(), jObj);
			}
			value = jObjMain.toString();
		} catch (JSONException e) {
			Toast.makeText(this, "Error parsing data: " + e.toString(),
					Toast.LENGTH_LONG).show();
		}
		return value;
	}

	public String getAktPolText() {
		ClassUcetPolozka pl;
		String str = "";
		String str2 = "";
		if (aktPosition >= 0) {
			pl = (ClassUcetPolozka) aaPolozky.getItem(aktPosition);
			dejPocetPolozky(pl.get_kasPoloz());
			if (fRezimVyber) {
				str2 = "/" + fPocetPolozkyVyber + "/" + fPocetPolozky;
			} else {
				str2 = "/" + fPocetPolozky;
			}
			str += "[" + pl.get_kasPocet() + " x " + pl.get_kasPolCes() + "] "
					+ str2;
		}
		return str;
	}

	public String getCelkemText() {
		return String.valueOf(fCelkem) + " " + mKasaActivity.jaz_mena;
	}

	public void setAktPolText(String text) {
		tvAktPol.setText(text);
	}

	/**
	 * Works in three passes. The first sums the amounts of lines that are not "P" and the selected
	 * subtotal, and collects the quantity and rate of the "P" lines. The second computes the
	 * discount when it is on. The third writes the negative discount as the price of every "P"
	 * line. The rate is htlTag / 100 percent, and kasPovolSle caps it per line, with a negative
	 * value excluding the line. Example: amounts 100 and 50, htlTag 1000 (10%), caps 0 and 5 give
	 * discounts 10 + 2.5, so the total is 137.5.
	 */
	private void pocitejCelkem() {
		fCelkemVyber = fCelkem = 0f;
		ClassUcetPolozka aktPol;
		boVyber = false;
		Float kasPovolSle, fProcSle = 0f, fPocetSle = 0f;
		fBoNovePol = false;

		for (int i = 0; i < aaPolozky.getCount(); i++) {
			aktPol = (ClassUcetPolozka) aaPolozky.getItem(i);
			if (!aktPol.get_kasPolTyp().equals("P")) {
				fCelkem += aktPol.get_kasPolCast();
				if (fRezimVyber & aktPol.get_vyber()) {
					fCelkemVyber += aktPol.get_kasPolCast();
					boVyber = true;
				}
			} else {
				// The quantities of the "P" lines add up, so a storno line cancels its original;
				// a non-zero sum turns the discount on. The last line with a quantity sets the rate.
				if (aktPol.get_kasPocet() != 0) {
					fPocetSle += aktPol.get_kasPocet();
					fProcSle = aktPol.get_htlTag() / 100f;
				}
			}
			if (aktPol.get_pubObjBon() < 0)
				fBoNovePol = true;
		}
		// Example: a discount line of quantity 1 and its storno line of -1 sum to 0, which turns
		// the discount off and leaves fRabat at 0.
		fBoSlevaProc = fPocetSle != 0;
		Float fRabat = 0f;
		if (fBoSlevaProc) {
			Float fProcSleKas;
			for (int i = 0; i < aaPolozky.getCount(); i++) {
				aktPol = (ClassUcetPolozka) aaPolozky.getItem(i);
				if (!aktPol.get_kasPolTyp().equals("P")) {
					fProcSleKas = 0f;
					kasPovolSle = aktPol.get_kasPovolSle();
					if (kasPovolSle < 0)
						fProcSleKas = 0f;
					else if (kasPovolSle > 0 & kasPovolSle < fProcSle)
						fProcSleKas = kasPovolSle;
					else
						fProcSleKas = fProcSle;
					if (fProcSleKas > 0) {
						fRabat += (aktPol.get_kasPolCast() * fProcSleKas) / 100;
					}
				}
			}
			fCelkem = fCelkem - fRabat;
		}
		for (int i = 0; i < aaPolozky.getCount(); i++) {
			aktPol = (ClassUcetPolozka) aaPolozky.getItem(i);
			if (aktPol.get_kasPolTyp().equals("P")) {
				// With the discount off, fRabat stays 0, so discount lines show price 0. The
				// selected subtotal never includes the discount.
				aktPol.set_kasPolCena(-fRabat);
				aktPol.pocitejCastka();
			}
		}

		// Rounds to two decimals through hundredths. Example: 137.499 becomes 13750 and then
		// 137.5.
		fCelkem = (float) Math.round(fCelkem * 100);
		fCelkemVyber = (float) Math.round(fCelkemVyber * 100);

		fCelkem /= 100;
		fCelkemVyber /= 100;
		mKasaActivity.setCelkem();
	}

	/**
	 * Sums the quantities of every line with this kasPoloz, plus the selected ones in selection
	 * mode, for getAktPolText.
	 */
	private void dejPocetPolozky(int kasPoloz) {
		fPocetPolozkyVyber = fPocetPolozky = 0f;
		ClassUcetPolozka aktPol;

		for (int i = 0; i < aaPolozky.getCount(); i++) {
			aktPol = (ClassUcetPolozka) aaPolozky.getItem(i);
			if (aktPol.get_kasPoloz() == kasPoloz) {
				fPocetPolozky += aktPol.get_kasPocet();
				if (fRezimVyber & aktPol.get_vyber()) {
					fPocetPolozkyVyber += aktPol.get_kasPocet();
				}
			}
		}
	}

	public void setCelkemText(String text) {
		tvCelkem.setText(text);
	}

	public float getCelkem() {
		return fCelkem;
	}

	/**
	 * Recomputes first. It returns the selected subtotal only when something is selected in
	 * selection mode, and otherwise the full discounted total.
	 */
	public float getCastkaVyber() {
		pocitejCelkem();
		// boVyber, fCelkemVyber, fCelkem
		if (!boVyber)
			return getCelkem();
		else
			return fCelkemVyber;
	}

	/**
	 * id is a list position, not an item id.
	 */
	public void set_Vyber(Integer id, Boolean value) {
		ClassUcetPolozka pol = (ClassUcetPolozka) aaPolozky.getItem(id);
		pol.set_vyber(value);
		NastavVyberStorno(pol);

		pocitejCelkem();
	}

	/**
	 * Keeps a cancelled original and its storno line with the same selection, so the pair is paid
	 * or moved together. For a "-" original it marks the first line whose note contains
	 * "STORNO#<id>#". For a "*" line it takes the text after the first "#" up to the last
	 * character. Example: "STORNO#42#" gives "42".
	 */
	public void NastavVyberStorno(ClassUcetPolozka pol) {
		ClassUcetPolozka polStorno;

		Boolean boValue = pol.get_vyber();

		if (pol.get_kasTechDruh().equals("-")) {
			int maxItem = aaPolozky.getCount();

			String hledatString = "STORNO#" + pol.get_id() + "#";

			Boolean boNasel = false;
			int i = 0;

			while (i < maxItem & !boNasel) {
				polStorno = (ClassUcetPolozka) aaPolozky.getItem(i);
				if (polStorno.get_kasPolPozn().indexOf(hledatString) > -1) {
					polStorno.set_vyber(boValue);
					boNasel = true;
				}
				i++;
			}
		}

		if (pol.get_kasTechDruh().equals("*")) {
			int maxItem2 = aaPolozky.getCount();

			String stText = pol.get_kasPolPozn();
			int i = stText.indexOf("#");
			if (i > -1) {
				String pId = stText.substring(i + 1, stText.length() - 1);
				Boolean boNasel2 = false;
				int i2 = 0;
				while (i2 < maxItem2 & !boNasel2) {
					polStorno = (ClassUcetPolozka) aaPolozky.getItem(i2);
					if (polStorno.get_id().equals(pId)) {
						polStorno.set_vyber(boValue);
						boNasel2 = true;
					}
					i2++;
				}
			}
		}
		aaPolozky.notifyDataSetChanged();
	}

	/**
	 * Either selects the row or, when move mode is armed, gives objUcetPolM the clicked row's
	 * kasSluPor. Example with 1,2,3,4 and the last item moved onto the row holding 2: rows from
	 * there on bump to 3,4,5, the moved item takes 2, and the order becomes 1, moved, old 2, old
	 * 3. The later pass bumps every following line when two neighbours share a number.
	 */
	private void Do_lvUcetClick(int position) {

		ClassUcetPolozka pol;

		if (position >= 0) {
			if (boPresunPolozky) {
				int navracSluPor, id, idEnd;
				pol = (ClassUcetPolozka) aaPolozky.getItem(position);
				navracSluPor = pol.get_kasSluPor();
				idEnd = aaPolozky.getCount() - 1;
				for (int i = position; i <= idEnd; i++) {
					pol = (ClassUcetPolozka) aaPolozky.getItem(i);
					pol.set_kasSluPor(pol.get_kasSluPor() + 1);
				}
				objUcetPolM.set_kasSluPor(navracSluPor);
				// The new order is visible only when the comparator sorts by kasSluPor, that is,
				// outside selection mode or with mode 0.
				aaPolozky.sort(UcetPolozkaComparator);

				if (aaPolozky.getCount() > 1) {
					id = 0;
					while (id < aaPolozky.getCount() - 1) {
						if (((ClassUcetPolozka) aaPolozky.getItem(id))
								.get_kasSluPor().intValue() == ((ClassUcetPolozka) aaPolozky
								.getItem(id + 1)).get_kasSluPor().intValue()) {
							for (int i = id + 1; i <= aaPolozky.getCount() - 1; i++) {
								pol = (ClassUcetPolozka) aaPolozky.getItem(i);
								pol.set_kasSluPor(pol.get_kasSluPor() + 1);
							}
						}
						id++;
					}
				}
				boPresunPolozky = false;
			} else {
				aktPosition = position;
				mKasaActivity.setAktPol();
				setButtonsEnabled();
				lvUcet.invalidateViews();
			}
		}
	}

	/**
	 * Jumps to the next line after the current one with the same kasPoloz; it does not wrap and
	 * does nothing when there is none.
	 */
	private void doDalsiPol() {

		if (aktPosition >= 0) {
			ClassUcetPolozka pol;
			pol = (ClassUcetPolozka) aaPolozky.getItem(aktPosition);
			int idPol = pol.get_kasPoloz();
			int idx = aktPosition + 1;

			Boolean boNasel = false;
			while (!boNasel & idx < aaPolozky.getCount()) {
				pol = (ClassUcetPolozka) aaPolozky.getItem(idx);
				if (pol.get_kasPoloz() == idPol) {
					boNasel = true;
				} else {
					idx++;
				}
			}

			if (boNasel) {
				lvUcet.smoothScrollToPosition(idx);
				Do_lvUcetClick(idx);
			}
		}
	}

	/**
	 * Returns -1 when no line matches.
	 */
	private int GetPositionFromId(String id) {
		ClassUcetPolozka pol;

		Boolean boNasel2 = false;
		int idx = 0;
		while (!boNasel2 & idx < aaPolozky.getCount()) {
			pol = (ClassUcetPolozka) aaPolozky.getItem(idx);
			if (pol.get_id() == id) {
				boNasel2 = true;
			} else {
				idx++;
			}
		}
		if (!boNasel2)
			idx = -1;

		return idx;
	}

	/**
	 * Allowed only when the current table permits moving lines out; otherwise a toast explains the
	 * refusal. When allowed it closes the bill with the move flag set.
	 */
	private void doPresun() {
		if (!ActivityMKasa.aktStulObj.getStulPresunOut()) {
			String str = "Přesun položek z tohoto stolu není povolen.";
			if (mKasaActivity.fJazyk > 0) {
				switch (mKasaActivity.fJazyk) {
				case 1:
					str = "Presun položiek z tohto stola nie je povolený.";
					break;
				case 2:
					str = "Move Item from this table is not allowed";
					break;
				case 3:
					str = "Das Verschieben von Elementen aus dieser Tabelle ist nicht zulassig";
					break;
				}
			}
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		} else {
			mKasaActivity.zavriUcet(false, true);
		}
	}

	/**
	 * Sets the price variant on every line. Unlike doPresUl, it leaves notes alone and does not
	 * redraw the list.
	 */
	public void SetPresUl(boolean presUl) {
		ClassUcetPolozka aktPol;

		for (int i = 0; i < aaPolozky.getCount(); i++) {
			aktPol = (ClassUcetPolozka) aaPolozky.getItem(i);
			if (presUl)
				aktPol.set_kasCenikPres("2");
			else
				aktPol.set_kasCenikPres("1");
		}
	}

	private void doBony() {
		mKasaActivity.doBony(false);
	}

	public void doKc() {
	}

}
