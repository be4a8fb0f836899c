package com.meltabex.guessthesongyear.Utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Subclasses override the onSwipe methods they need; the defaults do nothing.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return gestureDetector.onTouchEvent(event);

    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Distance is in raw pixels and speed in pixels per second, so the physical swipe length
         * needed depends on screen density.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            // e1 can be null on some platform versions; the catch turns that into an unhandled
            // fling that returns false.
            try { // tomamos la distancia entre el primer punto y el segundo del movimiento y la velocidad
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger axis wins, and a diagonal with equal distances falls to the vertical
                // branch. For example, dx 150 and dy -40 at 300 px/s is a right swipe.
                if (Math.abs(diffX) > Math.abs(diffY)) { // siempre vamos a comparar los valores absolutos de x e y
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) { // en x tomaremos una distancia de mas de 100 pixeles junto con una velocidad de mas de 100
                        if (diffX > 0) { // si la dif es positiva es derecha si es negativa es izquierda
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) { // en y tomaremos una distancia de mas de 100 pixeles junto con una velocidad de mas de 100
                    if (diffY > 0) { // si la dif es positiva abajo si es negativa arriba
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                    result = true;
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }
}
