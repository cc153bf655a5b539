/*
 * Declares an empty class with no fields or methods.
 */
package co.evrinia.lanuevaprovincia;

public class RowUltimo {
	
}
