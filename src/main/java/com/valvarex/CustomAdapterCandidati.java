/*
 * An ArrayAdapter that builds one row per Candidati record. Each row shows the name, a read-only
 * rating bar, the rating count, role and city. The row's two buttons pass that record's values to
 * the listener set through setCustomButtonListner: one calls onButtonClickListner, the other calls
 * onButtonClickListnerInfo. Until a listener is set, clicks do nothing.
 */
package com.valvarex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapterCandidati extends ArrayAdapter<Candidati> {

    Context context;
    int groupid;
    ArrayList<Candidati> records;
    customButtonListener customListner;
    customButtonListener customListnerInfo;

    /**
     * Two callbacks: one for the candidate button with contact and id values, one for the info
     * button, which also gets rating, count and sum.
     */
    public interface customButtonListener {
        public void onButtonClickListner(String nome, String tel, String email, String random, String random_register, String token);
        public void onButtonClickListnerInfo(String nome, String tel, String email, String rating,  String num_rating, String somma, String random, String token);

    }

    /**
     * The one listener stored here gets both callbacks.
     */
    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }


    /**
     * vg is the row layout inflated in getView; id goes to the superclass as its TextView resource
     * id.
     */
    public CustomAdapterCandidati(Context context, int vg,
                         int id, ArrayList<Candidati> records) {
        super(context, vg, id, records);
        this.context = context;
        groupid = vg;
        this.records = records;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call; attachToRoot false leaves adding it to the list.
        final View itemView = inflater.inflate(groupid, parent, false);


        TextView textNome = (TextView) itemView.findViewById(R.id.nome_text);
        textNome.setText(records.get(position).getNome());

        // The rating text is parsed as a float, so "3.5" shows three and a half stars. A value
        // that is null or not a number makes parseFloat throw. The bar is disabled so it only
        // displays.
        String rating = (records.get(position).getRating());
        RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar2);
        ratingBar.setRating(Float.parseFloat(rating));
        ratingBar.setEnabled(false);

        TextView numRating = (TextView) itemView.findViewById(R.id.num_rating);
        numRating.setText(records.get(position).getNumRating());

        TextView textRuolo = (TextView) itemView.findViewById(R.id.ruolo_text);
        textRuolo.setText(records.get(position).getRuolo());

        TextView textCitta = (TextView) itemView.findViewById(R.id.citta_text);
        textCitta.setText(records.get(position).getCitta());


        // Row values are copied into final locals when the row is built, so a later click sends
        // this row's data and not another position's.
        final String nome = (records.get(position).getNome());
        final String tel = (records.get(position).getTel());
        final String email = (records.get(position).getEmail());
        final String random = (records.get(position).getRandom());
        final String random_register = (records.get(position).getRandomRegister());
        final String token = (records.get(position).getToken());

        Button btn_candido = (Button) itemView.findViewById(R.id.btn_candido);
        btn_candido.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skips the callback when no listener has been set.
                if (customListner != null) {
                    customListner.onButtonClickListner(nome, tel, email, random, random_register, token);
                }
            }
        });


        // A second set of copies for the info button, adding rating, rating count and sum but
        // leaving out random_register.
        final String nome2 = (records.get(position).getNome());
        final String tel2 = (records.get(position).getTel());
        final String email2 = (records.get(position).getEmail());
        final String rating2 = (records.get(position).getRating());
        final String num_rating2 = (records.get(position).getNumRating());
        final String somma2 = (records.get(position).getSomma());
        final String random2 = (records.get(position).getRandom());
        final String token2 = (records.get(position).getToken());

        Button btn_info = (Button) itemView.findViewById(R.id.btn_info);
        btn_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    // The info button uses the same customListner as the candidate button.
                    customListner.onButtonClickListnerInfo(nome2, tel2, email2, rating2, num_rating2, somma2, random2, token2);
                }
            }
        });





        return itemView;
    }


}
