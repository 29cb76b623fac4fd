/*
 * Fills one list row per PersoneRegister record with the person's photo, name, role, location,
 * contacts and a read-only star rating, and passes button taps to a single registered listener.
 * getView builds each row from scratch. When the record's sesso value is not "Icona", getView
 * starts a loadPhoto task that downloads a JPEG on a background thread and puts it on that row's
 * ImageView when done. The listener must be set through setCustomButtonListner before taps do
 * anything; until then every button ignores clicks.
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

public class CustomAdapterInfoCandidato extends ArrayAdapter<PersoneRegister> {

    Context context;
    int groupid;
    ArrayList<PersoneRegister> records;
    customButtonListener customListner;
    /**
     * Reassigned to the row being built on every getView call; loadPhoto copies it when
     * constructed, so a later row cannot redirect an earlier download.
     */
    ImageView photo ;
    /**
     * Holds the latest row's sesso value, which is either the marker "Icona" or the name of the
     * photo to download.
     */
    String sessoString;

    /**
     * Replaces any earlier listener; passing null turns all four button callbacks off.
     */
    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }
    /**
     * vg is the row layout inflated in getView and id is the text view resource handed to
     * ArrayAdapter; records is indexed by position in getView.
     */
    public CustomAdapterInfoCandidato(Context context, int vg, int id, ArrayList<PersoneRegister> records) {
        super(context, vg, id, records);
        this.context = context;
        this.groupid = vg;
        this.records = records;

    }

    /**
     * A new row is inflated on every call and convertView is not reused, so photo and the captured
     * strings always belong to the row at position. Inflating with parent and attachToRoot false
     * applies the parent's layout params but leaves attaching to the list.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(groupid, parent, false);

        sessoString = records.get(position).getSesso();
        photo = (ImageView) itemView.findViewById(R.id.img_photo) ;
        // The marker "Icona" selects the bundled male drawable. Any other value is taken as a
        // photo name, so "abc" makes loadPhoto fetch abc.JPG. A null sesso throws here.
        if(sessoString.equals("Icona")){
            photo.setImageResource(R.drawable.male);

        }
        else{

            // The task is constructed after photo points at this row's ImageView, which is the
            // view it captures. The image stays as the layout default until the download finishes.
            new loadPhoto(sessoString).execute();

        }

        photo.setEnabled(false);

        TextView textNome = (TextView) itemView.findViewById(R.id.nome_text);
        textNome.setText(records.get(position).getNome());

        final String rating = records.get(position).getRating();

        RatingBar ratingBar =(RatingBar) itemView.findViewById(R.id.ratingBar);
        // The rating string must parse as a float, so "3.5" gives 3.5 stars; null or non-numeric
        // text throws and the row is not built.
        ratingBar.setRating(Float.parseFloat(rating));
        // Disabled so the bar only shows the stored rating and ignores touches.
        ratingBar.setEnabled(false);

        TextView numRating = (TextView) itemView.findViewById(R.id.num_rating);
        numRating.setText(records.get(position).getNum_rating());

        TextView textRuolo = (TextView) itemView.findViewById(R.id.ruolo_text);
        textRuolo.setText(records.get(position).getRuolo());

        TextView textNazione = (TextView) itemView.findViewById(R.id.nazione_text);
        textNazione.setText(records.get(position).getNazione());

        TextView textCitta = (TextView) itemView.findViewById(R.id.citta_text);
        textCitta.setText(records.get(position).getCitta());

        TextView textTel = (TextView) itemView.findViewById(R.id.tel_text);
        textTel.setText(records.get(position).getTel());

        TextView textEmail = (TextView) itemView.findViewById(R.id.email_text);
        textEmail.setText(records.get(position).getEmail());

        Button btn_chiama = (Button) itemView.findViewById(R.id.btn_chiama);
        btn_chiama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call, email and exit callbacks carry no row data, so the listener receives
                // the same call whichever row was tapped.
                if (customListner != null) {
                    customListner.onButtonClickListnerChiama();

                }
            }
        });

        Button btn_email = (Button) itemView.findViewById(R.id.btn_send_email);
        btn_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListnerInviaEmail();

                }
            }
        });

        Button btn_esci = (Button) itemView.findViewById(R.id.btn_esci);
        btn_esci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner();

                }
            }
        });

        // Read into finals so the rating click handler passes this row's values as they were when
        // the row was built.
        final String rating2 = records.get(position).getRating();
        final String num_rating2 = records.get(position).getNum_rating();
        final String somma2 = records.get(position).getSomma();
        final String random2 = records.get(position).getRandom();

        Button btn_rating = (Button) itemView.findViewById(R.id.btn_rating);
        btn_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListnerRating(rating2, num_rating2, somma2, random2);

                }
            }
        });

        return itemView;
    }

    /**
     * One callback per button; only the rating callback receives values from the row.
     */
    public interface customButtonListener {
        public void onButtonClickListnerChiama();
        public void onButtonClickListnerInviaEmail();
        public void onButtonClickListner();
        public void onButtonClickListnerRating(String rating, String num_rating, String somma, String random);
    }


    /**
     * Downloads one photo by name off the UI thread and shows it on the ImageView captured at
     * construction.
     */
    private class loadPhoto extends AsyncTask<Void, Void, Bitmap> {

        String name ;
        // the photo of the row that started this load
        ImageView foto = photo;


        public loadPhoto(String name) {
            this.name = name;

        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            URL url;
            Bitmap response = null;

            try {

                // The name goes straight into the path with an upper-case .JPG suffix appended.
                url = new URL("http://www.fotoserver.example/photo/"+name+".JPG");
                URLConnection connection = url.openConnection();
                // Connect and read each time out after 30000 ms (30 seconds); a timeout falls into
                // the catch and produces a null result.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                InputStream is = (InputStream)connection.getContent();
                // decodeStream returns null when the bytes are not an image, and onPostExecute
                // treats that like a failed download.
                response = BitmapFactory.decodeStream(is, null, null);
                is.close();

            } catch (final Exception ex) {

                // Any failure is only logged, and the task still completes with a null result.
                ex.printStackTrace();

            }
            return response;


        }
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // On a null result the row keeps whatever image the layout already had.
            if(result != null){

                foto.setImageBitmap(result);


            }
        }
    }
}
