package tr.syvevex.gebze.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import tr.syvevex.gebze.Response.EczaneResponse;
import tr.syvevex.gebze.Utilities.ConnectiounUtil;
import tr.syvevex.gebze.Utilities.JsonUtil;
import tr.syvevex.gebze.gebzeeczaneleri.MainActivity;
import tr.syvevex.gebze.gebzeeczaneleri.MapsManager;

/**
 * ASyncTask for Eczane
 */
public class EczaneAsyncTask extends AsyncTask<String, Void, String> {

    private Activity mActivity;
    private AsyncResponse mAsyncResponse;

    private MapsManager mapsManager;

    private ProgressDialog mDialog;

    /**
     * The callback must also be an Activity, and a MainActivity for onPostExecute. Otherwise the
     * casts throw.
     */
    public EczaneAsyncTask(AsyncResponse asyncResponse) {
        this.mAsyncResponse = asyncResponse;
        this.mActivity = (Activity) mAsyncResponse;
    }

    @Override
    protected String doInBackground(String... strings) {
        String json = null;
        try {
            // strings[0] is the URL. An IOException leaves json null.
            json = JsonUtil.getJSONFromUrl(strings[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        mDialog = new ProgressDialog(mActivity);
        mDialog.setMessage("Lütfen Bekleyiniz...");
        // The dialog cannot be cancelled. onPostExecute dismisses it.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    protected void onPostExecute(String json) {

        Gson gson = new Gson();
        // Gson returns null for null input, so a failed download yields a null list, which is
        // not delivered.
        List<EczaneResponse> eczaneResponseList = gson.fromJson(json, new TypeToken<List<EczaneResponse>>() {}.getType());

        mapsManager = new MapsManager((MainActivity)mAsyncResponse,eczaneResponseList);

        //ConnectiounUtil class for Network Control
        if(ConnectiounUtil.checkInternet(mActivity) && eczaneResponseList != null) {

            // The list is delivered before the maps manager runs its location steps.
            mAsyncResponse.processFinish(eczaneResponseList);
            mapsManager.makeLocationEnabled();
            mapsManager.makeLocationDisabled();
        }

        // Without internet or a list nothing is delivered; the dialog is dismissed either way.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }


    }
}
