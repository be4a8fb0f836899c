package com.meltabex.guessthesongyear.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.chaos.view.PinView;
import com.meltabex.guessthesongyear.Main.FragmentRespuestaTitulo;
import com.meltabex.guessthesongyear.Main.FragmentRespuestaYear;
import com.meltabex.guessthesongyear.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBarListener;

import java.util.Collections;
import java.util.List;

import org.apache.commons.text.similarity.LevenshteinDistance;

/**
 * Static helpers shared by the game screens. They cover video lists, player control through the
 * YouTube player view, answer scoring and loading overlays.
 */
public class Helper {

    /**
     * Creating a Mensajes instance fills its static phrase lists, so this must run before any
     * checkSiHaAcertado call. Each call appends another full copy of every phrase.
     */
    public static void setMensajes() {
        new Mensajes();
    }

    // Metodo para convertir el array video[] en una lista para poder repartir aleatoriamente y sin repetir los videos
    public static void getList(List<String> arrayList, int[] video) {
        // Names are "video" plus each id, e.g. {3, 7} gives "video3" and "video7". Entries already
        // in the list are shuffled together with the new ones.
        for (int i = 0; i < video.length; i++) {
            arrayList.add("video" + video[i]);
        }
        Collections.shuffle(arrayList);
    }

    public static void loadYoutubeVideo(YouTubePlayerView youTubePlayerView, String video) {
        // The callback runs once the player is ready, so a call made before that is delayed, not
        // lost.
        youTubePlayerView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
            @Override
            public void onYouTubePlayer(@NonNull YouTubePlayer youTubePlayer) {
                youTubePlayer.loadVideo(video, 0f);
            }
        });
    }

    public static void playYoutubeVideo(YouTubePlayerView youTubePlayerView) {
        youTubePlayerView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
            @Override
            public void onYouTubePlayer(@NonNull YouTubePlayer youTubePlayer) {
                youTubePlayer.play();
            }
        });
    }

    public static void pauseYoutubeVideo(YouTubePlayerView youTubePlayerView) {
        youTubePlayerView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
            @Override
            public void onYouTubePlayer(@NonNull YouTubePlayer youTubePlayer) {
                youTubePlayer.pause();
            }
        });
    }

    public static void playYoutubeSeekBar(YouTubePlayerView youTubePlayerView,
                                          String video,
                                          YouTubePlayerSeekBar youTubePlayerSeekBar,
                                          RelativeLayout relativeLayout,
                                          EditText editText,
                                          Button button) {

        // One-element array so the listener below can change the count; a plain local would have
        // to be effectively final.
        final int[] unstarted_cont = {0};

        // Each call adds another state listener and another seek-bar registration to the same
        // player.
        youTubePlayerView.getYouTubePlayerWhenReady(youTubePlayer -> {
            youTubePlayer.loadVideo(video, 0f);
            youTubePlayer.addListener(new YouTubePlayerListener() {
                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                }

                @Override
                public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState playerState) {
                    if (playerState.equals(PlayerConstants.PlayerState.PLAYING)) { // al reproducir se oculta la carga
                        // Hiding the overlay also clears the EditText, so anything typed while
                        // loading is lost.
                        activarLoadingSeek(false, relativeLayout, editText, button);
                    }
                    if (playerState.equals(PlayerConstants.PlayerState.UNSTARTED)) {
                        // The count belongs to this call only and is reset only when it reaches 2;
                        // PLAYING leaves it unchanged.
                        unstarted_cont[0]++;
                        if (unstarted_cont[0] == 2) { // solo se oculta la carga al segundo UNSTARTED seguido
                            unstarted_cont[0] = 0;
                            activarLoadingSeek(false, relativeLayout, editText, button);
                        }
                    }
                }

                @Override
                public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float v) {
                }

                @Override
                public void onVideoLoadedFraction(@NonNull YouTubePlayer youTubePlayer, float v) {

                }

                @Override
                public void onPlaybackQualityChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackQuality playbackQuality) {
                }

                @Override
                public void onPlaybackRateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackRate playbackRate) {
                }

                @Override
                public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError playerError) {
                }

                @Override
                public void onVideoId(@NonNull YouTubePlayer youTubePlayer, @NonNull String s) {
                }

                @Override
                public void onApiChange(@NonNull YouTubePlayer youTubePlayer) {
                }

                @Override
                public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float v) {
                }
            });

            // The seek bar listens to the player for position and duration, and its own listener
            // sends user drags back to the player through seekTo.
            youTubePlayer.addListener(youTubePlayerSeekBar);
            youTubePlayerSeekBar.setYoutubePlayerSeekBarListener(new YouTubePlayerSeekBarListener() {
                @Override
                public void seekTo(float v) {
                    youTubePlayer.seekTo(v);
                }
            });
        });
    }

    public static void getListOfVideos(long totalVideos, List<String> stringList) {
        // Names are 1-based: 3 gives video1, video2 and video3 before shuffling. A zero or
        // negative count adds nothing.
        for (int i = 1; i < 1 + totalVideos; i++) { // Añadimos los nombres de los vídeos a la lista stringList
            stringList.add("video" + i);
        }
        Collections.shuffle(stringList); // Barajamos los vídeos
    }

    // Aplica la fuente indicada al texto
    public static void setTypeFace(TextView texto, Context context, int fuente) {
        // fuente is a font resource id, not a string.
        Typeface tipoLetra = ResourcesCompat.getFont(context, fuente);
        texto.setTypeface(tipoLetra);
    }

    // Metodo para chequear si se ha acertado o no el año de la canción
    public static Fragment checkSiHaAcertado(String respuesta, String yearCorrecto) {
        // Both values must be plain integers. Empty, spaced or non-numeric text throws
        // NumberFormatException before any fragment is built.
        int numRespuesta = Integer.parseInt(respuesta);
        int numYear = Integer.parseInt(yearCorrecto);

        Bundle bundle = new Bundle();
        bundle.putString("correctYear", yearCorrecto);

        // A near miss means off by 1 or 2. For 1990, the years 1988, 1989, 1991 and 1992 score 1,
        // 1990 scores 0, and 1987 or 1993 score 2. The != keeps the exact year out of this branch.
        if (numRespuesta > (numYear - 3) && numRespuesta < (numYear + 3) && numRespuesta != numYear) { // Si el año es diferente pero por 2 de diferencia...
            bundle.putInt("isCorrect", 1); // ...lo ponemos como fallado pero casi... // Pasamos un valor en bundle según el tipo de acierto
            bundle.putString("msgFinal", Mensajes.getCasiStr());
        } else if (respuesta.trim().equals(yearCorrecto.trim())) {
            bundle.putInt("isCorrect", 0); // ... sino, si ha acertado, devolveremos correcto.
            bundle.putString("msgFinal", Mensajes.getOkeyStr());
        } else {
            bundle.putInt("isCorrect", 2); // ... sino, si ha fallado del todo, lo pondremos como incorrecto
            bundle.putString("msgFinal", Mensajes.getWrongStr());
        }

        Fragment fragmentYear = new FragmentRespuestaYear();
        fragmentYear.setArguments(bundle);

        return fragmentYear;

    }

    // Metodo para chequear si se ha acertado o no el titulo de la canción
    public static Fragment checkSiHaAcertadoTitulo(String respuesta, String tituloCorrecto) {
        // Case-insensitive edit distance. Spaces and punctuation count as edits, so "Thriller"
        // against "thriler" gives 1.
        int distancia = new LevenshteinDistance().apply(respuesta.toUpperCase(), tituloCorrecto.toUpperCase());

        Bundle bundle = new Bundle();
        bundle.putString("correctTitulo", tituloCorrecto);

        // The bands are fixed whatever the title length: 0–1 is correct, 2–4 is a near miss, 5 or
        // more is wrong. isCorrect uses the same 0/1/2 codes as the year check.
        if (distancia == 0 || distancia == 1) {
            bundle.putInt("isCorrect", 0);
            bundle.putString("msgFinal", Mensajes.getOkeyStr());

        } else if (distancia == 2 || distancia == 3 || distancia == 4) {
            bundle.putInt("isCorrect", 1);
            bundle.putString("msgFinal", Mensajes.getCasiStr());

        } else {
            bundle.putInt("isCorrect", 2);
            bundle.putString("msgFinal", Mensajes.getWrongStr());
        }

        FragmentRespuestaTitulo fragmentRespuestaTitulo = new FragmentRespuestaTitulo();
        fragmentRespuestaTitulo.setArguments(bundle);

        return fragmentRespuestaTitulo;
    }

    // Muestra u oculta la capa de carga según b y deshabilita o habilita los componentes de respuesta
    public static void activarLoading(Boolean b, RelativeLayout r, PinView p, Button btn) {

        // The PinView is cleared on both show and hide.
        r.setVisibility(b ? View.VISIBLE : View.GONE);
        //mostrar progressbar si true, ocultar si false
        p.setText(null);
        p.setEnabled(!b);
        btn.setEnabled(!b); // si b esta activo, desactivamos boton y viceversa
    }

    public static void activarLoadingSeek(Boolean b, RelativeLayout r, EditText e, Button btn) {
        r.setVisibility(b ? View.VISIBLE : View.GONE);
        e.setText(null);
        e.setEnabled(!b);
        btn.setEnabled(!b); // si b esta activo, desactivamos boton y viceversa
    }

    public static void setPuntuaciones(TextView correctas, TextView casi, TextView fallos, int resultadosCorrectos, int resultadosCasi, int resultadosFallos) {
        correctas.setText(String.valueOf(resultadosCorrectos));
        casi.setText(String.valueOf(resultadosCasi));
        fallos.setText(String.valueOf(resultadosFallos));
    }

    // Metodo para poner linea de la pista visible o invisible y mostrar el texto correspondiente
    public static void setPistaVisible(TextView pista, TextView pulsaAqui, String mensaje, String artista) {
        // Shows the hint in pista and hides pulsaAqui; setPistaOculta below reverts both.
        pulsaAqui.setVisibility(View.GONE);
        pista.setText(mensaje + " " + artista);
    }

    public static void setPistaOculta(TextView pista, TextView pulsaAqui) {
        pulsaAqui.setVisibility(View.VISIBLE);
        pista.setText(R.string.quieresPista);
    }
}
