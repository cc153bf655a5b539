/*
 * Two row-type constants: CON_IMAGEN_ROW has ordinal 0, SIN_IMAGEN ordinal 1.
 */
package co.evrinia.lanuevaprovincia;

public enum RowTypeAdemas {
	
	 CON_IMAGEN_ROW, SIN_IMAGEN;

}
