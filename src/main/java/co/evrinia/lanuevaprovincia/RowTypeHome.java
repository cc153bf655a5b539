/*
 * Home row types: RowHomeImage reports ordinal 0 and RowHomeNoImage reports 1.
 */
package co.evrinia.lanuevaprovincia;

public enum RowTypeHome {

	 CON_IMAGEN_ROW, SIN_IMAGEN;


}
