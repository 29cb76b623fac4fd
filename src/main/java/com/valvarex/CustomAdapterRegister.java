/*
 * Fills one list row per PersoneRegister record with a read-only rating, the rating count, name,
 * country and city. A tap on the row's candido button becomes one callback carrying eleven of the
 * record's fields. getView builds each row fresh and captures the record's values in final locals,
 * so the click handler reports the row that was tapped. Clicks have no effect until a listener is
 * set with setCustomButtonListner. The nested loadPhoto task downloads a JPEG by name in the
 * background and shows it in the adapter's photo field.
 */
package com.valvarex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class CustomAdapterRegister extends ArrayAdapter<PersoneRegister> {

    Context context;
    int groupid;
    ArrayList<PersoneRegister> records;
    customButtonListener customListner;
    ImageView photo ;
    String sessoString;
    String sessoString2;
    String nome;
    String nazione;
    String citta;
    String tel;
    String email;
    String sesso;
    String rating;
    String url;
    String ruolo;



    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }
    /**
     * vg is the row layout inflated in getView, id is passed only to the superclass, and records
     * is read by position.
     */
    public CustomAdapterRegister(Context context, int vg, int id, ArrayList<PersoneRegister> records) {
        super(context, vg, id, records);
        this.context = context;
        this.groupid = vg;
        this.records = records;

    }

    /**
     * A new view is inflated on every call; convertView is not reused.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(groupid, parent, false);

        // Stored in the rating field. The click handler instead uses the local rating declared
        // below, which holds the same value.
        rating = records.get(position).getRating();
        RatingBar ratingBar =(RatingBar) itemView.findViewById(R.id.ratingBar);
        // Throws on a null or non-numeric rating; "4" shows four stars.
        ratingBar.setRating(Float.parseFloat(rating));
        ratingBar.setEnabled(false);

        TextView numRating = (TextView) itemView.findViewById(R.id.num_rating);
        numRating.setText(records.get(position).getNum_rating());

        TextView textNome = (TextView) itemView.findViewById(R.id.nome_text);
        textNome.setText(records.get(position).getNome());

        TextView textNazione = (TextView) itemView.findViewById(R.id.nazione_text);
        textNazione.setText(records.get(position).getNazione());

        TextView textCitta = (TextView) itemView.findViewById(R.id.citta_text);
        textCitta.setText(records.get(position).getCitta());

        // These finals shadow the same-named fields, so each click handler keeps its own row's
        // values rather than whatever a later getView call wrote into the fields.
        final String sesso = records.get(position).getSesso();
        final String nome = records.get(position).getNome();
        final String nazione = records.get(position).getNazione();
        final String citta = records.get(position).getCitta();
        final String tel = records.get(position).getTel();
        final String email = records.get(position).getEmail();
        final String rating = records.get(position).getRating();
        final String num_rating = records.get(position).getNum_rating();
        final String somma = records.get(position).getSomma();
        final String ruolo = records.get(position).getRuolo();
        final String random = records.get(position).getRandom();

        Button btn_candido = (Button) itemView.findViewById(R.id.btn_candido);
        btn_candido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored.
                if (customListner != null) {
                    customListner.onButtonClickListner(sesso, nome, nazione, citta, tel, email, rating, num_rating, somma, ruolo, random);


                }
            }
        });


        return itemView;
    }

    public interface customButtonListener {

        /**
         * Arguments arrive in the same order as the getters read above, with sesso first and
         * random last.
         */
        public void onButtonClickListner(String sesso, String nome, String nazione, String citta, String tel,
                                         String email, String rating, String num_rating, String somma, String ruolo, String random);
    }


    /**
     * Background image download keyed by a photo name, with a .JPG suffix added to the path.
     */
    private class loadPhoto extends AsyncTask<Void, Void, Bitmap> {

        String name ;


        public loadPhoto(String name) {
            this.name = name;

        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            URL url;
            Bitmap response = null;

            try {

                url = new URL("http://www.fotoserver.example/photo/"+name+".JPG");
                URLConnection connection = url.openConnection();
                // Each phase times out after 30000 ms (30 seconds); on a timeout or any other
                // exception the result stays null.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                // The connection content is decoded directly as a stream, and decodeStream gives
                // null for data that is not an image.
                response = BitmapFactory.decodeStream((InputStream)connection.getContent(), null, null);

            } catch (final Exception ex) {

                ex.printStackTrace();

            }
            return response;


        }
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if(result != null){

                // Targets whichever ImageView the photo field holds when the download ends, not
                // one captured when the task started.
                photo.setImageBitmap(result);


            }
        }
    }
}
