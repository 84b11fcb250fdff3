/*
 * Fetches and lists FAQs in the device language. onCreate binds views, wires listeners, picks a
 * Spanish or English FAQ URL from the default locale and asks the presenter to load it; the
 * presenter reports back through onFaqsLoaded or onFaqsError. The three frame containers act as
 * loading, content and network-error states, and each callback shows one and hides the others. The
 * reload button on the error state repeats the request with the stored URL.
 */
package com.fenmetra.honestidad.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Faqs;
import com.fenmetra.honestidad.utils.ApiConfig;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ResponseCodes;

import app.adapter.FaqAdapter;
import app.network.api.FaqsCallback;
import app.presenter.FaqPresenter;

import java.util.List;
import java.util.Locale;

public class 

FaqsActivity extends AppActivity implements FaqsCallback {

    private LinearLayout backContainer;
    Button reload;
    RecyclerView faqsList;
    FrameLayout loadContainer, mainContainer, networkContainer;
    LinearLayoutManager layoutManager;
    FaqAdapter faqsAdapter;
    FaqPresenter faqsPresenter;
    /**
     * Set in onCreate after the listeners are attached; the reload handler reads it only when
     * clicked, so it gets the URL chosen there.
     */
    String faqsUrl;

    void attachListeners() {

        backContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back to the loading state, asking for the same FAQs again.
                networkContainer.setVisibility(View.GONE);
                loadContainer.setVisibility(View.VISIBLE);
                faqsPresenter.loadFaqs(faqsUrl);
            }
        });
    }

    public void bindViews() {

        backContainer = findViewById(R.id.back_container);

        faqsList = findViewById(R.id.fdqs);

        reload = findViewById(R.id.reload);


        networkContainer = findViewById(R.id.network_container);
        mainContainer = findViewById(R.id.main_container);
        loadContainer = findViewById(R.id.load_container);


        layoutManager = new LinearLayoutManager(this);

        faqsAdapter = new FaqAdapter();

        // Receives an empty string where HelpsActivity passes the saved login token.
        faqsPresenter = new FaqPresenter(this, this, "");

        DialogHelper uiHelper = new DialogHelper(this);

        layoutManager.setOrientation(RecyclerView.VERTICAL);

        faqsList.setLayoutManager(layoutManager);
        faqsList.setAdapter(faqsAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faqs);

        bindViews();
        attachListeners();



        // Only the language code is compared, so any Spanish locale such as es-MX or es-ES selects
        // the Spanish list; every other language gets English.
        if (Locale.getDefault().getLanguage().toLowerCase().equals("es")) {

            faqsUrl = ApiConfig.apiBaseUrl + "faqs?lang=spanish";
        } else {

            faqsUrl = ApiConfig.apiBaseUrl + "faqs?lang=english";
        }

        faqsPresenter.loadFaqs(faqsUrl);

    }


    @Override
    public void onFaqsError(int error, String cause) {

        loadContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.GONE);
        // The error state holds the reload button, the only way to retry from this screen.
        networkContainer.setVisibility(View.VISIBLE);

        // 5000 signals a network failure
        if (error == ResponseCodes.NO_NETWORK) {

            Toast.makeText(this, getString(R.string.server_nerwork), Toast.LENGTH_LONG).show();
        } else {

            Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFaqsLoaded(List<Faqs> faqs) {

        loadContainer.setVisibility(View.GONE);
        networkContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);

        // The list goes to the adapter set on faqsList in bindViews; each successful load,
        // including one after a reload, arrives here.
        faqsAdapter.addFaqs(faqs);
    }
}
