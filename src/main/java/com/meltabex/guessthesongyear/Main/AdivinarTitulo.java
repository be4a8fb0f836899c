/*
 * Runs one round of a song-title guessing game: it builds an ordered list of database keys for the
 * chosen category, then loads the song at the current index from the Firebase Realtime Database
 * and plays its video in an embedded YouTube player. Swipes move the shared index forward or back
 * and reload the song, while the check button hands the typed answer to Helper, which returns a
 * result fragment. That fragment reports back through the checkPuntuacion callback, and the
 * activity updates three score counters. Every twentieth song index can also show an interstitial
 * ad, which is reloaded after each dismissal.
 */
package com.meltabex.guessthesongyear.Main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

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
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AdivinarTitulo extends AppCompatActivity implements View.OnClickListener,
        FragmentRespuestaTitulo.checkPuntuacion {

    /**
     * Keys of the songs under the category node, in play order; getVideo reads
     * videos.get(position), so the list must be filled before the first fetch.
     */
    private final List<String> videos = new ArrayList<>();

    private RelativeLayout loading;

    /**
     * Index into videos shared by both swipe handlers, getVideo and showAd; the swipe handlers
     * clamp it back into range.
     */
    private int position = 0;

    /**
     * Counts of results reported by the result fragment as 0, 1 or any other value, in that order.
     */
    private int p_bien = 0, p_regu = 0, p_mal = 0;
    private String categoria, artista, titulo;

    private ImageButton pause;
    private YouTubePlayerView video;
    private YouTubePlayerSeekBar seekBar;
    private EditText editText;
    private TextView pista, pulsaAqui;
    private Button comprobar;
    private TextView punt_bien, punt_regu, punt_mal;
    private LinearLayout swipe;
    private TextView nombreCategoria;

    //ADS
    private InterstitialAd mInterstitialAd;

    //FIREBASE REALTIME DATABASE
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Root reference; each category is a child node and each song a child of that node.
     */
    DatabaseReference bbdd = database.getReference();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adivinar_titulo);

        Helper.setMensajes();

        // The completion callback is empty, so ad loading later in onCreate does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        ImageButton goBack = findViewById(R.id.goBack);
        goBack.setOnClickListener(this);

        swipe = findViewById(R.id.swipeLeft);

        ScrollView scrollView = findViewById(R.id.scrollView);

        setSwipeListener(scrollView);

        loading = findViewById(R.id.loadingScreen);

        nombreCategoria = findViewById(R.id.nombreCategoria);

        pista = findViewById(R.id.pista);
        pulsaAqui = findViewById(R.id.pulsaAqui);
        pulsaAqui.setOnClickListener(this);
        Helper.setPistaOculta(pista, pulsaAqui);

        pause = findViewById(R.id.play_pause_button);
        // The tag holds the button state that onClick tests: with "paused" the pause icon shows,
        // and the next click pauses the player.
        pause.setTag("paused");
        pause.setOnClickListener(this);

        seekBar = findViewById(R.id.seek_bar);

        // The player view is built in code and not found in the layout, so every Helper call on it
        // acts on this instance.
        video = new YouTubePlayerView(AdivinarTitulo.this);

        editText = findViewById(R.id.editText);

        comprobar = findViewById(R.id.comprobar);
        comprobar.setOnClickListener(this);

        punt_bien = findViewById(R.id.punt_bien);
        punt_regu = findViewById(R.id.punt_regu);
        punt_mal = findViewById(R.id.punt_mal);
        // Shows the starting zero scores.
        Helper.setPuntuaciones(punt_bien, punt_regu, punt_mal,
                p_bien, p_regu, p_mal);

        Helper.activarLoadingSeek(true, loading, editText, comprobar);

        Intent intent = getIntent();
        categoria = intent.getStringExtra("categoria");
        // Without the extra there is nothing to load, so the activity shows an error and closes.
        if (categoria != null) {
            decidirCategoria(categoria);
        } else {
            haOcurridoUnError();
        }

        loadIntersticial();
    }

    private void setSwipeListener(ScrollView scrollView) {
        scrollView.setOnTouchListener(new OnSwipeTouchListener(AdivinarTitulo.this) {
            @Override
            public void onSwipeLeft() {
                // Advances first and then checks the bound, so a swipe past the last song makes no
                // fetch.
                position++;

                swipe.setVisibility(View.GONE);
                editText.setHint("");
                closeKeyboard();
                // Removes the result fragment that the check button pushed, so the next song
                // starts without the previous verdict.
                getSupportFragmentManager().popBackStack();

                if (position < videos.size()) {
                    Helper.pauseYoutubeVideo(video);
                    Helper.setPistaOculta(pista, pulsaAqui);
                    Helper.activarLoadingSeek(true, loading, editText, comprobar);
                    pause.setTag("paused");
                    pause.setBackgroundResource(R.drawable.ic_pause);
                    getVideo(categoria);
                } else {
                    // Keeps position on the last item, for example five songs at index 4 become 5,
                    // which fails the bound check and goes back to 4; an empty list gives max(-1,
                    // 0) = 0.
                    position = Math.max(videos.size() - 1, 0);
                }
            }

            @Override
            public void onSwipeRight() {
                position--;

                editText.setHint("");
                closeKeyboard();
                getSupportFragmentManager().popBackStack();

                if (position >= 0) {
                    Helper.pauseYoutubeVideo(video);
                    Helper.setPistaOculta(pista, pulsaAqui);
                    Helper.activarLoadingSeek(true, loading, editText, comprobar);
                    pause.setTag("paused");
                    pause.setBackgroundResource(R.drawable.ic_pause);
                    getVideo(categoria);
                } else {
                    // A swipe right at index 0 gives -1, so the index goes back to 0 and the
                    // current song keeps playing.
                    position = 0;
                }
            }
        });
    }

    /**
     * Two paths: the first five categories count their children in the database before fetching,
     * and the last four take their keys from Listas and then read the songs from the "videos"
     * node.
     */
    private void decidirCategoria(String categoria) {
        switch (categoria) {
            case "videos":
                nombreCategoria.setText(R.string.todas);
                Helper.setTypeFace(nombreCategoria, this, R.font.all);

                rellenarListaDeVideos(categoria);
                break;
            case "spain":
                nombreCategoria.setText(R.string.spanish);
                Helper.setTypeFace(nombreCategoria, this, R.font.spain);

                rellenarListaDeVideos(categoria);
                break;
            case "reggaeton":
                nombreCategoria.setText(categoria);
                Helper.setTypeFace(nombreCategoria, this, R.font.reggaeton);

                rellenarListaDeVideos(categoria);
                break;
            case "hiphop":
                nombreCategoria.setText(categoria);
                Helper.setTypeFace(nombreCategoria, this, R.font.all);

                rellenarListaDeVideos(categoria);
                break;
            case "hhspain":
                nombreCategoria.setText(R.string.justRAP);
                Helper.setTypeFace(nombreCategoria, this, R.font.rap);

                rellenarListaDeVideos(categoria);
                break;
            case "rock":
                // Fills videos from the local Listas array, so no count query is needed.
                Helper.getList(videos, Listas.rock);

                nombreCategoria.setText(R.string.rock);
                Helper.setTypeFace(nombreCategoria, this, R.font.rock);

                setCategoriaAndGetVideo();
                break;
            case "pop":
                Helper.getList(videos, Listas.pop);

                nombreCategoria.setText(R.string.pop);
                Helper.setTypeFace(nombreCategoria, this, R.font.pop);

                setCategoriaAndGetVideo();
                break;
            case "antes":
                Helper.getList(videos, Listas.antes);

                nombreCategoria.setText(R.string.antes);
                Helper.setTypeFace(nombreCategoria, this, R.font.antes);

                setCategoriaAndGetVideo();
                break;
            case "despues":
                Helper.getList(videos, Listas.despues);

                nombreCategoria.setText(R.string.despues);
                Helper.setTypeFace(nombreCategoria, this, R.font.despues);

                setCategoriaAndGetVideo();
                break;
        }
    }

    private void setCategoriaAndGetVideo() {
        // Overwrites the field, so later swipes also fetch from the "videos" node and not from a
        // node named after the category.
        categoria = "videos";
        getVideo(categoria);
    }

    /**
     * The parameter shadows the categoria field and is the node that both the count query and the
     * first getVideo read.
     */
    private void rellenarListaDeVideos(String categoria) {
        DatabaseReference childReference = bbdd.child(categoria);

        childReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Cleared before refilling, so a second callback cannot append a duplicate set of
                // keys.
                videos.clear();

                // Only the child count is passed, so Helper builds the keys from that number and
                // not from the snapshot's own keys.
                Helper.getListOfVideos(snapshot.getChildrenCount(), videos);

                getVideo(categoria);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                haOcurridoUnError();
            }
        });
    }

    private void getVideo(String categoriaVideo) {
        DatabaseReference childReference = bbdd.child(categoriaVideo);
        // Throws if videos is empty, because position 0 has no element.
        DatabaseReference gameReference = childReference.child(videos.get(position));

        gameReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A key that has no node produces no change, and the loading state set before the
                // fetch stays on.
                if (snapshot.exists()) {
                    // requireNonNull throws if a song node lacks titulo, artista or url.
                    titulo = Objects.requireNonNull(snapshot.child("titulo").getValue()).toString();
                    artista = Objects.requireNonNull(snapshot.child("artista").getValue()).toString();

                    String url = Objects.requireNonNull(snapshot.child("url").getValue()).toString();

                    Helper.playYoutubeSeekBar(video, url, seekBar, loading, editText, comprobar);

                    // Checked after each song loads, so the ad interval follows the index and not
                    // the number of swipes.
                    showAd();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                haOcurridoUnError();
            }
        });
    }

    private void haOcurridoUnError() {
        Toast.makeText(AdivinarTitulo.this, R.string.error, Toast.LENGTH_LONG).show();
        // Closes the activity so the player does not wait on data that will never arrive.
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goBack:
                Helper.pauseYoutubeVideo(video);
                finish();
                break;
            case R.id.play_pause_button:
                // Toggles between the two tag values; the player call runs only once the player is
                // ready, while the tag and icon change at once.
                if (pause.getTag().equals("paused")) {
                    video.getYouTubePlayerWhenReady(YouTubePlayer::pause);

                    pause.setTag("played");
                    pause.setBackgroundResource(R.drawable.ic_play);
                } else {
                    video.getYouTubePlayerWhenReady(YouTubePlayer::play);

                    pause.setTag("paused");
                    pause.setBackgroundResource(R.drawable.ic_pause);
                }
                break;
            case R.id.pulsaAqui:
                // Shows the artist of the current song as a hint; before the first song loads
                // artista is still null.
                Helper.setPistaVisible(pista, pulsaAqui,
                        getResources().getString(R.string.laCancionEsDe), artista);
                break;
            case R.id.comprobar:
                String respuesta = editText.getText().toString();
                if (!respuesta.isEmpty()) {
                    // Keeps the submitted answer visible as the hint while input is disabled.
                    editText.setHint(respuesta);
                    editText.setEnabled(false);
                    comprobar.setEnabled(false);
                    closeKeyboard();

                    Fragment fragmentResultado = Helper.checkSiHaAcertadoTitulo(respuesta, titulo);
                    // Added to the back stack so that a swipe's popBackStack removes exactly this
                    // result.
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                            fragmentResultado).addToBackStack(null).commit();
                }
                break;
        }
    }

    private void closeKeyboard() {
        View view = this.getCurrentFocus();

        if (view != null) {
            // Hides the keyboard for the focused view; with nothing focused there is no window
            // token to use.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // Registers this activity as the result fragment's score callback, so puntuacion is called
        // for each checked answer.
        if (fragment instanceof FragmentRespuestaTitulo){
            FragmentRespuestaTitulo fragmentRespuesta = (FragmentRespuestaTitulo) fragment;
            fragmentRespuesta.setPuntuacion(this);
        }
    }

    @Override
    public void puntuacion(int resultado) {
        // The result code picks the counter; any value other than 0 or 1 counts as wrong.
        if (resultado == 0) {
            p_bien += 1;
        } else if (resultado == 1) {
            p_regu += 1;
        } else {
            p_mal += 1;
        }
        Helper.setPuntuaciones(punt_bien, punt_regu, punt_mal,
                p_bien, p_regu, p_mal);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Sets the tag and icon to the paused state so that the next click on the button calls
        // play.
        pause.setTag("played");
        pause.setBackgroundResource(R.drawable.ic_play);
        Helper.pauseYoutubeVideo(video);
    }

    private void loadIntersticial() {
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads asynchronously, so mInterstitialAd stays null until onAdLoaded runs, and showAd
        // skips the ad before then.
        InterstitialAd.load(this, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;

                        // CALLBACK ON FULL SCREEN CONTENT
                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback(){
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        loadIntersticial();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        mInterstitialAd = null;
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clears the reference so showAd skips the ad; nothing retries the load
                        // after a failure.
                        mInterstitialAd = null;
                    }
                });
    }

    private void showAd() {
        // Shows at positions 20, 40, 60 and so on but never at 0; returning by swipe to one of
        // these indexes can show another ad if a new one has loaded.
        if (position != 0 && position % 20 == 0) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(AdivinarTitulo.this);

                // Stops playback behind the full-screen ad and sets the button to the state that
                // onStop also uses.
                pause.setTag("played");
                pause.setBackgroundResource(R.drawable.ic_play);
                Helper.pauseYoutubeVideo(video);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the activity after the default back handling.
        finish();
    }
}
