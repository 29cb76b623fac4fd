/*
 * An ArrayAdapter that turns each Persone record into a row from the layout given to the
 * constructor. It fills seven text fields (date, time, place name, city and street, name and
 * message) from the record's getters and disables each one. A new row view is inflated on every
 * getView call.
 */
package com.valvarex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<Persone> {

    Context context;
    /**
     * Layout resource id from the constructor's vg argument, used to inflate each row.
     */
    int groupid;
    ArrayList<Persone> records;
    customButtonListener customListner;

    /**
     * The callback type that setCustomButtonListner stores; it receives a single string.
     */
    public interface customButtonListener {
        public void onButtonClickListner(String persone);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    /**
     * id goes to the superclass as its TextView resource id. records is kept both here and in the
     * superclass, so getView reads the same list the adapter counts.
     */
    public CustomAdapter(Context context, int vg,
                              int id, ArrayList<Persone> records) {
        super(context, vg, id, records);
        this.context = context;
        groupid = vg;
        this.records = records;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is looked up on each call, and convertView is not reused.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot false lets the parent supply layout params while the list adds the row
        // itself.
        final View itemView = inflater.inflate(groupid, parent, false);


        TextView textData = (TextView) itemView.findViewById(R.id.data_text);
        textData.setText(records.get(position).getData());
        // A disabled TextView draws in its disabled colour state; the same is done for every field
        // below.
        textData.setEnabled(false);


        TextView textOra = (TextView) itemView.findViewById(R.id.ora_text);
        textOra.setText(records.get(position).getOra());
        textOra.setEnabled(false);


        TextView textNomeLuogo = (TextView) itemView.findViewById(R.id.nome_luogo_text);
        textNomeLuogo.setText(records.get(position).getNomeLuogo());
        textNomeLuogo.setEnabled(false);

        TextView textCittaLuogo = (TextView) itemView.findViewById(R.id.citta_luogo_text);
        textCittaLuogo.setText(records.get(position).getCittaLuogo());
        textCittaLuogo.setEnabled(false);

        TextView textViaLuogo = (TextView) itemView.findViewById(R.id.via_luogo_text);
        textViaLuogo.setText(records.get(position).getViaLuogo());
        textViaLuogo.setEnabled(false);

        TextView textNome = (TextView) itemView.findViewById(R.id.nome_text);
        textNome.setText(records.get(position).getNome());
        textNome.setEnabled(false);

        TextView textMessaggio = (TextView) itemView.findViewById(R.id.messaggio_text);
        textMessaggio.setText(records.get(position).getMessaggio());
        textMessaggio.setEnabled(false);


        return itemView;
    }


}
