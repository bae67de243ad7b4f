/*
 * Shows an about screen with the version string passed in, the device's current Wi-Fi IPv4 address
 * and a close button. For language 1 to 3 it replaces the layout's labels with translated text,
 * and for language 0 it leaves them as the layout defines them. Close and back both just finish
 * the activity.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ActivityOProgramu extends Activity
{
    /**
     * Version text and language index from the extras; without extras the version stays empty and
     * the language stays 0.
     */
    String fVer="";
    Integer fJazyk=0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oprogramu);

        Bundle b = getIntent().getExtras();
        if(b!=null)
        {
            fVer=b.getString("verze");
            fJazyk=b.getInt("jazyk");
        }
        TextView tvTmp=null;
        tvTmp=(TextView) findViewById(R.id.tvOProgVerze);
        tvTmp.setText(fVer);

        tvTmp=(TextView) findViewById(R.id.tvOProgIpAdr);
        // The address is read once, on creation, and is not refreshed while the screen stays open.
        tvTmp.setText(dej_ip());

        // The program and version captions are colored blue in every language.
        tvTmp=(TextView)findViewById(R.id.tvOProgProgram);
        tvTmp.setTextColor(Color.BLUE);
        tvTmp=(TextView)findViewById(R.id.tvOProgVerzePopis);
        tvTmp.setTextColor(Color.BLUE);

        Button butZavrit=(Button) findViewById(R.id.butZavrit);
        butZavrit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // For language 0 the layout's own texts are kept; for each value 1 to 3, every switch
        // below sets one label.
        if(fJazyk>0)
        {
            switch (fJazyk)
            {
                case 1: butZavrit.setText("Zavrieť");break;
                case 2: butZavrit.setText("Close");break;
                case 3: butZavrit.setText("Schließen");break;
            }
            tvTmp=(TextView)findViewById(R.id.tvUIC);
            switch (fJazyk)
            {
                case 1: tvTmp.setText("Informačné systémy");break;
                case 2: tvTmp.setText("Information systems");break;
                case 3: tvTmp.setText("Informationssysteme");break;
            }
            tvTmp=(TextView) findViewById(R.id.tvUICX);
            switch (fJazyk)
            {
                case 1: tvTmp.setText("pre hotelovú a restauračnú prevádzku");break;
                case 2: tvTmp.setText("for hotel and restaurant operation");break;
                case 3: tvTmp.setText("für Hotel und Gastronomie");break;
            }

            tvTmp=(TextView) findViewById(R.id.tvOProgProgram);
            switch (fJazyk)
            {
                case 1: tvTmp.setText("Program:");break;
                case 2: tvTmp.setText("Application:");break;
                case 3: tvTmp.setText("Programm:");break;
            }

            tvTmp=(TextView) findViewById(R.id.tvOProgVerzePopis);
            switch (fJazyk)
            {
                case 1: tvTmp.setText("Verzia programu:");break;
                case 2: tvTmp.setText("App.version:");break;
                case 3: tvTmp.setText("Prog.Version");break;
            }

            tvTmp=(TextView) findViewById(R.id.tvOProgMobCisnik);
            switch (fJazyk)
            {
                case 1: tvTmp.setText("Mobilný čašník");break;
                case 2: tvTmp.setText("Mobile waiter");break;
                case 3: tvTmp.setText("Mobil Kellner");break;
            }

            tvTmp=(TextView) findViewById(R.id.tvOProgTel);
            switch (fJazyk)
            {
                case 1: tvTmp.setText("Tel.:");break;
                case 2: tvTmp.setText("Phone:");break;
                case 3: tvTmp.setText("Tel.:");break;
            }

            tvTmp=(TextView) findViewById(R.id.tvOProgEmail);
            switch (fJazyk)
            {
                case 1: tvTmp.setText("E-mail:");break;
                case 2: tvTmp.setText("E-mail:");break;
                case 3: tvTmp.setText("E-mail:");break;
            }

        }
    }

    @Override
    public void onBackPressed()
    {
        // Back does the same as the close button and sets no result.
        finish();
    }

    /**
     * Gets the current connection's address as an int from WifiManager. Formatter.formatIpAddress
     * turns it into a dotted IPv4 string, lowest byte first. An address of 0 shows as 0.0.0.0.
     */
    private String dej_ip()
    {
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        String ipAddress = Formatter.formatIpAddress(ip);
        return ipAddress;
    }

}
