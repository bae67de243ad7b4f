/*
 * Shows a list of entries parsed from the JSON text in the "users" extra, sorted by number, and
 * returns the chosen one to the calling activity through the launching intent. onCreate reads the
 * extras, sets the screen orientation, fills UICAdapter via naplnUIC and attaches a click handler.
 * When kasprihl is 2, 3, 5 or 6, a pick first opens ActivityHeslo for a name and password.
 * onActivityResult then encodes them with sys_CodeStr and finishes only if the result matches the
 * item's stored tag. Back returns the starting uic and language with an empty name and
 * kompstornopol.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVyberUIC extends Activity {

	ActivityMKasa mKasaActivity;
	ActivityHeslo actHeslo;

	/**
	 * Created and filled by naplnUIC before the ListView is bound; the click handler and getView
	 * read items from it by position.
	 */
	UICAdapter aaUIC;

    /**
     * Starting uic from the extras, handed back unchanged by onBackPressed.
     */
    Integer fUIC = 0;
    /**
     * "S" requests landscape, any other value portrait.
     */
    String fOrientace = "V";

    String sUsers="";

    Integer fJazyk = 0;
	Integer kasPrihl=0;
    /**
     * Encoded name#password tag of the picked item, set by DoHeslo and compared in DoTestHeslo.
     */
    String fCisJmenoHeslo ="";
	String fPrihlJmeno="";
	
	/**
	 * Kept in a field because on the password path the pick is returned later, from
	 * onActivityResult.
	 */
	ClassCiselnik objUIC = null;

	  /**
	   * Orders entries by cisCisPol ascending, e.g. 3 before 12, because the numbers are compared
	   * as Integers, not as text.
	   */
	  public static Comparator<ClassCiselnik> CiselnikComparator = new Comparator<ClassCiselnik>() {

		    @Override
			public int compare(ClassCiselnik s1, ClassCiselnik s2) {
		    		Integer porovnani=0;
		    		porovnani = s1.get_cisCisPol().compareTo(s2.get_cisCisPol());
		    		//pokud jsou stejne, porovna se cislo
		    		if (porovnani==0) {
						porovnani = s1.get_cisCisPol() - s2.get_cisCisPol();
		    		}
		    		return porovnani;
		    }

		  };


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vyberuic);
        
		// Parametry
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	// Without extras, sUsers stays empty, so naplnUIC shows an error toast and the list
        	// stays empty.
        	fUIC = extras.getInt("uic");
        	fOrientace = extras.getString("orientace");
        	sUsers = extras.getString("users");
        	fJazyk = extras.getInt("jazyk");
			kasPrihl=extras.getInt("kasprihl");
			fPrihlJmeno=extras.getString("prihljmeno");
        }
        
 		// Zmena orientace
 		if (fOrientace.equals("S")) {
 			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
 		} else {
 			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 		}


        // Must run before setAdapter, since this is where aaUIC is created.
        naplnUIC();

        ListView lvUIC = (ListView) findViewById(R.id.lvVyberUIC);
        lvUIC.setAdapter(aaUIC);

        lvUIC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	objUIC = (ClassCiselnik) aaUIC.getItem(position);

				// Login modes 2, 3, 5 and 6 demand a password before the pick counts; any other
				// value returns the pick at once.
				Boolean prihlasPohybna=(kasPrihl==2)|(kasPrihl==3)|(kasPrihl==5)|(kasPrihl==6);

				if (prihlasPohybna) {
					// zjistit heslo, kontrola hesla a ukončení aktivity
					DoHeslo();

				} else {
					// Hotovo -> vratit data
					Intent data = getIntent();
					data.putExtra("uic",objUIC.get_cisCisPol().toString());
					data.putExtra("uicname",objUIC.get_cisNazev());
					data.putExtra("uicjazyk",objUIC.get_cisTag1());
					data.putExtra("kompstornopol",objUIC.get_cisTag6());
					setResult(RESULT_OK, data);
					finish();
				}
            }
        });


	}

	@Override
	public void onBackPressed() {
    	// Back -> vratit data beze změny
		Intent data = getIntent();
		// The result is RESULT_OK with an empty uicname and kompstornopol, and fJazyk goes back as
		// uicjazyk.
		data.putExtra("uic",fUIC.toString());
		data.putExtra("uicname","");
		data.putExtra("uicjazyk",fJazyk);
		data.putExtra("kompstornopol","");
		setResult(RESULT_OK, data);
		finish();
	}

	
	/**
	 * Expects sUsers to be a JSON object whose values each hold an object with the keys uic,
	 * jmeno, jazyk, kompstornopol and tag. Other keys are ignored, a missing key leaves the
	 * ClassCiselnik default, and the outer keys are not used.
	 */
	private void naplnUIC() {

		aaUIC=new UICAdapter(this, R.layout.view_uic);

		// Parsování JSON dat

		try {
			JSONObject jObject = new JSONObject(sUsers);
			Iterator<?> keys = jObject.keys();

			while( keys.hasNext() ){

				String key = (String)keys.next();
				// getString yields the nested value as text, which is then parsed again as its own
				// object.
				String json = jObject.getString(key);


				ClassCiselnik itemUIC = new ClassCiselnik();

				JSONObject jObjectUser = new JSONObject(json);
				Iterator<?> keysUser = jObjectUser.keys();

				while( keysUser.hasNext() ){
					String keyuser = (String)keysUser.next();
					String value = jObjectUser.getString(keyuser);

					// uic and jazyk go through Integer.parseInt, so they must be numeric text such
					// as "12".
					if (keyuser.equals("uic")) itemUIC.set_cisCisPol(Integer.parseInt(value));
					if (keyuser.equals("jmeno")) itemUIC.set_cisNazev(value);
					if (keyuser.equals("jazyk")) itemUIC.set_cisTag1(Integer.parseInt(value));
					if (keyuser.equals("kompstornopol")) itemUIC.set_cisTag6(value);
					if (keyuser.equals("tag")) itemUIC.set_cisJmenoHeslo(value);
				}

				aaUIC.add(itemUIC);



			}
		} catch (JSONException e) {
			// A JSON error stops at the current entry; entries added earlier stay in the list and
			// are still sorted below.
			Toast.makeText(this, "Error parsing data: "+e.toString(), Toast.LENGTH_LONG).show();
		}


    	// setříd uic podle cisla
        aaUIC.sort(CiselnikComparator);

	}


	/** kódování jména a hesla na str dlouhý 3 x co znak */
	private String sys_CodeStr(String text) {
	    // Raises each char code by the square of its 1-based position and writes it with at least
	    // three digits, left-padded with zeros. For example, "AB" gives 65+1=66 -> "066" and
	    // 66+4=70 -> "070", so "066070". A code reaching 1000 yields four digits, because padding
	    // never shortens.
	    String encode="";
	    for (int i=0; i<text.length(); i++) {
	    	int cis = (int)text.charAt(i);
	    	cis=cis+(i+1)*(i+1);

            
	    	String str = Integer.toString(cis);

	    	// nastav vždy na tři místa
            while (str.length()<3) str = "0"+str;

            encode = encode+str;
	    }
	    
	    return(encode);
	}



	/**
	 * Renders each entry as "number-name", e.g. "12-" followed by the name; rows are recycled
	 * through the wrapper kept in the row's tag.
	 */
	public class UICAdapter extends ArrayAdapter {
		Context ctx;

		UICAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			ctx=context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewWrapUIC wrapper;

			// A new row inflates view_uic and stores its wrapper, while a recycled row reads the
			// stored one back, so the tag must always hold a ViewWrapUIC.
			if (convertView==null) {
				convertView=getLayoutInflater().inflate(R.layout.view_uic, parent, false);
				wrapper=new ViewWrapUIC(convertView);
				convertView.setTag(wrapper);
			}
			else {
				wrapper=(ViewWrapUIC)convertView.getTag();
			}

			ClassCiselnik objUIC = (ClassCiselnik) aaUIC.getItem(position);
			wrapper.get_tvUIC().setText(objUIC.get_cisCisPol()+"-"+objUIC.get_cisNazev());

			return(convertView);
		}

	}


	/**
	 * Saves the picked item's tag and starts ActivityHeslo with request code 200; the check itself
	 * happens in onActivityResult.
	 */
	private void DoHeslo() {
		// připravit pihlašovací údaje a pokračuje se načtením hesla
		fCisJmenoHeslo = objUIC.get_cisJmenoHeslo();

		Intent intent = new Intent(ActivityVyberUIC.this, ActivityHeslo.class);
		intent.putExtra("orientace", fOrientace);
		intent.putExtra("jazyk", fJazyk);
		intent.putExtra("prihljmeno", fPrihlJmeno);
		startActivityForResult(intent, 200);
	}


	/**
	 * Encodes name + "#" + password with sys_CodeStr and compares the result with fCisJmenoHeslo.
	 * On a mismatch it shows a message in the language given by fJazyk (1 Slovak, 2 English, 3
	 * German, any other Czech) and returns false.
	 */
	private boolean DoTestHeslo(String jmeno, String heslo) {
		// kontrola a zakodovani hesla

		boolean prihlOk=true;

		// zakodovat heslo
		String heslo2=sys_CodeStr(jmeno+"#"+heslo);


		// kontrola hesla

		if (!fCisJmenoHeslo.equals(heslo2)) {

			String sText="Chybné jméno nebo heslo.";
			if (fJazyk==1) 	sText="Chybné meno alebo heslo.";
			if (fJazyk==2) 	sText="Wrong name or password.";
			if (fJazyk==3) 	sText="Falscher Name oder Passwort.";

			Toast.makeText(this,sText,Toast.LENGTH_LONG).show();

			prihlOk=false;
		}

		return prihlOk;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for request 200 is handled; a failed check leaves this activity open,
		// so another entry can be picked.
		if (resultCode == RESULT_OK) {
			if (requestCode == 200) {
				// data načtená z aktivity hesla

				String jmeno="";
				// These stay empty strings when the password activity returns no extras.
				String heslo="";
				Bundle extras = data.getExtras();
				if (extras!=null) {
					jmeno=extras.getString("jmeno");
					heslo=extras.getString("heslo");
				}

				// kontrola hesle
				boolean prihlOk=DoTestHeslo(jmeno, heslo);


				if (prihlOk) {
					// ok >>> ukončit aktivitu a vrátit UIC
					Intent data2 = getIntent();
					data2.putExtra("uic",objUIC.get_cisCisPol().toString());
					data2.putExtra("uicname",objUIC.get_cisNazev());
					data2.putExtra("uicjazyk",objUIC.get_cisTag1());
					data2.putExtra("kompstornopol",objUIC.get_cisTag6());
					setResult(RESULT_OK, data2);
					finish();
				}
			}
		}
	}

}
