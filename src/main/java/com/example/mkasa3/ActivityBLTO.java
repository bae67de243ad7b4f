/*
 * Prints a receipt text passed in the intent extras, either through a bound print service
 * (woyouService) or straight over a Bluetooth RFCOMM socket to a stored printer address. onCreate
 * reads the extras, sets the screen orientation, translates the labels and wires the two buttons.
 * In service mode it binds the service, and the first print starts from onServiceConnected; in
 * Bluetooth mode doTisk runs at once. doTisk is the single print routine used by startup, the
 * connection callback and the repeat button. It clears and sets the shared fError flag, writes a
 * status line and a step log into two TextViews, and returns true only on success; the screen then
 * closes unless this is a test print.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 *
 * Bluetooth tisk
 */
public class ActivityBLTO extends Activity
{
    //globalni promenne
    String fOrientace = "";	          // jaka orientace ma byt pouzita
    /**
     * Read from an int extra; only 0 to 3 change the labels, and any other value keeps the Czech
     * texts from the layout.
     */
    Integer fJazyk = 0;  		          // zobrazeny jazyk: 0-cesky; 1-slovensky; 2-anglicky, 3-nemecky, ostatni zatim cesky
    /**
     * Holds the printer address. Both print routes require it: doTisk refuses to print when it is
     * "" or "-".
     */
    String fBLTOAddr = "";                 // adresa tiskarny
    String fTextTisk = "";                 // text pro tisk
    /**
     * Parsed from a string extra; only whether it is above 32 matters, as it picks the font byte
     * sent before the text.
     */
    Integer fUctSirka = 0;                // sirka uctenky ve znacich
    /**
     * Reset at the start of every doTisk and set by any failing step; on the Bluetooth path later
     * steps still run after an error, so one flag collects them all.
     */
    Boolean fError = false;                   // byla chyba?
    Boolean fBoTest = false;                  // je to test tisk? pak se po uspesnem tisku neukoncuje
    Boolean fBoTiskWoyou = false;             // tisk pres Woyou servis? jinak pres BT
    /**
     * Passed to every printText call; its handlers do nothing with results, so success is judged
     * only by printText and commitPrinterBuffer not throwing RemoteException.
     */
    private ICallback callback = null;
    /**
     * Set and cleared only by connService; doTisk reads it to decide whether the service can be
     * used.
     */
    private IWoyouService woyouService = null;
    private ServiceConnection connService;
    private Set<BluetoothDevice> pairedDevices;

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
       super.onCreate (savedInstanceState);

       setContentView (R.layout.activity_blto);

       //prevezmu parametry
       Bundle vBundObr = this.getIntent().getExtras();

       // Without extras, every field keeps its default: portrait orientation, Czech texts, an
       // empty address (so doTisk reports no printer set) and Bluetooth mode.
       if (vBundObr != null)
       {
          fOrientace = vBundObr.getString("orientace");

          //podle zadani zvolim jazyk (zadava se Integer, v BUNDLETU se psal do casti INT)
          fJazyk = vBundObr.getInt("jazyk");
          //co se ma tisknout a kam
          fBLTOAddr = vBundObr.getString("bltoaddr");
          fTextTisk = vBundObr.getString("texttisk");
          // The width, test flag and print route all arrive as strings: a test print is "A", and
          // the service route is "1"; any other value means Bluetooth.
          fUctSirka = Integer.parseInt(vBundObr.getString("uctsirka"));
          fBoTest = (vBundObr.getString("test").equals("A"));
          fBoTiskWoyou = (vBundObr.getString("bltotisktyp").equals("1"));
       }

       // "S" gives landscape; any other value, including the default "", gives portrait.
       if (fOrientace.equals("S"))
       {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          }
       else
       {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          }

       //najdu nadpis
       TextView vTextNadpis = (TextView)findViewById(R.id.tvBTTisk);
       switch (fJazyk)
       {
           case 0 :  //cesky
               //neni jeste potreba
               break;
           case 1 :  //slovensky
               vTextNadpis.setText("Bluetooth tlač");
               break;
           case 2 :  //anglicky
               vTextNadpis.setText("Bluetooth print");
               break;
           case 3 :  //nemecky
               vTextNadpis.setText("Bluetooth Druck");
               break;
           default :  //ostatni zatim cesky
               //neni jeste potreba
               break;
       }

       Button vBtnZavrit = (Button)findViewById(R.id.butBLTOZavrit);
       //nastavim akci
       vBtnZavrit.setOnClickListener(
          new View.OnClickListener() {
             @Override
             public void onClick(View v)
             {
                //zavru aktivitu
                finish();
             }
          }
       );
       switch (fJazyk)
       {
        case 0 :  //cesky
            //neni jeste potreba
           break;
        case 1 :  //slovensky
           vBtnZavrit.setText("Zavrieť");
           break;
        case 2 :  //anglicky
           vBtnZavrit.setText("Close");
           break;
        case 3 :  //nemecky
           vBtnZavrit.setText("Schließen");
           break;
        default :  //ostatni zatim cesky
           //neni jeste potreba
           break;
       }


       //najdu tlacitko pro spusteni tisku
       Button vBtnTisk = (Button)findViewById(R.id.butBLTOTisk);
       //nastavim akci
       vBtnTisk.setOnClickListener(
          new View.OnClickListener() {
             @Override
             public void onClick(View v)
             {
                // The single & always runs doTisk, then closes the screen only when printing
                // succeeded and this is not a test; on failure the error stays visible for another
                // try.
                if (doTisk() & !fBoTest) {finish();}  //jestli tiskl bez problemu tak zavru, jinak ukazu chybu
             }
          }
       );
       switch (fJazyk)
       {
        case 0 :  //cesky
            //neni jeste potreba
           break;
        case 1 :  //slovensky
           vBtnTisk.setText("Opakovať tlač");
           break;
        case 2 :  //anglicky
           vBtnTisk.setText("Repeat printing");
           break;
        case 3 :  //nemecky
           vBtnTisk.setText("Druck Wiederholen");
           break;
        default :  //ostatni zatim cesky
           //neni jeste potreba
           break;
       }

       // In service mode, printing waits for the binding, so doTisk is not called directly here.
       if (fBoTiskWoyou)
       {
           connService = new ServiceConnection() {
               @Override
               public void onServiceDisconnected(ComponentName name) {
                   woyouService = null;
               }

               @Override
               public void onServiceConnected(ComponentName name, IBinder service){
                   woyouService = IWoyouService.Stub.asInterface(service);
                   // Runs when the binding completes, which starts the first print in service
                   // mode; a later rebind after a disconnect would print again.
                   if (doTisk() & !fBoTest) {finish();}//jestli tiskl bez problemu tak zavru, jinak ukazu chybu
                }
            };

            callback = new ICallback.Stub() {
                @Override
                public void onRunResult(boolean isSuccess) throws RemoteException {
                }

                @Override
                public void onReturnString(String value) throws RemoteException {
                }

                @Override
                public void onRaiseException(int code, String msg) throws RemoteException {
                    // Posts an empty task to the UI thread, so service errors reported here change
                    // nothing on screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            };

            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            startService(intent);
            // The service is started and then bound with BIND_AUTO_CREATE; connService stays
            // registered until onDestroy.
            bindService(intent, connService, Context.BIND_AUTO_CREATE);
        } else {
           //jestli tiskl bez problemu tak zavru, jinak ukazu chybu
           if (doTisk() & !fBoTest) {finish();}
       }
    }


    // the binding made in onCreate is released with the screen
    @Override
    protected void onDestroy()
    {
       // connService is created only in service mode, so Bluetooth mode skips the unbind.
       if (connService != null) {unbindService(connService);}
       super.onDestroy();
    }


    //odesle text na tisk
    private boolean doTisk ()
    {
       //promene pracovni
       byte[] vBTTP;
       String vCastText = "";                    //podrobnosti posledni chyby

       //na zacatku chybu vynuluju
       fError = false;

       //najdu si vypisovaci prvky
       TextView vtvStav = (TextView)ActivityBLTO.this.findViewById(R.id.tvBLTOStav);
       TextView vtvLog = (TextView)ActivityBLTO.this.findViewById(R.id.tvBLTOLog);

       //vynuluju
       vtvStav.setText("");
       vtvLog.setText("");

       // The | evaluates both tests; either an empty address or "-" stops printing before either
       // route, including the service route.
       if ((fBLTOAddr.equals("")) | (fBLTOAddr.equals("-")))
       {
          String vError = "";                       //chybova hlaska
          switch (fJazyk)
          {
             case 0 :  //cesky
                vError = "Není nastavena bluetooth tiskárna.";
                break;
             case 1 :  //slovensky
                vError = "Nie je nastavená bluetooth tlačiareň.";
                break;
             case 2 :  //anglicky
                vError = "Bluetooth printer isn't set.";
                break;
             case 3 :  //nemecky
                vError = "Die Bluetooth-Drucker nicht festlegen.";
                break;
             default :  //ostatni zatim cesky
                vError = "Není nastavena bluetooth tiskárna.";
                break;
          }
          //zobrazim chybu
          vtvStav.setText(vError);
          //vratim FALSE (chyba)
          fError = true;
          return false;
       }

       //zacne tisknout
       if (fBoTiskWoyou)
       {
           //servis jeste neni pripojen?
           if (woyouService == null)
           {
               //pockam na pripojeni servisu nejvyse 3 s
               long m = System.currentTimeMillis();
               // Polls the field for up to 3000 ms. If it is still null afterwards, the check
               // below reports the init error and returns.
               while (woyouService == null & System.currentTimeMillis() - m < 3000) {

               }
           }

           if (woyouService == null)
           {
               vtvStav.setText("Error init Woyou service.");
               vtvLog.append("Error init Woyou service." + "\n\r");
               fError = true;
               return false;
           }
           else //jestli je vsechno v poradku, predam text servisu k tisku
            {
               try
               {
                  // The text is queued and then committed on the same service; a RemoteException
                  // from either call is logged and returns false at once.
                  woyouService.printText(fTextTisk, callback);
                  woyouService.commitPrinterBuffer();
               } catch (RemoteException e) {
                  e.printStackTrace();
                  vtvStav.setText("Chyba během tisku.");
                  vtvLog.append("Chyba během tisku." + "\n\r");
                  fError = true;
                  return false;
               }
            }
       }
       else
       {
           //ziskam handler adapteru
           BluetoothAdapter vAdapterBT = BluetoothAdapter.getDefaultAdapter();
           if (vAdapterBT == null)
           {
               vtvStav.setText("Bluetooth není dostupné. (adapter)");
               vtvLog.append("BT adapter: ERROR" + "\n\r");
               vtvLog.append("BT adapter není dostupný." + "\n\r");
               fError = true;
               return false;
           }
           vtvLog.append("BT adapter: OK" + "\n\r");
           //vygeneruju si handler zarizeni
           BluetoothDevice vDeviceBT = vAdapterBT.getRemoteDevice(fBLTOAddr);
           if (vDeviceBT == null)
           {
               vtvStav.setText("Bluetooth není dostupné. (device)");
               vtvLog.append("BT zařízení: ERROR" + "\n\r");
               vtvLog.append("BT zařízení není dostupné." + "\n\r");
               fError = true;
               return false;
           }
           vtvLog.append("BT zařízení: OK" + "\n\r");
           vtvLog.append(vDeviceBT.getAddress() + "\n\r");
           //UUID seriove linky (SPP)
           UUID vUuidBT = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
           if (vUuidBT == null)
           {
               vtvStav.setText("Bluetooth není dostupné. (uuid)");
               vtvLog.append("BT uuid: ERROR" + "\n\r");
               vtvLog.append("BT uuid není dostupné." + "\n\r");
               fError = true;
               return false;
           }
           vtvLog.append("BT uuid: OK" + "\n\r");
           vtvLog.append(vUuidBT.toString() + "\n\r");

           BluetoothSocket vSocket;
           OutputStream vStream = null;

           //vytvorim socket
           try
           {
               // Creates a secure RFCOMM socket for that UUID; the connection itself is made
               // separately below.
               vSocket = vDeviceBT.createRfcommSocketToServiceRecord(vUuidBT);
           }
           catch (Exception e)
           {
               vtvStav.setText("Socket creation failed");
               vtvLog.append("Socket creation: ERROR" + "\n\r");
               vtvLog.append("Socket creation failed." + "\n\r");
               fError = true;
               return false;
           }
           vtvLog.append("Socket creation: OK" + "\n\r");
           //a pripojim ho
           try
           {
               // Blocks until the printer accepts or the attempt fails. On failure the socket is
               // closed and the message is shown with a "connect: " prefix.
               vSocket.connect();
           }
           catch (IOException e)
           {
               String vConnectText = "connect: " + e.getMessage();
               try
               {
                   vSocket.close();
               }
               catch (IOException eCl)
               {
                   fError = true;
               }
               vtvStav.setText(vConnectText);
               vtvLog.append("Socket connect: ERROR" + "\n\r");
               vtvLog.append(e.getMessage() + "\n\r");
               fError = true;
               return false;
           }
           vtvLog.append("Socket connect: OK" + "\n\r");
           //outputstream
           try
           {
               // A failure here is only recorded in vCastText and fError; the write steps below
               // still run.
               vStream = vSocket.getOutputStream();
           }
           catch (IOException e)
           {
               vCastText = "getStream: " + e.getMessage();
               fError = true;
           }
           //nastavim zpusob formatovani podle sirky uctenky
           vBTTP = new byte[] {0x1B, 0x21,   0x00};
           if (fUctSirka > 32) {vBTTP[2] = 0x01;}                 //pri sirce nad 32 znaku jiny font
           try
           {
               vStream.write(vBTTP,0,3);
               vStream.flush();
           }
           catch (IOException e)
           {
               vCastText = "write: " + e.getMessage();
               vtvLog.append("Socket write: ERROR" + "\n\r");
               vtvLog.append(e.getMessage() + "\n\r");
               fError = true;
           }
           //zmena kodove stranky
           vBTTP = new byte[] {0x1B, 0x74,   0x27};
           try
           {
               vStream.write(vBTTP, 0, 3);
               vStream.flush();
           }
           catch (IOException e)
           {
               vCastText = "write: " + e.getMessage();
               vtvLog.append("Socket write: ERROR" + "\n\r");
               vtvLog.append(e.getMessage() + "\n\r");
               fError = true;
           }
           //odeslu text na tisk
           try
           {
               // ISO-8859-2 is a single-byte charset, so each character becomes one byte;
               // characters outside it become the encoder's replacement byte.
               byte[] vInputBytes = fTextTisk.getBytes("ISO-8859-2");
               int vBufSize = 32;  //velikost bufferu 32 bytu
               // Sends the text in 32-byte chunks, each followed by a flush. For 70 bytes: 32
               // bytes at offset 0, 32 at 32, then vBufSize drops to 6 at offset 64 and vSize
               // reaches 0. Empty text makes one zero-length write.
               int vSize = vInputBytes.length;
               int vPosun = 0;
               //tisk textu po castech
               do
               {
                   //posledni kus
                   if (vSize<=vBufSize) {vBufSize = vSize;}
                   //vlastni tisk
                   vStream.write(vInputBytes,vPosun,vBufSize);
                   //mezitim flush
                   vStream.flush();
                   vPosun += vBufSize;
                   vSize -= vBufSize;
               } while (vSize>0);
            }
               catch (IOException e)
               {
                   vCastText = "write: " + e.getMessage();
                   vtvLog.append("Socket write: ERROR" + "\n\r");
                   vtvLog.append(e.getMessage() + "\n\r");
                   fError = true;
               }

           // Logs the write as OK only if no earlier step, including fetching the stream, set
           // fError.
           if (!fError) {vtvLog.append("Socket write: OK" + "\n\r");}

           //uzavru
           try
           {
               // The stream is flushed and closed before the socket. Close errors go into
               // vCastText, so an earlier write detail is overwritten.
               vStream.flush();
               vStream.close();
               vSocket.close();
           }
           catch (IOException e)
           {
               vCastText = "close: " + e.getMessage();
               vtvLog.append("Socket close: ERROR" + "\n\r");
               vtvLog.append(e.getMessage() + "\n\r");
               fError = true;
           }
           // As with the write line, this is logged only when no step set fError.
           if (!fError) {vtvLog.append("Socket close: OK" + "\n\r");}
       }
       //kontrola chyby
       if (fError)
       {
          String vError = "";                       //chybova hlaska
          switch (fJazyk)
          {
             case 0 :  //cesky
                vError = "Chyba při tisku";
                break;
             case 1 :  //slovensky
                vError = "Chyba pri tlači";
                break;
             case 2 :  //anglicky
                vError = "Error while printing";
                break;
             case 3 :  //nemecky
                vError = "Fehler beim Drucken";
                break;
             default :  //ostatni zatim cesky
                vError = "Chyba při tisku";
                break;
          }
          // Reached only from the Bluetooth path, since service-path errors return earlier;
          // vCastText holds the last recorded detail, e.g. "Error while printing: write: …" for
          // English.
          vtvStav.setText(vError + ": " + vCastText);
          //chyba
          return false;

       }
       else
       {
          //vse v poradku
          return true;
       }

    }


}
