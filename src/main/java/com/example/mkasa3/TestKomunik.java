package com.example.mkasa3;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

/**
 * Diagnostic screen: it shows the server URL and host, and checks whether the server is reachable
 * by ping and by a data request.
 */
public class TestKomunik extends Activity {

	//------------- globalni promenne ----------------------------
	Integer fJazyk = 0;
	String fUrl = "";
	String fIp = "";
	TextView tvTestKom4, tvTestKom5, tvTestKom6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_komunik);
		
		//-------- kontrola vstupnich parametru -------
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			fJazyk = extra.getInt("jazyk");
			fUrl = extra.getString("url");
		}
		// With no extras, fUrl keeps its empty default, so the host shown is empty too.
		fIp = DejIp(fUrl);
		//--------- IP a URL --------
		((TextView) findViewById(R.id.tvTestKomUrl)).setText(fUrl);
		((TextView) findViewById(R.id.tvTestKomIp)).setText(fIp);
		tvTestKom4 = ((TextView) findViewById(R.id.tvTestKom4));
		// A single space clears each result field until its test has run.
		tvTestKom4.setText(" ");
		tvTestKom5 = ((TextView) findViewById(R.id.tvTestKom5));
		tvTestKom5.setText(" ");
		tvTestKom6 = ((TextView) findViewById(R.id.tvTestKom6));
		tvTestKom6.setText(" ");
		//--------------- tlacitko Zavrit -----------------
		Button btZavrit = (Button) findViewById(R.id.butTestKomZavrit);
		btZavrit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// ----------- jazyk ----------------------
		if (fJazyk > 0) {
			switch (fJazyk) {
			case 1: // slovensky
				btZavrit.setText("Zavrie\u0165");
				break;
			case 2: // anglicky
				btZavrit.setText("Close");
				break;
			case 3: // nemecky
				btZavrit.setText("Schlie\u00dfen");
				break;
			default:
				break;
			}
		}
		
		//---------- tlacitko Ping ----------------
		Button btPing = (Button) findViewById(R.id.butTestKomPing);
		btPing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ping ceka na odpoved, proto bezi mimo UI vlakno a vysledek zobrazi UI vlakno
				new Thread(new Runnable() {
					public void run() {
						final boolean lOk = MyPing(fIp);
						runOnUiThread(new Runnable() {
							public void run() {
								if (lOk) {
									tvTestKom4.setTextColor(Color.GREEN);
									tvTestKom4.setText("  OK");
								} else {
									tvTestKom4.setTextColor(Color.RED);
									tvTestKom4.setText("  ne\u00fasp\u011b\u0161n\u00e9");
								}
							}
						});
					}
				}).start();
			}
		});
		
		//---------- tlacitko Spojeni ----------------
		Button btSpojeni = (Button) findViewById(R.id.butTestKomSpojeni);
		btSpojeni.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    if (TestSpojeni(false)) {
					tvTestKom5.setTextColor(Color.GREEN);
					tvTestKom5.setText("  OK");
					} else {
					tvTestKom5.setTextColor(Color.RED);
					tvTestKom5.setText("  ne\u00fasp\u011b\u0161n\u00e9");
					}
			}
		});
		
		//---------- tlacitko Data ----------------
		Button btData = (Button) findViewById(R.id.butTestKompData);
		btData.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (TestSpojeni(true)) {
					tvTestKom6.setTextColor(Color.GREEN);
					tvTestKom6.setText("  OK");
				} else {
					tvTestKom6.setTextColor(Color.RED);
					tvTestKom6.setText("  ne\u00fasp\u011b\u0161n\u00e9");
				}
			}
		});

		
		// This is the same button as btSpojeni. Hiding it and its label tvTestKom2 leaves only
		// Ping and Data on screen.
		Button btTest2 = (Button) findViewById(R.id.butTestKomSpojeni);
		btTest2.setVisibility(View.INVISIBLE);
		TextView tvTest2 = (TextView) findViewById(R.id.tvTestKom2);
		tvTest2.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_test_komunik, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends one ping and blocks the calling thread until the ping exits, so the Ping button runs it
	 * on a worker thread. Returns true only on exit code 0, and false on interruption or I/O error.
	 */
	private boolean MyPing(String pIpAddress) {
		System.out.println("executeCommand");
		// -- ping --
		Runtime runtime = Runtime.getRuntime();
		try {
			// adresa jako samostatny argument, aby nemohla pridat dalsi volby
			Process mIpAddrProcess = runtime.exec(new String[] {
					"/system/bin/ping", "-c", "1", pIpAddress });
			int mExitValue = mIpAddrProcess.waitFor();
			mIpAddrProcess.destroy();
			if (mExitValue == 0) {
				return true;
			} else {
				return false;
			}
		} catch (InterruptedException ignore) {
			ignore.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	private String DejIp(String pUrl) {
		String mResult = pUrl;
		//---- "http:" oddelime --
		int mPos = mResult.indexOf("//");
		if (mPos >= 0) {
			mResult = mResult.substring(mPos + 2, mResult.length());
		}
		//---- za ":" smazeme---
		mPos = mResult.indexOf(":");
		if (mPos >= 0) {
			mResult = mResult.substring(0, mPos);
		}
		//---- cestu za "/" smazeme---
		mPos = mResult.indexOf("/");
		if (mPos >= 0) {
			mResult = mResult.substring(0, mPos);
		}
		return mResult;
	}
	
	
	/**
	 * Builds a fresh ClassKomunikace with section and station set to "0". The data test passes
	 * only if the reply to request 998 contains "{}".
	 */
	private boolean TestSpojeni(boolean pData) {
		ClassKomunikace mKom = new ClassKomunikace(); 
		mKom.setUrl(fUrl);
		mKom.setUsek("0");
		mKom.setStanice("0");
		mKom.setStaniceTisk("0");
		mKom.setOrientace("V"); // orientace na vysku
		mKom.setJazyk(fJazyk);
		
		if (!pData) {
		  return mKom.testConnection(this);
		} else {
		  String mBuff = mKom.getData(this, 998, "");
		  return mBuff.contains("{}");
		}
	}
}
