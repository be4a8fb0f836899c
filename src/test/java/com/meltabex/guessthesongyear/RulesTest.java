/*
 * Checks the scoring rules and the screens' edge cases against a database file written before each
 * test. Verdicts come from the fragment that the Helper checks return, read through verdict, and
 * swipes are faked with fling, which either feeds a listener directly or dispatches through a
 * view. The screen helpers game, shown and text come from ScreensTest, and the games here run on
 * the eleven-song "videos" node or the two-song "spain" node.
 */
package com.meltabex.guessthesongyear;

import static android.os.Looper.getMainLooper;
import static com.meltabex.guessthesongyear.ScreensTest.game;
import static com.meltabex.guessthesongyear.ScreensTest.shown;
import static com.meltabex.guessthesongyear.ScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.chaos.view.PinView;
import com.meltabex.guessthesongyear.Categorias.Listas;
import com.meltabex.guessthesongyear.Main.AdivinarTitulo;
import com.meltabex.guessthesongyear.Main.AdivinarYear;
import com.meltabex.guessthesongyear.Utils.Helper;
import com.meltabex.guessthesongyear.Utils.OnSwipeTouchListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules and error paths that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * A fresh folder per test, so the database file written in songs is never shared between
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void songs() throws Exception {
        StringBuilder videos = new StringBuilder();
        // Songs 1 to 11 are titled songN by artistN with year 1990 + N, so song1 is 1991 and
        // song11 is 2001; the "videoN" keys match the numbers in Listas.
        for (int n = 1; n <= 11; n++) {
            videos.append(n > 1 ? ", " : "").append(Songs.song(n, "song" + n, "artist" + n, "id" + n, 1990 + n));
        }
        // Writing the file also sets the firebase.database property, which replaces any
        // missing-file path that an earlier test left in that property.
        Songs.database(folder.getRoot(), "{\"videos\": {" + videos + "}, \"spain\": {"
                + Songs.song(1, "Bailando", "Enrique Iglesias", "a1", 2014) + ", "
                + Songs.song(2, "Despacito", "Luis Fonsi", "a2", 2017) + "}}");
        Helper.setMensajes();
    }

    @Test
    public void theYearIsExactOffByOneOrTwoOrWrong() {
        // Verdict 0 is the exact year; one or two years either side gives 1, as 1988 against 1990
        // does; three away, 1987 or 1993, gives 2.
        assertEquals(0, verdict(Helper.checkSiHaAcertado("1990", "1990")));
        assertEquals(1, verdict(Helper.checkSiHaAcertado("1989", "1990")));
        assertEquals(1, verdict(Helper.checkSiHaAcertado("1992", "1990")));
        assertEquals(1, verdict(Helper.checkSiHaAcertado("1988", "1990")));
        assertEquals(2, verdict(Helper.checkSiHaAcertado("1993", "1990")));
        assertEquals(2, verdict(Helper.checkSiHaAcertado("1987", "1990")));
    }

    @Test
    public void theTitleIsJudgedByEditDistanceWhateverTheCase() {
        // Case is ignored, and one dropped letter (Bilie) still gives 0; two dropped letters
        // (Bile) give 1, and "Bxxxx" differs from "Bxxxe" by one more changed letter, which moves
        // the verdict from 1 to 2.
        assertEquals(0, verdict(Helper.checkSiHaAcertadoTitulo("BILLIE JEAN", "Billie Jean")));
        assertEquals(0, verdict(Helper.checkSiHaAcertadoTitulo("Bilie Jean", "Billie Jean")));
        assertEquals(1, verdict(Helper.checkSiHaAcertadoTitulo("Bile Jean", "Billie Jean")));
        assertEquals(1, verdict(Helper.checkSiHaAcertadoTitulo("Bxxxe Jean", "Billie Jean")));
        assertEquals(2, verdict(Helper.checkSiHaAcertadoTitulo("Bxxxx Jean", "Billie Jean")));
    }

    @Test
    public void aSwipeNeedsMoreThanAHundredPixelsAtMoreThanAHundredPixelsASecond() {
        // Each callback records its direction, so the final string shows which flings counted and
        // in what order.
        StringBuilder seen = new StringBuilder();
        OnSwipeTouchListener listener = new OnSwipeTouchListener(RuntimeEnvironment.getApplication()) {
            public void onSwipeLeft() { seen.append("left "); }
            public void onSwipeRight() { seen.append("right "); }
            public void onSwipeTop() { seen.append("top "); }
            public void onSwipeBottom() { seen.append("bottom "); }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        // The first four flings each move 150 pixels in 100 ms along their larger axis; 150, 40
        // counts as right and 120, 150 as bottom, because the larger movement decides.
        fling(view, listener, -150, 0, 100);
        fling(view, listener, 150, 40, 100);
        fling(view, listener, 0, -150, 100);
        fling(view, listener, 120, 150, 100);
        // These two produce nothing: 90 pixels is too short even at 4500 pixels a second, and 150
        // pixels over 2000 ms is only 75 pixels a second.
        fling(view, listener, 90, 0, 20);
        fling(view, listener, 150, 0, 2000);
        assertEquals("left right top bottom ", seen.toString());
    }

    @Test
    public void swipesStopAtBothEndsOfTheList() {
        // setup runs the lifecycle through resume; the loading screen shows whether a swipe
        // started a change of song.
        AdivinarYear game = Robolectric.buildActivity(AdivinarYear.class, game(AdivinarYear.class, "spain")).setup().get();
        View scroll = game.findViewById(R.id.scrollView);
        String first = text(game, R.id.titulo);

        // A right swipe on the first song neither shows the loading screen nor changes the title.
        fling(scroll, null, 150, 0, 100);
        assertEquals(View.GONE, game.findViewById(R.id.loadingScreen).getVisibility());
        shadowOf(getMainLooper()).idle();
        assertEquals(first, text(game, R.id.titulo));

        // A left swipe shows the loading screen until the looper runs, then the second song; with
        // only two songs, the swipeLeft view is hidden.
        fling(scroll, null, -150, 0, 100);
        assertEquals(View.VISIBLE, game.findViewById(R.id.loadingScreen).getVisibility());
        shadowOf(getMainLooper()).idle();
        String second = text(game, R.id.titulo);
        assertTrue(!second.equals(first));
        assertEquals(View.GONE, game.findViewById(R.id.swipeLeft).getVisibility());

        // At the last song a left swipe is ignored, and a right swipe goes back to the first.
        fling(scroll, null, -150, 0, 100);
        assertEquals(View.GONE, game.findViewById(R.id.loadingScreen).getVisibility());
        shadowOf(getMainLooper()).idle();
        assertEquals(second, text(game, R.id.titulo));

        fling(scroll, null, 150, 0, 100);
        shadowOf(getMainLooper()).idle();
        assertEquals(first, text(game, R.id.titulo));
    }

    @Test
    public void aLeftSwipeBeforeTheListArrivesStillPlaysASong() {
        // Only create() runs before the swipe, and either Spain song is accepted as the one
        // played.
        AdivinarYear year = Robolectric.buildActivity(AdivinarYear.class, game(AdivinarYear.class, "spain")).create().get();
        fling(year.findViewById(R.id.scrollView), null, -150, 0, 100);
        shadowOf(getMainLooper()).idle();
        assertTrue(List.of("Bailando", "Despacito").contains(text(year, R.id.titulo)));

        AdivinarTitulo titulo = Robolectric.buildActivity(AdivinarTitulo.class, game(AdivinarTitulo.class, "spain")).create().get();
        fling(titulo.findViewById(R.id.scrollView), null, -150, 0, 100);
        shadowOf(getMainLooper()).idle();
        // The hint is checked after the swipe, so the song reached this way also carries its
        // artist.
        titulo.findViewById(R.id.pulsaAqui).performClick();
        assertTrue(List.of("La canción es de Enrique Iglesias", "La canción es de Luis Fonsi").contains(text(titulo, R.id.pista)));
    }

    @Test
    public void aListasCategoryPlaysItsSongsFromTheVideosNode() {
        // antes has no node of its own; its songs are the videos entries that Listas.antes names,
        // shown under the antes string.
        AdivinarYear game = Robolectric.buildActivity(AdivinarYear.class, game(AdivinarYear.class, "antes")).setup().get();
        assertEquals(game.getString(R.string.antes), text(game, R.id.nombreCategoria));
        Set<String> expected = new HashSet<>();
        for (int n : Listas.antes) expected.add("song" + n);
        Set<String> shown = new HashSet<>();
        // Reading the title before each left swipe collects one title per listed song; comparing
        // sets ignores the order in which they were played.
        for (int i = 0; i < Listas.antes.length; i++) {
            shown.add(text(game, R.id.titulo));
            fling(game.findViewById(R.id.scrollView), null, -150, 0, 100);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(expected, shown);
    }

    @Test
    public void anEmptyOrShortAnswerIsIgnored() {
        AdivinarYear year = Robolectric.buildActivity(AdivinarYear.class, game(AdivinarYear.class, "spain")).setup().get();
        ((PinView) year.findViewById(R.id.pinView)).setText("201");
        // A three-digit year opens no result fragment and leaves the check button enabled.
        year.findViewById(R.id.comprobar).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shown(year));
        assertTrue(year.findViewById(R.id.comprobar).isEnabled());

        AdivinarTitulo titulo = Robolectric.buildActivity(AdivinarTitulo.class, game(AdivinarTitulo.class, "spain")).setup().get();
        // An empty title is not scored as wrong: punt_mal stays 0.
        titulo.findViewById(R.id.comprobar).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shown(titulo));
        assertEquals("0", text(titulo, R.id.punt_mal));
    }

    @Test
    public void aMissingCategoryOrAnUnreadableDatabaseShowsTheErrorAndCloses() {
        // Both screens get the same two failures, and the second of them points the database at a
        // file that does not exist.
        for (Class<? extends AppCompatActivity> screen : List.of(AdivinarYear.class, AdivinarTitulo.class)) {
            ShadowToast.reset();
            // Without the categoria extra the screen finishes after showing the error toast.
            AppCompatActivity noCategory = Robolectric.buildActivity(screen).setup().get();
            assertTrue(noCategory.isFinishing());
            assertEquals(noCategory.getString(R.string.error), ShadowToast.getTextOfLatestToast());

            // A missing file makes DatabaseReference post onCancelled instead of a snapshot, which
            // must end in the same toast and finish.
            System.setProperty("firebase.database", folder.getRoot().getPath() + "/missing.json");
            ShadowToast.reset();
            AppCompatActivity noDatabase = Robolectric.buildActivity(screen, game(screen, "videos")).setup().get();
            assertTrue(noDatabase.isFinishing());
            assertEquals(noDatabase.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The result fragment carries its verdict in the isCorrect argument: 0, 1 or 2 in the tests
     * above.
     */
    private static int verdict(Fragment fragment) {
        return fragment.getArguments().getInt("isCorrect");
    }

    /** A touch that moves by dx, dy in the given time, to the listener or, without one, through the view. */
    private static void fling(View view, View.OnTouchListener listener, float dx, float dy, long millis) {
        // DOWN at i = 0, ten MOVE steps and an UP that repeats the last point spread distance and
        // time evenly from 300, 500; with millis 100, step 3 is at 30 ms and at 300 + 0.3 dx.
        long down = SystemClock.uptimeMillis();
        int steps = 10;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int at = Math.min(i, steps);
            MotionEvent event = MotionEvent.obtain(down, down + millis * at / steps, action,
                    300 + dx * at / steps, 500 + dy * at / steps, 0);
            // Without a listener the event goes through dispatchTouchEvent, so whatever touch
            // listener the screen set on the view receives it.
            if (listener != null) listener.onTouch(view, event);
            else view.dispatchTouchEvent(event);
            // Each obtained event is recycled once it has been delivered.
            event.recycle();
        }
    }
}
