/*
 * Callback that receives the parsed pharmacy list once a download finishes.
 */
package tr.syvevex.gebze.AsyncTask;

import java.util.List;

import tr.syvevex.gebze.Response.EczaneResponse;

/**
 * ASyncTask Interface
 */
public interface AsyncResponse {
    void processFinish(List<EczaneResponse> eczaneList);
}
