/*
 * Shows a screen where the user types or picks an amount and returns it to the launching activity
 * as the result. onCreate reads the extras first: the current amount, a JSON code-list string,
 * orientation, language, the child coefficient and the entry mode (0 quantity, 1 split quantity, 2
 * price). It then wires the buttons and sets up the label for the mode. Only after that does it
 * call naplnMnozstvi, which loads presets from the JSON and hides buttons, using the mode and
 * split limit set before it. On OK, testMnozstvi validates, and boDetska decides whether the typed
 * text or the child amount and coefficient are sent back.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMnozstvi extends Activity
{

    EditText edtKasPocet;
    Button butMnoz1, butMnoz2, butMnoz3, butDetska;
    Button butMnoz_1, butMnoz_2, butMnoz_3, butMnoz_4, butMnoz_5, butMnoz_6;

    String sCiselniky;
    String fOrientace="";
    Integer fTypZadani=0, fJazyk=0;
    /**
     * hpMnoz1..3 are loaded from JSON and stay 0 when absent, and 0 later means the button is
     * hidden; hpMnoz_1..6 are fixed presets 1 to 6.
     */
    Float hpMnoz1=0F, hpMnoz2=0F, hpMnoz3=0F,hpMnoz_1=1F,hpMnoz_2=2F,hpMnoz_3=3F,hpMnoz_4=4F,hpMnoz_5=5F,hpMnoz_6=6F;
    /**
     * Child amount and price coefficient from the KASPOCET section; while boDetska is set, OK
     * returns these instead of the field text.
     */
    Float kasDetskCena=0F, kasDetskMnoz=0F;
    /**
     * Picks which pair getKasPocet and getKasKoefDet return; every preset button clears it and the
     * child button sets it.
     */
    Boolean boDetska=false;
    /**
     * Upper limit for split mode, read from the incoming amount; it stays 0 in the other modes.
     */
    Float hpMaxOddelit=0F;
    /**
     * Scratch holder for the localized label or message being built.
     */
    String hpStr="";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mnozstvi);

        edtKasPocet=(EditText) findViewById(R.id.editKasPocet);
        butMnoz1=(Button) findViewById(R.id.butMnoz1);
        butMnoz2=(Button) findViewById(R.id.butMnoz2);
        butMnoz3=(Button) findViewById(R.id.butMnoz3);
        butDetska=(Button) findViewById(R.id.butDetska);

        butMnoz_1=(Button) findViewById(R.id.butMnoz_1);
        butMnoz_2=(Button) findViewById(R.id.butMnoz_2);
        butMnoz_3=(Button) findViewById(R.id.butMnoz_3);
        butMnoz_4=(Button) findViewById(R.id.butMnoz_4);
        butMnoz_5=(Button) findViewById(R.id.butMnoz_5);
        butMnoz_6=(Button) findViewById(R.id.butMnoz_6);

        boDetska=false;

        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            edtKasPocet.setText(extras.getString("kaspocet"));
            sCiselniky=extras.getString("ciselniky");
            fOrientace=extras.getString("orientace");
            fJazyk=extras.getInt("jazyk");
            String sTmp=extras.getString("kaskoefdet");
            // A positive incoming coefficient means the current line is a child portion, so the
            // field shows a label rather than the number. An empty string skips the parse.
            if(!sTmp.equals("")) if(Float.parseFloat(sTmp)>0F)
            {
                boDetska=true;
                if(fJazyk>0)
                {
                    switch(fJazyk)
                    {
                        case 1: edtKasPocet.setText("detská");break;
                        case 2: edtKasPocet.setText("child");break;
                        case 3: edtKasPocet.setText("Kinder");break;
                        case 0: edtKasPocet.setText("dětská");break;
                    }
                }
            }
            // Mode arrives as a string and is parsed to an int; the switch further down handles 0,
            // 1 and 2.
            fTypZadani=Integer.parseInt(extras.getString("typzadani"));
        }
        // Only "S" gives landscape; any other value, including the default empty string, gives
        // portrait.
        if(fOrientace.equals("S")){ setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); }
        else { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }

        // Each preset writes its Float as text, e.g. 2.0F shows as "2.0", and clears the child
        // flag so that text is what OK returns.
        butMnoz1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edtKasPocet.setText(hpMnoz1.toString());
                boDetska=false;
            }
        });
        butMnoz2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edtKasPocet.setText(hpMnoz2.toString());
                boDetska=false;
            }
        });
        butMnoz3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edtKasPocet.setText(hpMnoz3.toString());
                boDetska=false;
            }
        });
        // Selecting child makes OK return kasDetskMnoz and kasDetskCena; the field text then only
        // serves as a label.
        butDetska.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edtKasPocet.setText("dětská");
                boDetska=true;
            }
        });
        // Language 0 keeps the layout's own button text.
        if(fJazyk>0)
        {
            switch(fJazyk)
            {
                case 1: butDetska.setText("Dětská");break;
                case 2: butDetska.setText("Child");break;
                case 3: butDetska.setText("Kinder");break;
            }
        }

        butMnoz_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edtKasPocet.setText(hpMnoz_1.toString());
                boDetska=false;
            }
        });
        butMnoz_2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edtKasPocet.setText(hpMnoz_2.toString());
                boDetska=false;
            }
        });
        butMnoz_3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edtKasPocet.setText(hpMnoz_3.toString());
                boDetska=false;
            }
        });
        butMnoz_4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edtKasPocet.setText(hpMnoz_4.toString());
                boDetska=false;
            }
        });
        butMnoz_5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edtKasPocet.setText(hpMnoz_5.toString());
                boDetska=false;
            }
        });
        butMnoz_6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edtKasPocet.setText(hpMnoz_6.toString());
                boDetska=false;
            }
        });

        Button butOk=(Button) findViewById(R.id.butMnozOk);
        butOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(testMnozstvi())
                {
                    // The launching intent is reused as the result, so every extra it carried goes
                    // back unchanged except kaspocet and kaskoefdet.
                    Intent intent=getIntent();
                    intent.putExtra("kaspocet",getKasPocet());
                    intent.putExtra("kaskoefdet",getKasKoefDet());
                    setResult(RESULT_OK,intent);
                    finish();
                };
            }
        });
        Button butStorno=(Button) findViewById(R.id.butMnozStorno);
        butStorno.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel hands back the launching intent as it came, with no changes.
                Intent intent=getIntent();
                setResult(RESULT_CANCELED,intent);
                finish();
            }
        });
        if(fJazyk>0)
        {
            switch(fJazyk)
            {
                case 1: butStorno.setText("Storno");break;
                case 2: butStorno.setText("Cancel");break;
                case 3: butStorno.setText("Storno");break;
            }
        }

        TextView tvMnozstvi=(TextView) findViewById(R.id.tvMnozstvi);
        // The mode sets the heading text and decides whether the field keeps the incoming amount.
        switch(fTypZadani)
        {
            case 0: //mnozstvi
            switch(fJazyk)
            {
                case 0: hpStr="Množství";break;
                case 1: hpStr="Množstvo";break;
                case 2: hpStr="Quantity";break;
                case 3: hpStr="Menge";break;
            }
            tvMnozstvi.setText(hpStr);
            break;
            // The passed quantity is the limit. It is read from the extras, because the field may
            // already hold the child label.
            case 1: //oddeleni mnozstvi
                switch(fJazyk)
                {
                    case 0: hpStr="Oddělit množství";break;
                    case 1: hpStr="Oddeliť množstvo";break;
                    case 2: hpStr="Split quantity";break;
                    case 3: hpStr="Menge separieren";break;
                }
                tvMnozstvi.setText(hpStr);
                hpMaxOddelit=Float.parseFloat(getIntent().getExtras().getString("kaspocet"));
                edtKasPocet.setText("");
                break;
            // Price mode hides every preset and child button and clears the field, so only a typed
            // value is returned. naplnMnozstvi only ever hides buttons, so they stay hidden after
            // it runs.
            case 2: //zadani ceny
                switch(fJazyk)
                {
                    case 0: hpStr="Cena";break;
                    case 1: hpStr="Cena";break;
                    case 2: hpStr="Price";break;
                    case 3: hpStr="Preis";break;
                }
                tvMnozstvi.setText(hpStr);
                edtKasPocet.setText("");
                butMnoz1.setVisibility(View.INVISIBLE);
                butMnoz2.setVisibility(View.INVISIBLE);
                butMnoz3.setVisibility(View.INVISIBLE);
                butMnoz_1.setVisibility(View.INVISIBLE);
                butMnoz_2.setVisibility(View.INVISIBLE);
                butMnoz_3.setVisibility(View.INVISIBLE);
                butMnoz_4.setVisibility(View.INVISIBLE);
                butMnoz_5.setVisibility(View.INVISIBLE);
                butMnoz_6.setVisibility(View.INVISIBLE);
                butDetska.setVisibility(View.INVISIBLE);
                break;

        }

        // Must run after the mode switch, because its split-mode hiding reads fTypZadani and
        // hpMaxOddelit set above.
        naplnMnozstvi();
    }

    /**
     * Returns the field text as typed; in child mode it returns the child amount from JSON as
     * text, e.g. 0.5F becomes "0.5".
     */
    private String getKasPocet()
    {
        if (!boDetska) return edtKasPocet.getText().toString();
        else return kasDetskMnoz.toString();
    }

    /**
     * "0" tells the caller no child coefficient applies; in child mode it returns the loaded
     * coefficient as text.
     */
    private String getKasKoefDet()
    {
        if (!boDetska) return "0";
        else return kasDetskCena.toString();
    }

    /**
     * Expects a top-level object whose KASPOCET key holds entries keyed "1" to "4", each an object
     * with "mnoz" and optionally "koef". Entries 1 to 3 fill the presets and entry 4 fills the
     * child amount. A "koef" in any entry sets the child coefficient, so the last one read wins.
     * Other top-level keys are ignored.
     */
    private void naplnMnozstvi()
    {
        try
        {
            JSONObject json_answ=new JSONObject(sCiselniky);
            Iterator<String> section=json_answ.keys();
            while (section.hasNext())
            {
                String secName=section.next();
                // getString on a nested object yields its JSON text, which is parsed again below.
                String secValue = json_answ.getString(secName);
                if(secName.equals("KASPOCET"))
                {
                    JSONObject json_sec=new JSONObject(secValue);
                    Iterator<String> kQty = json_sec.keys();
                    while (kQty.hasNext())
                    {
                        String qtyName = kQty.next();
                        String qtyValue = json_sec.getString(qtyName);
                        JSONObject json_kQty = new JSONObject(qtyValue);
                        Iterator<String> qtyData = json_kQty.keys();
                        while (qtyData.hasNext()) {
                            String dataName = qtyData.next();
                            String dataValue = json_kQty.getString(dataName);
                            if(dataName.equals("mnoz")) {
                                // The entry key is parsed only when a "mnoz" field is present, so
                                // those keys must be numeric; keys above 4 are ignored.
                                switch (Integer.parseInt(qtyName)) {
                                    case 1:  hpMnoz1 = Float.parseFloat(dataValue); break;
                                    case 2:  hpMnoz2 = Float.parseFloat(dataValue); break;
                                    case 3:  hpMnoz3 = Float.parseFloat(dataValue); break;
                                    case 4:  kasDetskMnoz = Float.parseFloat(dataValue); break;
                                }
                            }
                            if(dataName.equals("koef")) {
                                kasDetskCena= Float.parseFloat(dataValue);
                            }
                        }
                    }
                }
            }
        }
        catch (JSONException ex1)
        {
            // On malformed JSON a toast is shown and the method goes on with whatever values were
            // read so far. The rest stay 0, so their buttons are hidden below.
            Toast.makeText(this, "Error parsing data: "+ex1.toString(), Toast.LENGTH_LONG).show();
        }

        // Shifts presets left when the first is 0, e.g. 0, 5, 7 becomes 5, 7, 0.
        if(hpMnoz1==0F){hpMnoz1=hpMnoz2;hpMnoz2=hpMnoz3;hpMnoz3=0F;};
        if(hpMnoz1==0F){hpMnoz1=hpMnoz3;hpMnoz3=0F;};
        // A 0 in the second slot also clears the third, e.g. 5, 0, 7 becomes 5, 0, 0.
        if(hpMnoz2==0F){hpMnoz3=0F;};
        if(hpMnoz1==0F){butMnoz1.setVisibility(View.INVISIBLE);};
        if(hpMnoz2==0F){butMnoz2.setVisibility(View.INVISIBLE);};
        if(hpMnoz3==0F){butMnoz3.setVisibility(View.INVISIBLE);};
        // The child button stays visible if either the child amount or the coefficient is nonzero.
        if((kasDetskMnoz==0F)&(kasDetskCena==0F))butDetska.setVisibility(View.INVISIBLE);

        // Texts are set on hidden buttons too; only visibility decides what the user can press.
        butMnoz1.setText(hpMnoz1.toString());
        butMnoz2.setText(hpMnoz2.toString());
        butMnoz3.setText(hpMnoz3.toString());
        butMnoz_1.setText(hpMnoz_1.toString());
        butMnoz_2.setText(hpMnoz_2.toString());
        butMnoz_3.setText(hpMnoz_3.toString());
        butMnoz_4.setText(hpMnoz_4.toString());
        butMnoz_5.setText(hpMnoz_5.toString());
        butMnoz_6.setText(hpMnoz_6.toString());

        // In split mode only amounts smaller than the whole can be picked. With a limit of 3,
        // presets 3 to 6 are hidden. Child portions are never split off: the child button is
        // hidden and the child flag cleared, so the typed amount is returned.
        if(fTypZadani==1)
        {
            if(hpMnoz1>=hpMaxOddelit){butMnoz1.setVisibility(View.INVISIBLE);};
            if(hpMnoz2>=hpMaxOddelit){butMnoz2.setVisibility(View.INVISIBLE);};
            if(hpMnoz3>=hpMaxOddelit){butMnoz3.setVisibility(View.INVISIBLE);};
            if(hpMnoz_1>=hpMaxOddelit){butMnoz_1.setVisibility(View.INVISIBLE);};
            if(hpMnoz_2>=hpMaxOddelit){butMnoz_2.setVisibility(View.INVISIBLE);};
            if(hpMnoz_3>=hpMaxOddelit){butMnoz_3.setVisibility(View.INVISIBLE);};
            if(hpMnoz_4>=hpMaxOddelit){butMnoz_4.setVisibility(View.INVISIBLE);};
            if(hpMnoz_5>=hpMaxOddelit){butMnoz_5.setVisibility(View.INVISIBLE);};
            if(hpMnoz_6>=hpMaxOddelit){butMnoz_6.setVisibility(View.INVISIBLE);};
            butDetska.setVisibility(View.INVISIBLE);
            boDetska=false;
        }
    }

    /**
     * Only split mode is checked; quantity and price always pass. An empty field also passes. A
     * non-empty field must parse as a float, or parseFloat throws. A negative value fails with a
     * toast. A value above the limit also fails: with limit 3, "2.5" and "3" pass, while "4" fails
     * with a message ending in "3.0".
     */
    private boolean testMnozstvi()
    {
        boolean boResult=true;

        switch(fTypZadani)
        {
            case 0: break;
            case 2:
                break;
            case 1:
                if(!edtKasPocet.getText().toString().equals(""))
                {
                    float hpTmp=Float.parseFloat(edtKasPocet.getText().toString());
                    if (hpTmp<0)
                    {
                        boResult=false;
                        switch (fJazyk)
                        {
                            case 0: hpStr="Nelze oddělit množství menší než nula.";break;
                            case 1: hpStr="Nie je možné oddeliť množstvo menšie než nula.";break;
                            case 2: hpStr="Negative amount cannot be splited.";break;
                            case 3: hpStr="Eine negative Menge kann nicht separiert werden.";break;
                        }
                        Toast.makeText(this, hpStr, Toast.LENGTH_LONG).show();
                    }
                    if (hpTmp>hpMaxOddelit)
                    {
                        switch (fJazyk)
                        {
                            case 0: hpStr="Nelze oddělit větší množství než";break;
                            case 1: hpStr="Nie je možné oddeliť vačšie množstvo než";break;
                            case 2: hpStr="It's not possible to split more quantity than";break;
                            case 3: hpStr="Kann nicht separiert Mengen mehr als";break;
                        }
                        Toast.makeText(this, hpStr+" "+hpMaxOddelit.toString(), Toast.LENGTH_LONG).show();
                        boResult=false;
                    }
                }
                break;
        }

        return boResult;
    }


}
