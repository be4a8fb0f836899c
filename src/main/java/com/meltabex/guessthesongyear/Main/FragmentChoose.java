/*
 * Shows a chooser with a background and two options, and forwards every tap to the host through
 * chooseCallback. A background tap asks to close the chooser, and the two options pass "year" or
 * "titulo" to goToDashboard. The host must call setCallback before the first tap.
 */
package com.meltabex.guessthesongyear.Main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meltabex.guessthesongyear.R;

@SuppressWarnings("ConstantConditions")
public class FragmentChoose extends Fragment implements View.OnClickListener {

    // Callback through which the fragment delivers the user's choice
    public interface chooseCallback {
        /**
         * Receives only "year" or "titulo" from this fragment.
         */
        void goToDashboard(String cual);
        /**
         * Called only with true here.
         */
        void closeFragment(boolean isClose);
    }

    /**
     * Assigned through setCallback and read on every tap.
     */
    chooseCallback callback;
    private ImageView fondo;
    private TextView year;
    private TextView titulo;

    public FragmentChoose() {
        // Constructor requerido
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_choose, container, false);

        fondo = view.findViewById(R.id.fondo);
        year = view.findViewById(R.id.adivinarYear);
        titulo = view.findViewById(R.id.adivinarTitulo);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views were found in onCreateView, which runs before this, so they are non-null here.
        fondo.setOnClickListener(this);
        year.setOnClickListener(this);
        titulo.setOnClickListener(this);
    }

    public void setCallback(chooseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fondo:
                callback.closeFragment(true);
                break;
            case R.id.adivinarYear:
                callback.goToDashboard("year");
                break;
            case R.id.adivinarTitulo:
                callback.goToDashboard("titulo");
                break;
        }
    }
}
