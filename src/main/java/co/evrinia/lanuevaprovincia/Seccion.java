/*
 * Holds a section's name, numeric id and an integer isEspecial value, all reachable through public
 * fields or through getters and setters.
 */
package co.evrinia.lanuevaprovincia;

public class Seccion { 
	public String nombre;
	public int id;
	public int isEspecial;
	
	public Seccion(String nombre, int id, int esp)
	{
		this.id=id;
		this.nombre=nombre;
		this.isEspecial=esp;
		
	}
	
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public int getId() {
		return id;
	}

	
	public int getEspecial() {
		return isEspecial;
	}

	
	public void setId(int id) {
		this.id = id;
	}

	
	public void setEspecial(int isEspecial) {
		this.isEspecial = isEspecial;
	}
	
	/**
	 * This no-argument constructor leaves nombre null, with id and isEspecial at 0.
	 */
	public Seccion()
	{
		
	}
}
