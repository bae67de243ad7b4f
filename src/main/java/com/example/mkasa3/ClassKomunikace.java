/*
 * Sends POST requests to a server and hands the reply back to the caller synchronously. The
 * connection settings (URL, usek, stanice, print stanice, orientation and language) live in static
 * fields, so every instance shares them and a setter on one affects all. getData starts a
 * MyPostTask that builds "pid=...&uid=...&cid=..." from those fields, then polls until the task
 * stores a reply or a per-code timeout passes. On failure it shows a localized alert on the UI
 * thread unless the code is 998 or 997.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class ClassKomunikace {
	
	/**
	 * Set on each getData call; it is cast to Activity to show the alert, so it must be one.
	 */
	private Context fContext;

	private static String fUrl ="";
    private static String fUsek ="0";
    private static String fStanice ="0";
    private static String fStaniceTisk ="0";
    private static String fOrientace ="V";
    private static Integer fJazyk =0;

    /**
     * Default wait in seconds for codes that have no limit of their own.
     */
    private static Integer TIMEOUT_SEC = 15;
    
    private String fData;
    private String fError;
	
    public void setUrl(String Url) {
        fUrl=Url;
     }

	public void setUsek(String usek) {
        fUsek=usek;
     }

	public void setStanice(String stanice) {
        fStanice=stanice;
     }

	public String getStanice() {
		return fStanice;
	}

	public String getUrl() {
		return fUrl;
	 }

	/**
	 * An empty or -1 value falls back to the current fStanice; for example, setStanice("4")
	 * followed by setStaniceTisk("") gives "4", so setStanice must come first. Non-numeric text
	 * throws NumberFormatException.
	 */
	public void setStaniceTisk(String staniceTisk) {
        fStaniceTisk=staniceTisk;
        if (fStaniceTisk.equals("")) fStaniceTisk = "-1";
		if (Integer.parseInt(fStaniceTisk)==-1) fStaniceTisk=fStanice;
     }

	public void setOrientace(String per) {
        fOrientace=per;
     }

	public String getOrientace() {
		return fOrientace;
	}


	public void setJazyk(Integer per) {
        fJazyk=per;
     }

	public Integer getJazyk() {
		return fJazyk;
	}

	public String getError() {
		return fError;
	}



	
	/** Vrátím data po návratu z post task */
	public synchronized String getData(Context ctx, Integer cod, String data) {
		
		// The method is synchronized, so concurrent calls run one after another, and each call
		// resets fData and fError for its own request.
		fContext=ctx; 
		fData=null;
		fError="";
		
		// The code is prefixed to the payload; for example, cod 12 with data "x=1" is sent as
		// cid=12x=1.
		String cid = cod.toString();
		
		MyPostTask myPostTask = new MyPostTask();
		myPostTask.execute(cid+data);

		long t1=System.currentTimeMillis();
		long t2=t1;
		
		// Timeout in seconds: 5 for 998 and 999, 30 for 9, 2 for 997, otherwise 15.
		long tMax=TIMEOUT_SEC;
		if ((cod==999)|(cod==998)) tMax=5;
		if (cod==9)   tMax=30;
		if (cod==997) tMax=2;
		
		// Busy-waits on the calling thread, reading the task's volatile field, until that field is
		// set or the limit passes.
		while ((t2-t1<tMax*1000)&(myPostTask.fData==null)) {
			t2=System.currentTimeMillis();
		}
		// pouze odpoved tohoto pozadavku, pozdni odpoved drivejsiho se sem nedostane
		fData=myPostTask.fData;
		fError=myPostTask.fError;
		
		// No reply means an exception or a timeout; the error text falls back to "timeout" when
		// the task reported none.
		if (fData==null) {
			// nepodařilo se připojit
			if (fError.equals("")) fError="timeout";

			if ((cod!=998)&(cod!=997)) { //pouze potichu nebo kontrola
    			AlertDialog.Builder alert = new AlertDialog.Builder(fContext);  

    			// select language
    			String Title="CHYBA";
    			String Hlaska="Nen\u00ed funk\u010dn\u00ed komunikace se serverem. Zkontrolujte p\u0159ipojen\u00ed k wifi s\u00edti.";

    			switch(fJazyk) {
    				case 1: //slovencina
    					Title="CHYBA";
    	    			Hlaska="Nie je funk\u010dn\u00e1 komunik\u00e1cia so serverom. Skontrolujte pripojenie k wifi sieti.";
    					break;

      				case 2: //english
    					Title="ERROR";
    					Hlaska="Communication with server doesn't work. Check your connect to wifi network.";
                        break;

    				case 3:  //nemcina
    					Title="FEHLER";
    					Hlaska="Keine wirksame Kommunikation mit dem Server. \u00dcberpr\u00fcfen Sie Ihre Wi-Fi-Netzwerk.";
    					break;

    				default: //cestina
    					Title="CHYBA";
    	    			Hlaska="Nen\u00ed funk\u010dn\u00ed komunikace se serverem. Zkontrolujte p\u0159ipojen\u00ed k wifi s\u00edti.";
    				
    			}
    			// The message ends with the code and the error, e.g. "(12:timeout)".
    			alert.setMessage(Hlaska+"\r\n("+cod.toString()+":"+fError+")");              
    			alert.setTitle(Title);      
    			alert.setPositiveButton("OK", null);      
    			
    			// z vlakna bez looperu (doBony, odeslani s uctenkou) se dialog zobrazi na UI vlakne
    			((Activity) fContext).runOnUiThread(new Runnable() {
    				public void run() {
    					AlertDialog dialog=alert.create();
    					dialog.show();
    				}
    			});
			}
			
			// On failure callers get an empty string rather than null.
			fData="";
		}		
		
		
		
		return fData;
	}

	

	
	
	
	/**
	 * True only when the 2-second ping task finished and set "ok"; no alert is shown in either
	 * case.
	 */
	public boolean testConnection(Context ctx) {
		
		boolean result=false;

		// posláním kódu 997 bude ping spojení
		Integer kod=997;  
		String dataOut="";
		
		String data=getData(ctx, kod, dataOut);
		
		if (data.equals("ok")) result=true;

		return result;
	}
	
	
	
	
	
	
	
	
    
    
/**
 * Runs the HTTP exchange off the calling thread and leaves its result in its own volatile fields
 * for getData to poll; onPostExecute plays no part in delivering it.
 */
private class MyPostTask extends AsyncTask <String, String, Void> {

	  String cid = "0";
	  // vlastni vysledek kazdeho pozadavku, getData cte jen ten svuj
	  private volatile String fData;
	  private volatile String fError = "";
	
// BEFORE ----------------------------------------------	
	  @Override
	  protected void onPreExecute() {
	  }
	  
	  
// MAIN ------------------------------------------------
	  @Override
	  protected Void doInBackground(String... params) {
	  
	    String data = params[0];
	    
	    // params[0] already carries the code and the payload; fStaniceTisk and fUsek come from the
	    // shared static settings.
	    String data2 = "pid="+fStaniceTisk+"&uid="+fUsek+"&cid="+data;

	    
	    cid = params[0];
	    // Test mode applies only when the whole payload is "997", that is, code 997 with empty
	    // data, as testConnection sends.
	    Boolean jeTest=cid.equals("997");
	    

	   try {
	      URL muj_url = new URL(fUrl);
	      URLConnection urlConnection = muj_url.openConnection();
	      
	      // nastavit post 
	      urlConnection.setDoOutput(true);
	       

	      if (!jeTest) { 
	    	  // standardni spojeni
		      // ocekava nejakou odpoved od serveru
		      OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
		   
		      wr.write(data2);
		      wr.flush();
		   
		    //  cteni odpovedi ze serveru
		      BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
		      // Each line gets a " \r\n " prefix, so lines "a" and "b" give " \r\n a \r\n b"; an
		      // empty body gives "", which still counts as success.
		      String line2="";
		      String cast = "";
		      while ((line2 = rd.readLine()) != null) {
		               cast=cast+" \r\n "+line2;
		      }
		      wr.close();
		      rd.close();
		      
		      fData=cast;
	      
	      } else {
	    	  // test konektivity
	    	  OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
			   
		      wr.write(data2);
		      wr.flush();
		      
		      wr.close();

			  fData="ok";  
	      }
	       
	      
	    } catch (Exception e) {
		      // Any exception leaves fData null, so getData treats the request as failed and shows
		      // the error.
		      fData=null;
		      fError=e.toString();
	    }

	    return null;
	  }
	  

// PROGRESS UPDATE ------------------------------------------
	  @Override
	  protected void onProgressUpdate(String... text) {
	  }


// AFTER ------------------------------------------------
	  @Override
	  protected void onPostExecute(Void result) {
	  }
	  

	
}

	
	
}
