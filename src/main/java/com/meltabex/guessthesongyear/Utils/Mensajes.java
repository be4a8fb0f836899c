/*
 * Supplies random feedback phrases for three outcomes: right, close and wrong. The lists are
 * static and stay empty until an instance is built, which Helper.setMensajes does with new
 * Mensajes(). After that, each of the three getters picks one phrase uniformly at random.
 */
package com.meltabex.guessthesongyear.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Mensajes {

    private static final List<String> okeyStrs = new ArrayList<>();
    private static final List<String> wrongStrs = new ArrayList<>();
    private static final List<String> casiStrs = new ArrayList<>();

    private static final Random random = new Random();

    /**
     * Each construction appends the phrases to the shared lists again, so a second call doubles
     * every entry. Every phrase keeps the same share, so the odds stay uniform.
     */
    public Mensajes() {
        okeyStrs.add("MUY BIEN");
        okeyStrs.add("LO TIENES");
        okeyStrs.add("JUSTO");
        okeyStrs.add("EN EL CLAVO");
        okeyStrs.add("PERFECTÍSIMO");
        okeyStrs.add("ESTUPENDITO");
        okeyStrs.add("GENIAL GENIAL");
        okeyStrs.add("MARAVILLOSO");
        okeyStrs.add("FANTABULOSO");
        okeyStrs.add("OLÉ");

        wrongStrs.add("HORRIBLEMENTE MAL");
        wrongStrs.add("NEGATIVO");
        wrongStrs.add("NO TIENES NI IDEA");
        wrongStrs.add("INCORRECTO");
        wrongStrs.add("FATAL FATAL FATAL");
        wrongStrs.add("MADRE MÍA...");
        wrongStrs.add("AL MENOS LO HAS INTENTADO");
        wrongStrs.add("VENGA HASTA LUEGO...");
        wrongStrs.add("ESFUÉRCESE MÁS");
        wrongStrs.add("PPFFFFF...");
        wrongStrs.add("SUSPENSO");
        wrongStrs.add("PATÉTICO");
        wrongStrs.add("FRACASO ABSOLUTO");
        wrongStrs.add("ESTO NO ES LO TUYO EH");
        wrongStrs.add("CONCÉNTRATE POR FAVOR");

        casiStrs.add("UUYYYYYYY");
        casiStrs.add("CASI, PERO NO");
        casiStrs.add("CASI CASI");
        casiStrs.add("HAS ESTADO CERQUITA");
        casiStrs.add("AL PALO");
        casiStrs.add("NO HA ESTADO MAL");
        casiStrs.add("BUEN INTENTO");
        casiStrs.add("A LA PRÓXIMA");
        casiStrs.add("NO ESTÁ MAL, PERO TAMPOCO BIEN");
        casiStrs.add("ROZANDO");
    }

    /**
     * If no instance has been built yet, the list is empty and nextInt(0) throws
     * IllegalArgumentException. Otherwise an index from 0 to size-1 is drawn, for example 0 to 9
     * for the ten entries.
     */
    public static String getOkeyStr() {

        return okeyStrs.get(random.nextInt(okeyStrs.size()));
    }

    public static String getWrongStr() {

        return wrongStrs.get(random.nextInt(wrongStrs.size()));
    }

    public static String getCasiStr() {

        return casiStrs.get(random.nextInt(casiStrs.size()));
    }

}
