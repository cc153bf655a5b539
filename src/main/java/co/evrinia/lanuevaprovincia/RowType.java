/*
 * Row view types; rows report these ordinals, numbered 0 through 4.
 */
package co.evrinia.lanuevaprovincia;

public enum RowType {
	
	 DESTACADA_ROW, CON_IMAGEN_ROW, SIN_IMAGEN, SEPARADOR, BLANK;

}
