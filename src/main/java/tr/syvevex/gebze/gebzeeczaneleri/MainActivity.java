/*
 * Shows pharmacies in a list and on a map, and lets the user switch between all pharmacies and
 * on-duty ones; on start the clock picks which list to show. Each switch recolors the two buttons,
 * runs EczaneAsyncTask with the chosen URL and sets the action bar title. processFinish receives a
 * loaded list and binds the list adapter and the map listeners. When a list is loaded and location
 * permission and services are available, a MapsManager and a LocationAsyncTask are started to fill
 * in distances. Tapping a marker scrolls the list to the matching pharmacy, and tapping its info
 * window opens the coordinates in a map app.
 */
package tr.syvevex.gebze.gebzeeczaneleri;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tr.syvevex.gebze.Adapter.EczaneAdapter;
import tr.syvevex.gebze.AsyncTask.AsyncResponse;
import tr.syvevex.gebze.AsyncTask.EczaneAsyncTask;
import tr.syvevex.gebze.AsyncTask.LocationAsyncTask;
import tr.syvevex.gebze.Enum.ColorEnum;
import tr.syvevex.gebze.Response.EczaneResponse;
import tr.syvevex.gebze.Utilities.PermissionUtil;

public class MainActivity extends RuntimePermissionsActivity implements
        AsyncResponse,
        GoogleMap.InfoWindowAdapter,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener
{

    private static final String BASE_URL= "http://pharmacy-service.example/NicoExporter/exp/";
    private static final String URL_TUM_ECZANE = BASE_URL +"eczaneServis/findAllEczane";
    private static final String URL_NOBETCI_ECZANE = BASE_URL + "eczaneServis/findAllNobetciEczane";
    public static final String TITLE_TUM_ECZANE = "  Tüm Eczaneler";
    public static final String TITLE_NOBETCI_ECZANE = "  Nöbetçi Eczaneler";

    /**
     * Null until the first processFinish call; the permission callbacks and the marker click
     * handler read it.
     */
    private List<EczaneResponse> mEczaneResponseList;
    private GoogleMap mGoogleMap;
    private Activity mActivity;

    private ListView mListViewEczane;
    private EczaneAdapter mEczaneAdapter;
    private SearchView mSearchView;
    private Button btnTumEczane, btnNobetciEczane;
    private int mIndexColor;
    // Konum guncellemelerini en son isteyen MapsManager; kapanirken onun dinleyicisini kaldiriyoruz
    MapsManager mMapsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 3 here is the value that onPermissionsGranted and
            // onRequestPermissionsResult test for.
            super.requestAppPermissions(new
                            String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CALL_PHONE
                    }, R.string.runtime_permissions_txt
                    , 3);
        }

        mActivity = this;

        /**
         * Haritayi baslatiyoruz
         */
        mGoogleMap = ((MapFragment)getFragmentManager().findFragmentById(R.id.fragment_google_map)).getMap();
        // The buttons must be found before runAsyncTaskByTime runs, because it passes both of them
        // to changeBtnColorAndExecuteAsyncTask.
        btnTumEczane = (Button) findViewById(R.id.btn_tum_eczane);
        btnTumEczane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes every marker from the previous list before the other list is fetched.
                mGoogleMap.clear();
                changeBtnColorAndExecuteAsyncTask(btnTumEczane, btnNobetciEczane, URL_TUM_ECZANE, TITLE_TUM_ECZANE);
            }
        });
        btnNobetciEczane = (Button) findViewById(R.id.btn_nobetci_eczane);
        btnNobetciEczane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGoogleMap.clear();
                changeBtnColorAndExecuteAsyncTask(btnNobetciEczane, btnTumEczane, URL_NOBETCI_ECZANE, TITLE_NOBETCI_ECZANE);
            }
        });

        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        mIndexColor = ColorEnum.Red.id();

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_action_bar);

        //Eczaneleri listeleyecegimiz listview
        mListViewEczane = (ListView) findViewById(R.id.liste_eczane);
        // Runs last, after the list view has been found, because a loaded list is bound to
        // mListViewEczane.
        runAsyncTaskByTime();
    }

    /**
     * Saate bakarak Hangi AsyncTask asycnTask'i calistiracagini buluyoruz
     */
    private void runAsyncTaskByTime(){
        Date currentTime = Calendar.getInstance().getTime();
        int hour = currentTime.getHours();
        int minute = currentTime.getMinutes();
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // Chooses the on-duty list in the evening, at night and on any Sunday: 20:15 or 06:00 on a
        // weekday matches, while 14:00 on a Tuesday falls through to the full list.
        if(   (hour >= 18 && minute >= 30)
           || (hour >= 19)
           || (hour <= 8 && minute <= 30)
           || (hour <= 7 )
           || ( dayOfWeek == Calendar.SUNDAY )
            ){

            changeBtnColorAndExecuteAsyncTask(btnNobetciEczane, btnTumEczane, URL_NOBETCI_ECZANE, TITLE_NOBETCI_ECZANE);
        }
        else{
            changeBtnColorAndExecuteAsyncTask(btnTumEczane, btnNobetciEczane, URL_TUM_ECZANE, TITLE_TUM_ECZANE);
        }
    }

    /**
     * AsyncTask islemlerini yapan metot
     * @param btnEnableBackColor, btnDisableBackColor, url, title
     */
    private void changeBtnColorAndExecuteAsyncTask(Button btnEnableBackColor, Button btnDisableBackColor, String url, String title){
        // The chosen button gets the red background with white text, and the other gets a white
        // background with red text, so the active list is highlighted.
        setButtonColor(ColorEnum.Red.id(), btnEnableBackColor, Color.WHITE);
        setButtonColor(ColorEnum.White.id(), btnDisableBackColor, mActivity.getResources().getColor(ColorEnum.Red.id()));
        // The activity is passed as the AsyncResponse listener; the URL decides whether all or
        // only on-duty pharmacies are requested.
        new EczaneAsyncTask((AsyncResponse) mActivity).execute(url);
        getSupportActionBar().setTitle(title);
    }

    /**
     * Butonlardaki yazi ve background color'u degistiriyoruz
     * @param indexBackgroundColor
     * @param btnYaziColor
     */
    public void setButtonColor(int indexBackgroundColor, Button btnYaziColor, int indexTextColor){
        // The first argument is a color resource id loaded as a drawable for the background; the
        // third is an already resolved color value, not a resource id.
        btnYaziColor.setBackground(mActivity.getResources().getDrawable(indexBackgroundColor));
        btnYaziColor.setTextColor(indexTextColor);
    }




    @Override
    public void onPermissionsGranted(int requestCode) {

        //Konum servisleri acilmis mi kontrol ediyoz
        if( (requestCode == 3
                || requestCode == PermissionUtil.LOCATION_REQUEST_CODE)
                && PermissionUtil.isEnableLocation(this)
                && mEczaneResponseList != null
                && mEczaneResponseList.size() > 0
                && !(mEczaneResponseList.get(0).getKonumaOlanUzaklik() > 0) ) {

            //yakinimdaki Eczaneleri hesaplayip model'de gunceleyecegiz
            MapsManager mapsManager = new MapsManager(this, mEczaneResponseList);
            // Location updates are requested before the task starts, so the task has a MapsManager
            // already listening for positions.
            mapsManager.requestLocationUpdates();
            new LocationAsyncTask(this,mapsManager).execute("");

        }
    }

    /**
     * Eczaneleri listeledikten sonra calisan metot
     * @param eczaneResponseList
     */
    public void processFinish(List<EczaneResponse> eczaneResponseList) {
        // The list is stored before anything else so that marker clicks and permission callbacks
        // see the current data; a new adapter replaces the old one on every load.
        this.mEczaneResponseList = eczaneResponseList;
        mEczaneAdapter = new EczaneAdapter(this, eczaneResponseList);
        mListViewEczane.setAdapter(mEczaneAdapter);
        // These listeners are set on each load, after the list field is filled, because
        // onMarkerClick walks mEczaneResponseList.
        mGoogleMap.setOnInfoWindowClickListener(this);
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setInfoWindowAdapter(this);

        // Runs after every load, so the settings prompt reappears each time the list is switched
        // while location is off.
        showLocationDisabledDialog();

        RatePage.app_launched(mActivity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem menuItem = menu.findItem(R.id.menuSearch);
        mSearchView = (SearchView) menuItem.getActionView();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView do its default submit action; filtering
                // happens only as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Before the first list loads the adapter is null, so typing is ignored.
                if (mEczaneAdapter != null) {
                    mEczaneAdapter.getFilter().filter(newText);
                }
                return true;
            }
        });


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intentActivity;
        switch (item.getItemId()){
            case R.id.hakkimizda:
                intentActivity = new Intent(this, HakkimizdaActivity.class);
                startActivity(intentActivity);
                break;
        }
        // The superclass is called for every item, including the one already handled here.
        return super.onOptionsItemSelected(item);

    }


    @Override
    public View getInfoWindow(Marker marker) {
        // A non-null view here replaces the whole info window, frame included, showing only the
        // marker title as the pharmacy name.
        View view = getLayoutInflater().inflate(R.layout.marker_info_window, null);
        TextView txtYolTarifi = (TextView) view.findViewById(R.id.txt_yol_tarifi);
        TextView txtEczaneAdi = (TextView) view.findViewById(R.id.txt_info_eczane_adi);
        txtEczaneAdi.setText(marker.getTitle());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The Maps API calls this only when getInfoWindow returns null, which the method above
        // never does.
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_selected));
        // pos starts at 0, so when no pharmacy matches, the list scrolls to the top; when several
        // match, the last one wins.
        int pos = 0;
        // Coordinates are compared as text, so a match needs the stored string to equal Double's
        // string form exactly: a stored 40.80 does not equal 40.8.
        String lantitude = "" + marker.getPosition().latitude;
        String longitude = "" + marker.getPosition().longitude;
        for(int i=0; i<mEczaneResponseList.size(); i++){
            if( mEczaneResponseList.get(i).getKoordinatEnlem().equals(lantitude)
                    &&  mEczaneResponseList.get(i).getKoordinatBoylam().equals(longitude)) {
                pos = i;
            }
        }
        mListViewEczane.smoothScrollToPosition(pos);

        // Returning false keeps the map's default behavior, which centers the camera on the marker
        // as well.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
            String strEnlem = Double.toString(marker.getPosition().latitude);
            String strBoylam = Double.toString(marker.getPosition().longitude);

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            // For a position of 40.8, 29.43 this builds geo:40.8,29.43?q=40.8,29.43; the q part
            // asks the map app to drop a pin at that point rather than just center there.
            intent.setData(Uri.parse("geo:" + strEnlem + "," + strBoylam + "?q=" + strEnlem + "," + strBoylam));
            // The chooser lists the installed apps that can open the geo URI every time, instead
            // of using a remembered default.
            Intent chooser = Intent.createChooser(intent, "Yüklü Harita Uygulamalarınız");
            startActivity(chooser);
    }

    //Konum hizmeti kapaliysa ayarlara yonlendiren dialog'u gosterir
    private void showLocationDisabledDialog() {
        // Shown only when both the GPS and network providers are off; it cannot be dismissed by
        // tapping outside, only with one of its two buttons.
        if(!PermissionUtil.isEnableLocation(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("Cihazınızın konum hizmeti kapalı. Açmak için tıklayın.")
                    .setCancelable(false)
                    .setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton("İPTAL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Getter
     */
    public GoogleMap getmGoogleMap() {
        return mGoogleMap;
    }

    public EczaneAdapter getmEczaneAdapter() {
        return mEczaneAdapter;
    }

    public List<EczaneResponse> getmEczaneResponseList() {
        return mEczaneResponseList;
    }

    /**
     * Uygulama kapanirken burasi calisacak
     * LOCATION'DAN BEKLENTIYI KALDIRIYORUZ
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapsManager != null) {
            mMapsManager.removeUpdates();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Uses the same conditions as onPermissionsGranted but also checks that both location
        // permissions are actually granted, since this callback also runs when a request is
        // denied.
        if( (requestCode == 3
                || requestCode == PermissionUtil.LOCATION_REQUEST_CODE)
                && PermissionUtil.isEnableLocation(this)
                && PermissionUtil.checkPermissionAllLocation(mActivity)
                && mEczaneResponseList != null
                && mEczaneResponseList.size() > 0
                && !(mEczaneResponseList.get(0).getKonumaOlanUzaklik() > 0) ) {

            MapsManager mapsManager = new MapsManager(this, mEczaneResponseList);
            mapsManager.requestLocationUpdates();
            new LocationAsyncTask(this,mapsManager).execute("");

        }
    }
}
