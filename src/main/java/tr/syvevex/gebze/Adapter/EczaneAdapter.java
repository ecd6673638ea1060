/*
 * Binds a list of pharmacy responses to list rows for the main activity and lets the user filter
 * them by name. getView fills each row with name, phone, address and, when location is enabled, a
 * formatted distance. It also wires listeners that dial the number, show the pharmacy on the
 * activity's map, copy its details to the clipboard or share a text summary. getFilter replaces
 * the displayed list with matches taken from the full list kept since construction. Every listener
 * reads the displayed list at click time, so a position refers to whatever list is current then.
 */
package tr.syvevex.gebze.Adapter;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import tr.syvevex.gebze.Response.EczaneResponse;
import tr.syvevex.gebze.Utilities.PermissionUtil;
import tr.syvevex.gebze.gebzeeczaneleri.MainActivity;
import tr.syvevex.gebze.gebzeeczaneleri.R;

/**
 * Adapter Class for eczane_item Layout
 */
public class EczaneAdapter extends BaseAdapter implements Filterable {

    private MainActivity mActivity;
    /**
     * List the adapter counts and displays; the filter swaps it for each result list.
     */
    private List<EczaneResponse> mEczaneResponseList;
    /**
     * Full list as given to the constructor; it is never reassigned, so every search starts from
     * all pharmacies.
     */
    private List<EczaneResponse> mFindEczaneList;


    /**
     * Constructor EczaneAdapter
     * @param activity
     * @param eczaneList
     */
    public EczaneAdapter(MainActivity activity, List<EczaneResponse> eczaneList) {
        this.mActivity = activity;
        this.mEczaneResponseList = eczaneList;
        // Both fields start as the same reference; only mEczaneResponseList is replaced later,
        // which keeps this one as the unfiltered source.
        mFindEczaneList = mEczaneResponseList;
    }


    @Override
    public int getCount() {
        // Counts the current, possibly filtered, list, so the row count shrinks after a search.
        return mEczaneResponseList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEczaneResponseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * getView method, eczane_item layout made up
     * @param position
     * @param convertView
     * @param parent
     * @return (View)v
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so each row gets its
        // own fresh listeners below.
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.eczane_item,parent,false);

        final EczaneResponse eczaneResponse = mEczaneResponseList.get(position);

        TextView txtEczaneAdi = (TextView) v.findViewById(R.id.txt_eczane_adi);
        txtEczaneAdi.setText(eczaneResponse.getAdi());


        final TextView txtEczaneTelefon = (TextView) v.findViewById(R.id.txt_eczane_telefon);
        // The prefix is display text only; dialing uses the raw number from the response.
        txtEczaneTelefon.setText("Ara: " + eczaneResponse.getTelefon());

        TextView txtEczaneAdres = (TextView) v.findViewById(R.id.txt_eczane_adres);
        txtEczaneAdres.setText(eczaneResponse.getAcikAdres());

        TextView txtEczaneMesafe = (TextView) v.findViewById(R.id.txt_eczane_uzaklik);

        /**
         * if location service is enable than nearby pharmacies... in counter data come.
         */
        if (PermissionUtil.isEnableLocation(mActivity)) {

            // When location is off, the distance view keeps whatever text the layout gives it.
            float eczaneUzaklik = mEczaneResponseList.get(position).getKonumaOlanUzaklik();
            txtEczaneMesafe.setText(getUzaklik(eczaneUzaklik));
        }


        /**
         * CallButton for pharmacies
         */
        ImageButton btnArama = (ImageButton) v.findViewById(R.id.callButton);
        // Tapping the phone text and tapping the call button do the same thing: open the dialer
        // with the number filled in.
        txtEczaneTelefon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // ACTION_DIAL only opens the dialer; the permission request that follows does not
                // hold back startActivity, which runs whether or not CALL_PHONE is granted.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mEczaneResponseList.get(position).getTelefon()));

                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Log.i("ContentValues","Arama hizmeti izinleri verilmemiştir.");

                    ActivityCompat.requestPermissions(mActivity,new String[]{Manifest.permission.CALL_PHONE},1234);
                }

                mActivity.startActivity(callIntent);

            }
        });

        btnArama.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mEczaneResponseList.get(position).getTelefon()));

                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Log.i("ContentValues", "Arama hizmeti izinleri verilmemiştir.");

                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE}, 1234);
                }

                mActivity.startActivity(callIntent);


            }
        });

        // Tapping the row adds a selected-style marker, titled with the pharmacy name, at its
        // coordinates and animates the map camera there at zoom 14; each tap adds another marker.
        v.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0) {

                // Coordinates arrive as strings; Double.parseDouble throws on null or non-numeric
                // text, which would end the tap handling here.
                double tempEnlem = Double.parseDouble(mEczaneResponseList.get(position).getKoordinatEnlem());
                double tempBoylam = Double.parseDouble(mEczaneResponseList.get(position).getKoordinatBoylam());

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(tempEnlem, tempBoylam));
                Marker marker = mActivity.getmGoogleMap().addMarker(markerOptions);

                marker.setTitle(mEczaneResponseList.get(position).getAdi());
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_selected));
                marker.showInfoWindow();


                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(tempEnlem, tempBoylam))
                        .zoom(14)                   // Sets the zoom
                        .build();                   // Creates a CameraPosition from the builder

                mActivity.getmGoogleMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            }
        });

        // Returning true consumes the long press so the row's click handler does not also run; the
        // copied text is name, address and phone on three lines.
        v.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View view) {

                /**
                 * Copy Class
                 */
                ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

                String copyData = mEczaneResponseList.get(position).getAdi() + "\n" +
                        mEczaneResponseList.get(position).getAcikAdres() + "\n" +
                        mEczaneResponseList.get(position).getTelefon();

                ClipData clipData = ClipData.newPlainText("Eczane Bilgisi Kopyalandı!",copyData);
                clipboardManager.setPrimaryClip(clipData);

                Toast.makeText(mActivity, "Eczane Bilgisi Kopyalandı!", Toast.LENGTH_SHORT).show();

                return true;
            }
        });


        /**
         * Share Class
         */
        ImageView imgShare = (ImageView) v.findViewById(R.id.imgShare);

        // The share image and the share text both hand the item currently at this position to
        // onClickPaylas.
        imgShare.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                onClickPaylas(mEczaneResponseList.get(position));
            }
        });


        /**
         * Share text for pharmacies
         */
        TextView txtShare = (TextView) v.findViewById(R.id.txtShare);
        txtShare.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                onClickPaylas(mEczaneResponseList.get(position));
            }
        });


        return v;

    }



    /**
     * Uzaklığı 1000 metre ve üzerinde km, altında m olarak biçimlendirir.
     * @param eczaneUzaklik float
     * @return String
     */
    private String getUzaklik(float eczaneUzaklik) {
        // Values from 1000 up are divided by 1000 and shown as km, smaller ones as m, both with
        // two decimals in the default locale. For example, 1500 gives 1.50 km and 850 gives 850.00
        // m, with a comma separator under a Turkish locale.
        String uzaklik = eczaneUzaklik >= 1000 ?
                String.format("%.02f",(eczaneUzaklik / 1000))+ " km" :
                String.format("%.02f",eczaneUzaklik)+ " m";
        return uzaklik;
    }


    /**
     * on Click Share Method
     * @param response (EczaneResponse)
     */
    private void onClickPaylas(EczaneResponse response){

        String nobetciEczane = " ";

        // The "today on duty" phrase depends on the action bar's title, which the list sets, matching
        // the on-duty title.
        if(TextUtils.equals(mActivity.getSupportActionBar().getTitle(), MainActivity.TITLE_NOBETCI_ECZANE))
            nobetciEczane = " bugün nöbetçi.";

        String konumUzaklik = "";

        // A distance of zero or less is treated as unknown, so the distance line is left out.
        if (response.getKonumaOlanUzaklik() > 0)
            konumUzaklik = "Konumuma olan uzaklığı " + getUzaklik(response.getKonumaOlanUzaklik()) + ".\n";

        String eczaneAdi = response.getAdi() + nobetciEczane + "\n";
        String eczaneAdres = "Adres: " + response.getAcikAdres() + "\n";
        String eczaneTelefon = "Tel: " + response.getTelefon() + "\n\n";

        String uygulamaAdi = "Gebze Eczaneleri uygulaması ile öğrendim.\n";

        String indir = "İndirmek için tıkla: " + Uri.parse("https://play.google.com/store/apps/details?id=tr.syvevex.gebze.gebzeeczaneleri") + "\n";
        String eczaneKonum = "Konum: " + "http://maps.google.com/?q=" + response.getKoordinatEnlem() + "," + response.getKoordinatBoylam() + "\n\n";

        // Order of the shared text: name with the on-duty phrase, distance, address, phone, map
        // link, app line, store link.
        String shareBody = eczaneAdi +
                konumUzaklik +
                eczaneAdres +
                eczaneTelefon +
                eczaneKonum +
                uygulamaAdi +
                indir;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Gebze Eczaneleri");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // Wrapping the intent in a chooser lets the user pick the target app each time.
        mActivity.startActivity(Intent.createChooser(sharingIntent, "Paylaş"));

    }


    @Override
    public Filter getFilter() {

        // Each call builds a new Filter that reads the adapter's fields directly, so matching runs
        // over mFindEczaneList on the filter's worker thread.
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked") // filter list set as arraylist
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

                // Results replace the displayed list, and notifyDataSetChanged makes the list view
                // call getCount and getView again against it.
                mEczaneResponseList = (ArrayList<EczaneResponse>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {

                Filter.FilterResults filterResults = new Filter.FilterResults();

                List<EczaneResponse> resultList = new ArrayList<>();

                // A null or empty query yields the full list itself, restoring all rows.
                if (constraint == null || constraint == "" || constraint.length()<=0) {

                    filterResults.values = mFindEczaneList;
                    filterResults.count = mFindEczaneList.size();

                }  else {

                    // iterate through search list and find all matches
                    for (EczaneResponse eczaneResponseObj : mFindEczaneList) {

                        // Case-insensitive substring match on the name only, with both sides
                        // lowered in the default locale; for example, the query ECZ matches a name
                        // containing eczane.
                        if (eczaneResponseObj.getAdi().toLowerCase().contains(constraint.toString().toLowerCase())) {

                            resultList.add(eczaneResponseObj);
                        }
                    }

                    filterResults.values = resultList;
                    filterResults.count = resultList.size();
                }

                return filterResults;
            }
        };

        return filter;
    }

}
