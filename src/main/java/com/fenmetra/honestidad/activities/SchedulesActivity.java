/*
 * Lists working hours that SchedulePresenter fetches and reports back through the ScheduleCallback
 * methods implemented here. onCreate inflates the layout, then initViews wires the list and starts
 * the first request, and setListeners attaches the back and reload actions. Four containers are
 * toggled so that only one of loading, network error or main content is visible. Within the main
 * content, either the list or an empty-state text shows. An unauthorized response stores null
 * under the token key and closes the screen.
 */
package com.fenmetra.honestidad.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Schedule;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.ApiConfig;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;

import app.adapter.ScheduleAdapter;
import app.network.api.ScheduleCallback;
import app.presenter.SchedulePresenter;

import java.util.List;
import java.util.Locale;

public class SchedulesActivity extends AppActivity implements ScheduleCallback {

    RecyclerView schedulesRecycler;

    TextView noSchedulesText;

    Button reloadButton;

    FrameLayout loadContainer, networkContainer, mainContainer;

    LinearLayoutManager layoutManager;

    ScheduleAdapter adapter;

    SchedulePresenter presenter;

    /**
     * Chosen once in initViews from the device language and reused by the reload button.
     */
    String url;

    private LinearLayout backContainer;

    /**
     * Empty result: the main container shows the empty-state text in place of the list. errorCode
     * and message are not used.
     */
    @Override
    public void onNoSchedules(int errorCode, String message) {
        noSchedulesText.setVisibility(View.VISIBLE);
        schedulesRecycler.setVisibility(View.GONE);
        loadContainer.setVisibility(View.GONE);
        networkContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
    }

    public void setListeners() {
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Slides the screen out in the opposite direction to forward navigation.
                overridePendingTransition(R.animator.enter_from_left,R.animator.exit_to_right);
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the loading state before asking again with the same url, so the next
                // callback decides which container appears.
                mainContainer.setVisibility(View.GONE);
                loadContainer.setVisibility(View.VISIBLE);
                networkContainer.setVisibility(View.GONE);
                presenter.loadSchedules(url);
            }
        });
    }

    public void initViews() {
        schedulesRecycler = (RecyclerView) findViewById(R.id.schedules_active);

        noSchedulesText = (TextView) findViewById(R.id.no_schedules);

        reloadButton = (Button) findViewById(R.id.reload);

        backContainer = (LinearLayout) findViewById(R.id.back_container);

        loadContainer = (FrameLayout) findViewById(R.id.load_container);

        networkContainer = (FrameLayout) findViewById(R.id.network_container);

        mainContainer = (FrameLayout) findViewById(R.id.main_container);

        layoutManager = new LinearLayoutManager(this);

        adapter = new ScheduleAdapter();

        // getSavedToken's result is used without a null check, so a token must already be saved
        // when this screen opens. Its string is handed to the presenter.
        Token token = getSavedToken(this);

        presenter = new SchedulePresenter(this, this, token.getToken());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        schedulesRecycler.setLayoutManager(layoutManager);

        schedulesRecycler.setAdapter(adapter);

        // Only the language code counts. Any Spanish locale, such as es_MX, gives "es" and selects
        // lang=spanish, while every other language, e.g. "fr", gets lang=english.
        String lang = Locale.getDefault().getLanguage().toLowerCase();

        url = lang.equals("es") ? ApiConfig.apiBaseUrl + "companies/working-hours?lang=spanish" : ApiConfig.apiBaseUrl + "companies/working-hours?lang=english";

        presenter.loadSchedules(url);

    }

    @Override
    public void onSchedulesError(int errorCode, String message) {
        Log.e("error", errorCode + " " + message);

        // The unauthorized case skips the error views and toast entirely and just finishes after
        // storing null under the token key.
        if (errorCode == ResponseCodes.unauthorizedCode){
            SharedPrefs.putString(this,StorageKeys.tokenKey,null);
            finish();
        } else {
            // Any other error shows the network-error container, which holds the reload button.
            loadContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.GONE);
            networkContainer.setVisibility(View.VISIBLE);

            // NO_NETWORK gets the network message, and every other code gets the generic server
            // message.
            Toast.makeText(this, getString(errorCode == ResponseCodes.NO_NETWORK ? R.string.server_nerwork : R.string.server_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedules);

        initViews();

        setListeners();
    }

    @Override
    public void onSchedulesLoaded(List<Schedule> schedules) {
        // Hides the empty text and shows the list before handing the result to the adapter. A
        // reload that succeeds comes through here again.
        noSchedulesText.setVisibility(View.GONE);
        schedulesRecycler.setVisibility(View.VISIBLE);
        loadContainer.setVisibility(View.GONE);
        networkContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
        adapter.addSchedules(schedules);
    }
}
