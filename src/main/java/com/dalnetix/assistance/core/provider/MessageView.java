/*
 * Message with an extra selected flag, false by default, marking whether the user picked it; every
 * constructor only delegates to the matching Message constructor.
 */
package com.dalnetix.assistance.core.provider;

import android.database.Cursor;
import android.os.Parcel;

import org.json.JSONObject;

/**
 * MessageView.java
 *
 * Clase extendida para ampliar la funcionalidad
 * de Message
 * agregamos una propiedad selected para saber si
 * el mensaje fue seleccionado o no por el usuario
 * y por tanto lo podremos eliminar o no.
 *
 *
 */
public class MessageView extends Message {

    /**
     * Propiedad para saber si el mensaje fue seleccionado o no
     * por tanto se borrará o no
     */
    public boolean selected=false;


    /**
     * Constructor sin argumentos
     *
     */
    public MessageView()
    {
        super();
    }

    public MessageView(Cursor cursor) {
        super(cursor);


    }

    public MessageView(JSONObject object) {
        super(object);
    }



    /**
     * selected is not part of the parcel, so a MessageView rebuilt here always has it false.
     */
    public MessageView(Parcel in) {
        super (in);

    }
}
