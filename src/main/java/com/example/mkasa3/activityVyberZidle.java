/*
 * Shows the seats of one table and returns the one the user picks to the activity that started it.
 * Seat 0 is the table itself, and seats 1 up to the "stulzidle" extra are chairs. onCreate reads
 * the extras, fixes the screen orientation and builds the adapter through naplnZidle. naplnZidle
 * marks the seats listed in the ";"-delimited "zidleucty" extra and gets each one's note from the
 * parallel "poznucty" list through dejPozn. ZidleAdapter then colours and labels each row, using
 * the language words set at the end of onCreate.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Comparator;

public class activityVyberZidle extends Activity {

    ZidleAdapter aaZidle;
    /**
     * Orders seats by ascending number, so the table (seat 0) comes first.
     */
    public static Comparator<ClassZidle> ZidleComparator = new Comparator<ClassZidle>() {
        @Override
        public int compare(ClassZidle m1, ClassZidle m2) {
            Integer nRet = 0;
            nRet = m1.get_zidle().compareTo(m2.get_zidle());
            if (nRet == 0) {
                nRet = m1.get_zidle() - m2.get_zidle();
            }
            return nRet;
        }
    };
    /**
     * Seats that have a bill, as a ";"-wrapped list such as ";1;3;". sPoznUcty holds their notes
     * in the same order, such as ";a;b;".
     */
    String sZidleUcty = "";
    String sPoznUcty = "";
    String sStulZidle = "";
    String fOrientace = "";
    Integer fJazyk = 0;
    String hpStrZidle = "", hpStrStul = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vyberzidle);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sZidleUcty = extras.getString("zidleucty");
            sPoznUcty = extras.getString("poznucty");
            sStulZidle = extras.getString("stulzidle");
            fOrientace = extras.getString("orientace");
            fJazyk = extras.getInt("jazyk");
        }
        // With no extras, fOrientace stays "" and the portrait branch is taken.
        if (fOrientace.equals("S")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        naplnZidle();
        ListView lvZidle = (ListView) findViewById(R.id.lvVyberZidle);
        lvZidle.setAdapter(aaZidle);
        lvZidle.setOnItemClickListener(new ListView.OnItemClickListener() {
                                           @Override
                                           public void onItemClick(AdapterView<?> adapterView, View view, int nItem, long l) {
                                               // The tapped seat number goes back as text in the
                                               // "zidle" extra, with RESULT_OK.
                                               ClassZidle me = (ClassZidle) aaZidle.getItem(nItem);
                                               Intent data = getIntent();
                                               data.putExtra("zidle", me.get_zidle().toString());
                                               setResult(Activity.RESULT_OK, data);
                                               finish();
                                           }
                                       }

        );
        // Chooses the row words: 0 Czech, 1 Slovak, 2 English, 3 German. Any other value leaves
        // both words empty, so rows show only the number and note.
        switch (fJazyk) {
            case 0:
                hpStrStul = "stůl";
                hpStrZidle = "židle";
                break;
            case 1:
                hpStrStul = "stôl";
                hpStrZidle = "stolička";
                break;
            case 2:
                hpStrStul = "table";
                hpStrZidle = "chair";
                break;
            case 3:
                hpStrStul = "Tisch";
                hpStrZidle = "Stuhl";
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, so the caller can tell a cancel only by the "-1" seat
        // value.
        Intent data = getIntent();
        data.putExtra("zidle", "-1");
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    public class ZidleAdapter extends ArrayAdapter {
        Context mContext;

        ZidleAdapter(Context context, int nTextViewResourceId) {
            super(context, nTextViewResourceId);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewWrapZidle wrapper = null;

            // Inflates a row once and keeps its ViewWrapZidle in the tag, so recycled rows reuse
            // it instead of building a new one.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_zidle, parent, false);
                wrapper = new ViewWrapZidle(convertView);
                convertView.setTag(wrapper);
            } else {
                wrapper = (ViewWrapZidle) convertView.getTag();
            }
            ClassZidle me = (ClassZidle) aaZidle.getItem(position);
            // Seats with a bill are dark red. Otherwise the table row (seat 0) is gray and the
            // other chairs are dark gray.
            if (me.get_ucet()) {
                convertView.setBackgroundColor(Color.rgb(0x99, 0, 2));
            } else {
                if (me.get_zidle() == 0) {
                    convertView.setBackgroundColor(Color.GRAY);
                } else {
                    convertView.setBackgroundColor(Color.DKGRAY);
                }

            }
            wrapper.get_tvZidle().setTextColor(Color.WHITE);
            if (me.get_zidle() == 0) {
                wrapper.get_tvZidle().setText(hpStrStul + " " + me.get_pozn());
            } else {
                wrapper.get_tvZidle().setText(hpStrZidle + " " + me.get_zidle().toString() + " " + me.get_pozn());
            }
            return convertView;
        }
    }

    // Returns the note of the given chair from the parallel ";"-separated lists
    private String dejPozn(int nZidle) {
        // Both lists must start and end with ";" and hold the same number of entries. Each pass
        // drops the leading entry from both lists until the seat's ";n;" sits at index 0. For seat
        // 3 in ";1;3;" with notes ";a;b;", one pass leaves ";3;" and ";b;", and the last two steps
        // cut out "b".
        String sZidle = sZidleUcty;
        String sPozn = sPoznUcty;
        while (sZidle.indexOf(";" + nZidle + ";") > 0) {
            sZidle = sZidle.substring(sZidle.indexOf(";") + 1);
            sZidle = sZidle.substring(sZidle.indexOf(";"));
            sPozn = sPozn.substring(sPozn.indexOf(";") + 1);
            sPozn = sPozn.substring(sPozn.indexOf(";"));
        }
        sPozn = sPozn.substring(1);
        sPozn = sPozn.substring(0, sPozn.indexOf(";"));
        return sPozn;
    }

    private void naplnZidle() {
        aaZidle = new ZidleAdapter(this, R.layout.view_zidle);
        ClassZidle me;
        // One entry is built per seat from 0 up to this value, so "4" gives five rows, the first
        // being the table.
        Integer nMaxZidle = Integer.parseInt(sStulZidle);
        for (Integer i = 0; i <= nMaxZidle; i++) {
            me = new ClassZidle();
            me.set_zidle(i);
            // Matching ";i;" with a delimiter on both sides keeps seat 2 from matching inside
            // ";12;".
            if (sZidleUcty.indexOf(";" + i.toString() + ";") > -1) {
                me.set_ucet(true);
                String sPozn = dejPozn(i);
                // A non-empty note gets a "- " prefix so the row reads like "chair 3 - b". An
                // empty note adds nothing.
                if (!sPozn.isEmpty()) {
                    sPozn = "- " + sPozn;
                }
                me.set_pozn(sPozn);

            } else {
                me.set_ucet(false);
            }
            aaZidle.add(me);
        }
        aaZidle.sort(ZidleComparator);
    }

}
