/*
 * Drives each screen through Robolectric against a one-song hiphop database: the splash, the
 * category grid with its chooser fragment, the ad before a game, and both games. The static
 * helpers game, shown and text build the intent with a categoria extra, find the fragment in
 * fragment_container and read a TextView, and RulesTest uses them too; pick chains two clicks and
 * returns the started intent. Tests idle the main looper after clicks because database answers, ad
 * callbacks and fragment changes are posted there.
 */
package com.meltabex.guessthesongyear;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.chaos.view.PinView;
import com.meltabex.guessthesongyear.Categorias.Categoria;
import com.meltabex.guessthesongyear.Main.AdivinarTitulo;
import com.meltabex.guessthesongyear.Main.AdivinarYear;
import com.meltabex.guessthesongyear.Main.FragmentChoose;
import com.meltabex.guessthesongyear.Utils.SplashScreen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** One test for each thing the app does, from the screen the app opens it on. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void songs() throws Exception {
        // Lose Yourself from 2002 is the only entry of hiphop.
        Songs.database(folder.getRoot(), "{\"hiphop\": {" + Songs.song(1, "Lose Yourself", "Eminem", "abc123", 2002) + "}}");
    }

    @Test
    public void splashOpensTheCategoriesAfterTwoSeconds() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).create();
        SplashScreen splash = controller.get();
        // The animations are already attached after create, before start and resume.
        assertNotNull(splash.findViewById(R.id.music).getAnimation());
        assertNotNull(splash.findViewById(R.id.master).getAnimation());
        controller.start().resume();

        // 1900 ms starts nothing; another 200 ms, 2100 in all, opens Categoria and finishes the
        // splash.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Categoria.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aCategoryOpensTheChooserAndItsBackgroundClosesIt() {
        Categoria categorias = Robolectric.setupActivity(Categoria.class);
        // Clicking a category shows FragmentChoose in fragment_container; clicking fondo removes
        // it.
        categorias.findViewById(R.id.rock).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(categorias) instanceof FragmentChoose);

        categorias.findViewById(R.id.fondo).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shown(categorias));
    }

    @Test
    public void theChooserOpensEachGameWithTheCategory() {
        Categoria categorias = Robolectric.setupActivity(Categoria.class);
        // rap maps to the hhspain node and todas to videos, so the extra need not match the
        // button's name; the chooser is gone after a pick.
        Intent year = pick(categorias, R.id.rap, R.id.adivinarYear);
        assertEquals(AdivinarYear.class.getName(), year.getComponent().getClassName());
        assertEquals("hhspain", year.getStringExtra("categoria"));
        assertNull(shown(categorias));

        Intent titulo = pick(categorias, R.id.todas, R.id.adivinarTitulo);
        assertEquals(AdivinarTitulo.class.getName(), titulo.getComponent().getClassName());
        assertEquals("videos", titulo.getStringExtra("categoria"));

        // recreate stands for a rotation: the category picked before it must still be passed after
        // it.
        ActivityController<Categoria> rotated = Robolectric.buildActivity(Categoria.class).setup();
        rotated.get().findViewById(R.id.spain).performClick();
        shadowOf(getMainLooper()).idle();
        rotated.recreate();
        rotated.get().findViewById(R.id.adivinarYear).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("spain", shadowOf(rotated.get()).getNextStartedActivity().getStringExtra("categoria"));
    }

    @Test
    public void aPickThatDrawsTheAdOpensTheGameWhenTheAdIsDismissed() {
        Categoria categorias = Robolectric.setupActivity(Categoria.class);
        // Each round picks pop and then the year game, and getNextStartedActivity consumes any
        // game started at once. The first pick that starts nothing is checked after idling, when
        // the stub ad posts its dismissal; 300 rounds without such a pick fail.
        for (int i = 0; i < 300; i++) {
            categorias.findViewById(R.id.pop).performClick();
            shadowOf(getMainLooper()).idle();
            categorias.findViewById(R.id.adivinarYear).performClick();
            Intent atOnce = shadowOf(categorias).getNextStartedActivity();
            shadowOf(getMainLooper()).idle();
            if (atOnce == null) {
                Intent afterAd = shadowOf(categorias).getNextStartedActivity();
                assertEquals(AdivinarYear.class.getName(), afterAd.getComponent().getClassName());
                assertEquals("pop", afterAd.getStringExtra("categoria"));
                return;
            }
        }
        fail("no pick showed the ad");
    }

    @Test
    public void theYearGameShowsTheSongAndScoresATypedYear() {
        // The title, artist and hidden loading screen are checked straight after setup, before any
        // player report.
        AdivinarYear game = Robolectric.buildActivity(AdivinarYear.class, game(AdivinarYear.class, "hiphop")).setup().get();
        assertEquals("Lose Yourself", text(game, R.id.titulo));
        assertEquals("Eminem", text(game, R.id.artista));
        assertEquals(View.GONE, game.findViewById(R.id.loadingScreen).getVisibility());
        // Once the player page reports ready, the song's url abc123 is loaded from 0 seconds.
        WebView page = Songs.playerReports(game.findViewById(R.id.video));
        assertEquals("javascript:loadVideo('abc123', 0.0)", shadowOf(page).getLastLoadedUrl());

        ((PinView) game.findViewById(R.id.pinView)).setText("2001");
        // 2001 against 2002 is one year off, which counts on punt_regu rather than on punt_bien or
        // punt_mal.
        game.findViewById(R.id.comprobar).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2002", text(game, R.id.correctYear));
        assertEquals("0", text(game, R.id.punt_bien));
        assertEquals("1", text(game, R.id.punt_regu));
        assertEquals("0", text(game, R.id.punt_mal));
    }

    @Test
    public void theTitleGamePlaysTheSongGivesTheHintAndScoresATypedTitle() throws Exception {
        ActivityController<AdivinarTitulo> controller =
                Robolectric.buildActivity(AdivinarTitulo.class, game(AdivinarTitulo.class, "hiphop")).setup();
        AdivinarTitulo game = controller.get();
        // Unlike in the year game, the loading screen stays until the player reports PLAYING.
        assertEquals(View.VISIBLE, game.findViewById(R.id.loadingScreen).getVisibility());
        // The player is a private field named video, so it is read by reflection to reach its
        // WebView.
        Field player = AdivinarTitulo.class.getDeclaredField("video");
        player.setAccessible(true);
        WebView page = Songs.playerReports((View) player.get(game), "PLAYING");
        assertEquals(View.GONE, game.findViewById(R.id.loadingScreen).getVisibility());
        assertEquals("javascript:loadVideo('abc123', 0.0)", shadowOf(page).getLastLoadedUrl());

        // The hint puts the artist into a fixed Spanish sentence.
        game.findViewById(R.id.pulsaAqui).performClick();
        assertEquals("La canción es de Eminem", text(game, R.id.pista));

        ((EditText) game.findViewById(R.id.editText)).setText("lose yourself");
        // Lowercase lose yourself counts on punt_bien, and correctTitulo shows the stored title.
        game.findViewById(R.id.comprobar).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Lose Yourself", text(game, R.id.correctTitulo));
        assertEquals("1", text(game, R.id.punt_bien));

        // Pausing and stopping the screen must pause the player page.
        controller.pause().stop();
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:pauseVideo()", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * The intent from which every game screen reads its categoria; RulesTest uses it as well.
     */
    static Intent game(Class<? extends Activity> screen, String categoria) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("categoria", categoria);
    }

    /**
     * Returns null when fragment_container holds no fragment, which several tests assert.
     */
    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Picks a category and then a mode in the chooser, and returns the intent that started, or
     * null if none did.
     */
    private static Intent pick(Categoria categorias, int category, int mode) {
        categorias.findViewById(category).performClick();
        shadowOf(getMainLooper()).idle();
        categorias.findViewById(mode).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(categorias).getNextStartedActivity();
    }
}
