/*
 * Runs the guess-the-year quiz for one category. It turns the category from the launch intent into
 * a list of entry keys, then reads the title, artist, year and URL of the entry at the current
 * position from Firebase Realtime Database and plays its video in the embedded YouTube player.
 * Swipes move that shared position and fetch again. A valid check builds a result fragment through
 * Helper, and that fragment reports back through puntuacion to update the three score counters. An
 * interstitial ad is preloaded and shown from the fetch path.
 */
package com.meltabex.guessthesongyear.Main;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.chaos.view.PinView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.meltabex.guessthesongyear.Categorias.Listas;
import com.meltabex.guessthesongyear.R;
import com.meltabex.guessthesongyear.Utils.Helper;
import com.meltabex.guessthesongyear.Utils.OnSwipeTouchListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AdivinarYear extends AppCompatActivity
        implements View.OnClickListener, FragmentRespuestaYear.checkPuntuacion {

    /**
     * Starts as the intent extra. The fixed-list categories overwrite it with "videos", and every
     * later fetch reads entries under that node.
     */
    private String categoria;
    /**
     * Keys of the entries to play, indexed by position. They are filled either from a database
     * child count or from a Listas array.
     */
    private final List<String> videos = new ArrayList<>();
    private TextView titulo, artista, nombreCategoria;
    private YouTubePlayerView video;
    private RelativeLayout loading;
    private PinView pinView;
    private Button comprobar;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference bbdd = database.getReference();
    /**
     * Stays empty until a fetch succeeds. An empty string fails the digit regex in onClick, so
     * checking does nothing before any year has loaded.
     */
    private String correctYear = "";
    /**
     * Index into videos. The swipe handlers keep it within 0 to size-1, or at 0 for an empty list.
     */
    private int position = 0;
    private LinearLayout swipe;
    private TextView punt_bien, punt_regu, punt_mal;
    /**
     * One counter each for result codes 0, 1 and anything else, as counted in puntuacion.
     */
    private int p_bien = 0, p_regu = 0, p_mal = 0;

    /**
     * Null whenever no unused ad is ready. It is cleared once the ad is shown or fails to load.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adivinar_year);
        // Pans the window to keep the focused pin input visible instead of resizing the layout
        // when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Helper.setMensajes();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        swipe = findViewById(R.id.swipeLeft);

        setSwipeListener(findViewById(R.id.scrollView));

        loading = findViewById(R.id.loadingScreen);
        loading.setVisibility(View.VISIBLE);
        ImageButton goBack = findViewById(R.id.goBack);
        goBack.setOnClickListener(this);

        nombreCategoria = findViewById(R.id.nombreCategoria);
        titulo = findViewById(R.id.titulo);
        artista = findViewById(R.id.artista);
        video = findViewById(R.id.video);
        getLifecycle().addObserver(video);

        pinView = findViewById(R.id.pinView);
        pinView.setEnabled(false);
        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Four characters is the exact length onClick accepts, so the keyboard is hidden
                // as soon as a full answer is typed.
                if (Objects.requireNonNull(pinView.getText()).toString().trim().length() == 4) {
                    closeKeyboard();
                }
            }
        });

        comprobar = findViewById(R.id.comprobar);
        comprobar.setOnClickListener(this);

        punt_bien = findViewById(R.id.punt_bien);
        punt_regu = findViewById(R.id.punt_regu);
        punt_mal = findViewById(R.id.punt_mal);
        // Shows the initial zero counts before any answer is scored.
        Helper.setPuntuaciones(punt_bien, punt_regu, punt_mal, p_bien, p_regu, p_mal);

        closeKeyboard();

        Helper.activarLoading(true, loading, pinView, comprobar);

        categoria = getIntent().getStringExtra("categoria");
        // Without the extra, nothing can be fetched, so the activity shows an error and closes.
        if (categoria != null) {
            decidirCategoria(categoria);
        } else {
            haOcurridoUnError();
        }

        loadIntersticial();
    }

    private void setSwipeListener(ScrollView scrollView) {
        scrollView.setOnTouchListener(new OnSwipeTouchListener(AdivinarYear.this) {
            public void onSwipeLeft() {
                // Increments first, then checks the bound. From position 9 with 10 entries it goes
                // to 10, fails the check and returns to 9 without fetching, so the current song
                // stays on screen.
                position = position + 1;
                swipe.setVisibility(View.GONE);
                closeKeyboard();
                // Removes the result fragment that onClick put on the back stack, if any, so the
                // next song starts without the old answer.
                getSupportFragmentManager().popBackStack();
                if (position < videos.size()) {
                    Helper.pauseYoutubeVideo(video);
                    Helper.activarLoading(true, loading, pinView, comprobar);
                    getVideo(categoria);
                } else {
                    position = Math.max(videos.size() - 1, 0);
                }
            }

            public void onSwipeRight() {
                // From position 0 this gives -1, which is reset to 0 with no fetch.
                position = position - 1;
                closeKeyboard();
                getSupportFragmentManager().popBackStack();
                if (position >= 0) {
                    Helper.pauseYoutubeVideo(video);
                    Helper.activarLoading(true, loading, pinView, comprobar);
                    getVideo(categoria);
                } else {
                    position = 0;
                }
            }
        });
    }

    /**
     * Used for a missing category and for any cancelled database read.
     */
    private void haOcurridoUnError() {
        Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * For videos, spain, reggaeton, hiphop and hhspain, the key list is built from the database
     * node of the same name. For rock, pop, antes and despues, a fixed list is used and entries
     * are read from the "videos" node. Any other value matches no branch, so no fetch starts and
     * loading stays shown.
     */
    private void decidirCategoria(String categoria) {
        if ("videos".equals(categoria)) {
            nombreCategoria.setText(R.string.todas);
            Helper.setTypeFace(nombreCategoria, this, R.font.all);
            rellenarListaDeVideos(categoria);
        } else if ("spain".equals(categoria)) {
            nombreCategoria.setText(R.string.spanish);
            Helper.setTypeFace(nombreCategoria, this, R.font.spain);
            rellenarListaDeVideos(categoria);
        } else if ("reggaeton".equals(categoria)) {
            // These two show the raw category string as the heading, not a string resource.
            nombreCategoria.setText(categoria);
            Helper.setTypeFace(nombreCategoria, this, R.font.reggaeton);
            rellenarListaDeVideos(categoria);
        } else if ("hiphop".equals(categoria)) {
            nombreCategoria.setText(categoria);
            Helper.setTypeFace(nombreCategoria, this, R.font.all);
            rellenarListaDeVideos(categoria);
        } else if ("hhspain".equals(categoria)) {
            nombreCategoria.setText(R.string.justRAP);
            Helper.setTypeFace(nombreCategoria, this, R.font.rap);
            rellenarListaDeVideos(categoria);
        } else if ("rock".equals(categoria)) {
            Helper.getList(videos, Listas.rock);
            nombreCategoria.setText(R.string.rock);
            Helper.setTypeFace(nombreCategoria, this, R.font.rock);
            setCategoriaAndGetVideo();
        } else if ("pop".equals(categoria)) {
            Helper.getList(videos, Listas.pop);
            nombreCategoria.setText(R.string.pop);
            Helper.setTypeFace(nombreCategoria, this, R.font.pop);
            setCategoriaAndGetVideo();
        } else if ("antes".equals(categoria)) {
            Helper.getList(videos, Listas.antes);
            nombreCategoria.setText(R.string.antes);
            Helper.setTypeFace(nombreCategoria, this, R.font.antes);
            setCategoriaAndGetVideo();
        } else if ("despues".equals(categoria)) {
            Helper.getList(videos, Listas.despues);
            nombreCategoria.setText(R.string.despues);
            Helper.setTypeFace(nombreCategoria, this, R.font.despues);
            setCategoriaAndGetVideo();
        }
    }

    private void setCategoriaAndGetVideo() {
        categoria = "videos";
        getVideo(categoria);
    }

    /**
     * Reads the whole category node once. Its child count is handed to Helper to fill videos, and
     * then the entry at the current position is fetched.
     */
    private void rellenarListaDeVideos(String categoria) {
        bbdd.child(categoria).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing first leaves only what Helper adds, even if the read is repeated.
                videos.clear();
                Helper.getListOfVideos(snapshot.getChildrenCount(), videos);
                getVideo(categoria);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                haOcurridoUnError();
            }
        });
    }


    /**
     * Fetches the node categoria/videos[position]. The list must have an entry at position, and
     * the node must have titulo, artista, year and url children. A missing node changes nothing
     * and leaves loading shown.
     */
    @SuppressWarnings("ConstantConditions")
    private void getVideo(String categoria) {
        bbdd.child(categoria).child(videos.get(position)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    titulo.setText(snapshot.child("titulo").getValue().toString());
                    artista.setText(snapshot.child("artista").getValue().toString());
                    correctYear = snapshot.child("year").getValue().toString();
                    String url = snapshot.child("url").getValue().toString();
                    Helper.loadYoutubeVideo(video, url);
                    Helper.activarLoading(false, loading, pinView, comprobar);
                    // Runs after each successful fetch, so showAd sees the position that was just
                    // loaded.
                    showAd();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                haOcurridoUnError();
            }
        });
    }

    /**
     * Only an answer of exactly four characters counts, and both it and correctYear must be all
     * digits. For example, "1999" against "1998" is judged by Helper.checkSiHaAcertado. Any other
     * input is ignored silently.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comprobar:
                String answer = pinView.getText().toString().trim();
                if (!answer.isEmpty() && answer.length() == 4) {
                    if (answer.matches("[0-9]+") && correctYear.matches("[0-9]+")) {
                        // Disabling both keeps the same song from being scored again while the
                        // result is showing.
                        comprobar.setEnabled(false);
                        pinView.setEnabled(false);

                        closeKeyboard();

                        Fragment fragment = Helper.checkSiHaAcertado(answer, correctYear);

                        // Adding to the back stack lets the swipe handlers' popBackStack remove
                        // this result.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, fragment)
                                .addToBackStack(null)
                                .commit();
                    }
                }
                break;
            case R.id.goBack:
                finish();
                break;
        }

    }

    private void closeKeyboard() {
        // With nothing focused there is no window token to hide from, so the call is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sets this activity as the scoring callback on each FragmentRespuestaYear as it attaches,
     * before its onViewCreated calls puntuacion.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        if (fragment instanceof FragmentRespuestaYear) {
            FragmentRespuestaYear fragmentRespuesta = (FragmentRespuestaYear) fragment;
            fragmentRespuesta.setPuntuacion(this);
        }
    }

    @Override
    public void puntuacion(int isCorrect) {
        // 0 counts as correct and 1 as partial. Every other code, including 2, counts as wrong.
        if (isCorrect == 0) {
            p_bien++;
        } else if (isCorrect == 1) {
            p_regu++;
        } else {
            p_mal++;
        }
        Helper.setPuntuaciones(punt_bien, punt_regu, punt_mal, p_bien, p_regu, p_mal);
    }

    /**
     * An InterstitialAd shows only once. When it is dismissed, the video resumes and a new ad is
     * loaded. The reference is nulled as soon as the ad shows, so showAd cannot reuse it.
     */
    private void loadIntersticial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(AdivinarYear.this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Helper.playYoutubeVideo(video);
                        loadIntersticial();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        mInterstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Shows an ad only at a non-zero multiple of 20, such as position 20 or 40, and only if an ad
     * is loaded. The video is paused while the ad covers it.
     */
    private void showAd() {
        if (position != 0) {
            if (position % 20 == 0) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(AdivinarYear.this);
                    Helper.pauseYoutubeVideo(video);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the activity even when super only popped a result fragment.
        finish();
    }
}
