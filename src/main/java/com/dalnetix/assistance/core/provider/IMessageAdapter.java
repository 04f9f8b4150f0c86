package com.dalnetix.assistance.core.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

/**
 * IMessageAdapter.java
 * 
 * Interfaz para la clase que 
 * gestionará la base de datos
 * para los mensajes
 * 
 *
 */
public interface IMessageAdapter {

    /**
     * Se pide abrir la conexión con la
     * base de datos
     * 
     * @throws SQLiteException
     * @see SQLiteException
     */
    public abstract void open() throws SQLiteException;

    /**
     * Se pide el cierre de la conexión con la
     * base de datos
     * 
     *
     */
    public abstract void close();

    /**
     * Método llamado para insertar un mensaje 
     * en la base de datos, recibirá como parámetros
     * todos los datos necesarios para crear el mensaje
     * utilizaremos Content Values como clase contenedora de
     * dichos datos
     * 
     * @param identifier
     * @param subject
     * @param text
     * @param creation
     * @param status String para indicar si leido, no leido, rechazado...
     * @return long ID del mensaje insertado en la base de datos
     */
    public abstract long insertMessageNotification(String identifier, String subject,
            String text, String creation, String status);

    /**
     * Método para borrar un mensaje de la base de datos utilizando 
     * el ID del mismo como parámetro
     * 
     * @param id long con el ID del mensaje a eliminar
     * @return boolean que indica true si se eliminó correctamente
     */
    public abstract boolean removeMessageNotification(long id);

    /**
     * Método para cambiar el status de un mensaje
     * en la base de datos
     * 
     * @param id long con el ID del mensaje a modificar
     * @param estado String con el nuevo estado del mensaje
     * @return boolean true si fue correctamente guardado en la base de datos
     */
    public abstract boolean updateMessageNotification(long id, String estado);

    /**
     * Método que retorna un cursor con todos los mensajes para ser
     * listados en la aplicación
     * 
     * @return Cursor con todos los mensajes en la base de datos
     */
    public abstract Cursor getMessages();

    /**
     * Método que recibe como parámetro el ID del mensaje y 
     * en consecuencia del mismo nos retorna el mensaje con todos sus detalles
     * 
     * @param identifier String con el ID del mensaje
     * @return String con el mensaje en formato JSON, "null" si no se encontró
     */
    public abstract String getMessageById(String identifier);

    /**
     * Método que obtiene el último identificador de mensaje almacenado en local 
     * para pedir al servicio los mensajes a partir de ese
     * 
     * @return String con el identificador del último mensaje, 0 si no hay mensajes
     */
    public abstract String getLastMessageIdentifier();
}
