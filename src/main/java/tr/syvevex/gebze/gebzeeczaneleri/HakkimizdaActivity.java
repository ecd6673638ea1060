/*
 * Shows a static screen: the activity only inflates activity_hakkimizda and has no further
 * behaviour.
 */
package tr.syvevex.gebze.gebzeeczaneleri;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hakkimizda ekrani
 */
public class HakkimizdaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hakkimizda);
    }
}
