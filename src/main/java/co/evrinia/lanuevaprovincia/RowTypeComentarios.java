/*
 * Two row-type constants: SUPERIOR has ordinal 0, INFERIOR ordinal 1.
 */
package co.evrinia.lanuevaprovincia;

public enum RowTypeComentarios {
	
	 SUPERIOR, INFERIOR;

}
