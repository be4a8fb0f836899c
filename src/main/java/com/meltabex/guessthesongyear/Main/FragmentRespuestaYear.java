/*
 * Shows the result of a year guess. It reads the result code, message and correct year from its
 * arguments, colours the message by code and reports the code back through checkPuntuacion.
 * AdivinarYear supplies that callback from onAttachFragment, which runs before this fragment's
 * views are built.
 */
package com.meltabex.guessthesongyear.Main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meltabex.guessthesongyear.R;

@SuppressWarnings("ConstantConditions")
public class FragmentRespuestaYear extends Fragment {

    // Callback through which the fragment reports the result of the answer
    public interface checkPuntuacion {
        void puntuacion(int isCorrect);
    }

    checkPuntuacion callback;
    private TextView mensaje;
    private TextView correctYear;
    private String strMsg;
    private int isCorrect;
    private String year;

    public FragmentRespuestaYear() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_respuesta_year, container, false);

        mensaje = view.findViewById(R.id.mensaje);
        correctYear = view.findViewById(R.id.correctYear);

        // With no arguments, isCorrect stays 0 and year and strMsg stay null, so a correct result
        // is reported with empty text.
        if (getArguments() != null) {
            isCorrect = getArguments().getInt("isCorrect");
            strMsg = getArguments().getString("msgFinal");
            year = getArguments().getString("correctYear");
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only 0, 1 and 2 are coloured and forwarded. AdivinarYear.puntuacion counts 0 as correct,
        // 1 as partial and 2 as wrong.
        if (isCorrect == 0) {
            mensaje.setTextColor(Color.parseColor("#25A31C"));
            callback.puntuacion(0);
        } else if (isCorrect == 1) {
            mensaje.setTextColor(Color.parseColor("#E28607"));
            callback.puntuacion(1);
        } else if (isCorrect == 2) {
            mensaje.setTextColor(Color.parseColor("#D30000"));
            callback.puntuacion(2);
        }
        mensaje.setText(strMsg);
        correctYear.setText(year);
    }

    /**
     * AdivinarYear calls this from onAttachFragment, so the callback is set before onViewCreated
     * uses it.
     */
    public void setPuntuacion(checkPuntuacion checkPuntuacion) {
        this.callback = checkPuntuacion;
    }
}
