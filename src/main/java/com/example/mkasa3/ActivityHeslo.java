package com.example.mkasa3;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Collects a login name and password and hands them back to the calling activity as its result.
 */
public class ActivityHeslo extends Activity
{
   // prvky formulare
   EditText edtHesJmeno;
   EditText edtHesHeslo;
   TextView tvHesJmeno;
   TextView tvHesHeslo;

   //promenne globalni
   String fOrientace = "";
   Integer fJazyk = 0;
   String fPrihlJmeno = "";

   @Override
   protected void onCreate (Bundle savedInstanceState)
   {
      super.onCreate (savedInstanceState);
      setContentView (R.layout.activity_heslo);

      edtHesJmeno = (EditText)findViewById(R.id.edtHesJmeno);
      edtHesHeslo = (EditText)findViewById(R.id.edtHesHeslo);
      tvHesJmeno = (TextView)findViewById(R.id.tvHesJmeno);
      tvHesHeslo = (TextView)findViewById(R.id.tvHesHeslo);

      //prevezmu parametry
      Bundle vBundObr = this.getIntent().getExtras();

      // Without extras the name field stays empty, the screen is portrait and the labels stay
      // Czech.
      if (vBundObr != null)
      {
         fOrientace = vBundObr.getString("orientace");

         //podle zadani zvolim jazyk (zadava se Integer, v BUNDLETU se psal do casti INT)
         fJazyk = vBundObr.getInt("jazyk");
         // predane jmeno uzivatele
         fPrihlJmeno = vBundObr.getString("prihljmeno");
      }

      //predam pripravene jmeno, heslo zada uzivatel sam
      edtHesJmeno.setText(fPrihlJmeno);

      // Only "S" gives landscape; any other value gives portrait.
      if (fOrientace.equals("S"))
      {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
         }
      else
      {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         }

      //vypisi texty
      switch (fJazyk)
      {
         // The Czech texts come from the layout, so only the other languages overwrite the labels.
         case 0 :  //cesky
            //neni jeste potreba
            break;

         case 1 :  //slovensky
            tvHesJmeno.setText("Prihlasovacie meno");
            tvHesHeslo.setText("Heslo");
            break;

         case 2 :  //anglicky
            tvHesJmeno.setText("Login name");
            tvHesHeslo.setText("Password");
            break;

         case 3 :  //nemecky
            tvHesJmeno.setText("Benutzername");
            tvHesHeslo.setText("Passwort");
            break;

         default :  //ostatni zatim cesky
            //neni jeste potreba
            break;
         }


      //programuju tlacitko
      Button vBtn = (Button)findViewById(R.id.butHesloOk);
      //nastavim akci
      vBtn.setOnClickListener(
         new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
               //vezmu intent
               Intent myIntent_01 = getIntent();
               //do nej si ulozim odpoved
               myIntent_01.putExtra("jmeno", edtHesJmeno.getText().toString());
               myIntent_01.putExtra("heslo", edtHesHeslo.getText().toString());
               //nastavim odpoved
               setResult(RESULT_OK, myIntent_01);
               //zavru
               finish();
            }
         }
      );

      // konec onCreate metody
   }

}
