/*
 * Row types: RowUltimaHoraImage reports ordinal 0 and RowUltimaHoraNoImage reports 1.
 */
package co.evrinia.lanuevaprovincia;

public enum RowTypeUltimaHora {
	
	 CON_SEC_IMAGEN_ROW, SIN_SEC_IMAGEN;

}
