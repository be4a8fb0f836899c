/*
 * Plays a top and a bottom entry animation on the two titles. After two seconds it opens the
 * Categoria activity and closes itself.
 */
package com.meltabex.guessthesongyear.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltabex.guessthesongyear.Categorias.Categoria;
import com.meltabex.guessthesongyear.R;

public class SplashScreen extends AppCompatActivity {

    Animation top, bottom;
    TextView music, master;
    /**
     * Kept in a field so that onDestroy can cancel it.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        music = findViewById(R.id.music);
        master = findViewById(R.id.master);

        top = AnimationUtils.loadAnimation(this, R.anim.top_anim);
        bottom = AnimationUtils.loadAnimation(this, R.anim.bottom_anim);

        music.setAnimation(top);
        master.setAnimation(bottom);

        final Intent intent = new Intent(SplashScreen.this, Categoria.class);

        // Runs for 2000 ms with a tick every 100 ms. Because onTick does nothing, only onFinish
        // has an effect.
        timer = new CountDownTimer(2000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                startActivity(intent);
                // Closing the splash keeps it off the back stack, so pressing Back from Categoria
                // does not return here.
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the two seconds end opens nothing.
        timer.cancel();
    }
}
