/*
 * A plain holder of one story's fields, with getters and setters and no logic. Text fields default
 * to "" and number fields to 0, so a fresh Noticia can be read before anything is set.
 */
package co.evrinia.lanuevaprovincia;

/**
 * A news story as the lists, the detail screen and DbManager handle it. The text fields start
 * as "" so an empty Noticia (as DbManager returns when nothing is stored) can be read safely.
 */
public class Noticia {
	private int id;
	private String titulo = "";
	private String texto = "";
	private String categoria = "";
	private String url = "";
	/**
	 * An image name or url. The rows load a picture only when it is not empty, and RowDestacada
	 * first looks for it as a file under the lnp folder of external storage.
	 */
	private String img = "";
	private String bajada = "";
	private String fecha = "";
	/**
	 * catID, home and destacada are kept as plain ints; nothing here limits their values.
	 */
	private int catID;
	private int home;
	private int destacada;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getTexto() {
		return texto;
	}
	public void setTexto(String texto) {
		this.texto = texto;
	}
	public String getCategoria() {
		return categoria;
	}
	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getBajada() {
		return bajada;
	}
	public void setBajada(String bajada) {
		this.bajada = bajada;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public int getCatID() {
		return catID;
	}
	public void setCatID(int catID) {
		this.catID = catID;
	}
	public int getHome() {
		return home;
	}
	public void setHome(int home) {
		this.home = home;
	}
	public int getDestacada() {
		return destacada;
	}
	public void setDestacada(int destacada) {
		this.destacada = destacada;
	}
}
