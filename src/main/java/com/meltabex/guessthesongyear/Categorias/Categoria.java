/*
 * Lets the user pick a music category, then shows a FragmentChoose over it to pick a game mode,
 * and launches AdivinarYear or AdivinarTitulo with the category as the "categoria" extra. Row
 * clicks set categoria and open the chooser. The chooser reports back through closeFragment or
 * goToDashboard(String), which records the mode and may show an interstitial ad first. The fields
 * are shared between the click handler, the fragment callbacks and the asynchronous ad callbacks,
 * so categoria and isYear must be set before navigation runs, possibly only after an ad closes.
 */
package com.meltabex.guessthesongyear.Categorias;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.meltabex.guessthesongyear.Main.AdivinarTitulo;
import com.meltabex.guessthesongyear.Main.AdivinarYear;
import com.meltabex.guessthesongyear.Main.FragmentChoose;
import com.meltabex.guessthesongyear.R;

import java.util.Random;

public class Categoria extends AppCompatActivity implements View.OnClickListener, FragmentChoose.chooseCallback {

    /**
     * Null until a load succeeds, and reset to null once an ad shows or fails to show; while null,
     * showAd navigates directly.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Category key sent to the game; it is kept in the saved state bundle so it survives activity
     * recreation.
     */
    private String categoria;
    /**
     * True only when the chosen mode string is "year"; it is not saved in the bundle.
     */
    private boolean isYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categoria);
        // Restores the category so that a mode picked in a chooser after rotation still uses the
        // earlier pick.
        if (savedInstanceState != null) categoria = savedInstanceState.getString("categoria");
        // The load starts here so that an ad may be ready by the time a mode is chosen.
        loadIntersticial();

        LinearLayout categoriaTodas = findViewById(R.id.todas);
        LinearLayout categoriaRock = findViewById(R.id.rock);
        LinearLayout categoriaPop = findViewById(R.id.pop);
        LinearLayout categoriaHiphop = findViewById(R.id.hiphop);
        LinearLayout categoriaAntes = findViewById(R.id.antes);
        LinearLayout categoriaDespues = findViewById(R.id.despues);
        LinearLayout categoriaSpain = findViewById(R.id.spain);
        LinearLayout categoriaHipHopEs = findViewById(R.id.rap);
        LinearLayout categoriaReguetton = findViewById(R.id.reggaeton);

        categoriaTodas.setOnClickListener(this);
        categoriaRock.setOnClickListener(this);
        categoriaPop.setOnClickListener(this);
        categoriaHiphop.setOnClickListener(this);
        categoriaAntes.setOnClickListener(this);
        categoriaDespues.setOnClickListener(this);
        categoriaSpain.setOnClickListener(this);
        categoriaHipHopEs.setOnClickListener(this);
        categoriaReguetton.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("categoria", categoria);
    }

    @Override
    public void onClick(View v) {
        // Each row maps to its own key; "todas" sends "videos" and "rap" sends "hhspain". An id
        // not listed leaves the state unchanged.
        switch (v.getId()) {
            case R.id.todas:
                categoria = "videos";
                showFragmentChoose();
                break;
            case R.id.rock:
                categoria = "rock";
                showFragmentChoose();
                break;
            case R.id.pop:
                categoria = "pop";
                showFragmentChoose();
                break;
            case R.id.hiphop:
                categoria = "hiphop";
                showFragmentChoose();
                break;
            case R.id.antes:
                categoria = "antes";
                showFragmentChoose();
                break;
            case R.id.despues:
                categoria = "despues";
                showFragmentChoose();
                break;
            case R.id.spain:
                categoria = "spain";
                showFragmentChoose();
                break;
            case R.id.rap:
                categoria = "hhspain";
                showFragmentChoose();
                break;
            case R.id.reggaeton:
                categoria = "reggaeton";
                showFragmentChoose();
                break;
        }
    }

    private void showFragmentChoose() {
        // The back stack entry lets the back button, closeFragment or goToDashboard remove the
        // chooser.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new FragmentChoose())
                .addToBackStack(null)
                .commit();
    }

    private void showAd() {
        Random random = new Random();
        // nextInt(6) yields 0 to 5, so an ad shows only on 4 (about one pick in six) and only if
        // one is loaded.
        int number = random.nextInt(6);
        if (number == 4 && mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else goToDashboard();
    }

    private void goToDashboard() {
        Intent intent;
        if (isYear) intent = new Intent(this, AdivinarYear.class);
        else intent = new Intent(this, AdivinarTitulo.class);
        intent.putExtra("categoria", categoria);
        startActivity(intent);
        // Popping after the start means returning here shows the category list rather than the
        // chooser.
        getSupportFragmentManager().popBackStack();
    }

    private void loadIntersticial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, so mInterstitialAd may still be null when showAd first runs.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A shown interstitial is single use, so a fresh one is requested before
                        // continuing to the game the ad interrupted.
                        loadIntersticial();
                        goToDashboard();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Navigation still happens when showing fails, so the user is not left on
                        // the chooser.
                        mInterstitialAd = null;
                        goToDashboard();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Wires the callback on every attach, including a chooser restored after recreation, which
        // never passes through showFragmentChoose.
        if (fragment instanceof FragmentChoose) {
            final FragmentChoose fragmentChoose = (FragmentChoose) fragment;
            fragmentChoose.setCallback(this);
        }
    }

    @Override
    public void closeFragment(boolean cancel) {
        // A non-cancel close does nothing here because goToDashboard pops the chooser after
        // navigating.
        if (cancel) getSupportFragmentManager().popBackStack();
    }

    @Override
    public void goToDashboard(String gameMode) {
        // isYear must be set before showAd, since goToDashboard reads it either at once or later
        // from the ad's dismiss callback.
        isYear = gameMode.equals("year");
        showAd();
    }
}
